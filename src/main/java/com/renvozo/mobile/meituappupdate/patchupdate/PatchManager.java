/*
 * Drives one patch update. startPatchUpdate looks up the installed APK of the app's own package
 * and asks a PatchClient to merge the patch into a new APK. The anonymous PatchHandler then turns
 * the result into a call on the optional PatchUpdateCallBack.
 */
package com.renvozo.mobile.meituappupdate.patchupdate;

import android.content.Context;

import com.renvozo.mobile.meituappupdate.utils.LogUtil;
import com.renvozo.mobile.meituappupdate.utils.UpdateUtils;

public class PatchManager {
    private static final String TAG = PatchManager.class.getSimpleName();

    public interface PatchUpdateCallBack {
        void onPatchUpdateFailure(String failReason);

        void onPatchUpdateSuccess(String newApkPath);
    }

    private Context mContext;
    private String mPatchFilePath;
    private String mNewApkPath;
    private PatchClient mClient;
    private PatchUpdateCallBack mCallBack = null;

    public PatchManager(Context context, String newApkFilePath, String patchFilePath) {
        mContext = context;
        mClient = new PatchClient();
        mNewApkPath = newApkFilePath;
        mPatchFilePath =patchFilePath;
    }


    /**
     * This handler is created during construction, so PatchHandler binds to the Looper of the
     * thread building this manager, if it has one, and results arrive on that thread. Otherwise
     * the callbacks run on the pool thread doing the merge.
     */
    private PatchHandler mPatchHandler = new PatchHandler() {
        @Override
        public void onStart() {
            LogUtil.d(TAG + " Patch Handler onStart()");
        }

        @Override
        public void onSuccess(Context context, String packageName, String pFilePath) {
            LogUtil.d(TAG + " Patch Handler onSuccess() --> packageName:" + packageName + ";pFilePath:" + pFilePath);
            if (mCallBack != null) {
                mCallBack.onPatchUpdateSuccess(pFilePath);
            }
        }

        @Override
        public void onFailure(Context context, Throwable error, String packageName, String pFilePath) {
            // When the merge returns a code other than 1, the message is "merge fail". When the
            // merge throws, it is that exception's message, which may be null.
            LogUtil.d(TAG + " Patch Handler onFailure() --> packageName:" + packageName + ";pFilePath:" + pFilePath + ";error msg:" + error.getMessage());
            if (mCallBack != null) {
                mCallBack.onPatchUpdateFailure(error.getMessage());
            }
        }

        @Override
        public void onFinish() {
            LogUtil.d(TAG + " Patch Handler onFinish()!");
        }
    };

    public void startPatchUpdate() {
        String packageName = UpdateUtils.getPackageName(mContext);
        String oldApkPathFilePath = UpdateUtils.getLocalAppInstallPath(mContext, packageName);
        LogUtil.d(oldApkPathFilePath);
        mClient.applyPatch(mContext, packageName, oldApkPathFilePath, mNewApkPath, mPatchFilePath, mPatchHandler);
    }

    /**
     * The callback is read when a result is delivered, so setting it before startPatchUpdate
     * ensures the result is not only logged.
     */
    public void setPatchUpdateCallBack(PatchUpdateCallBack callBack) {
        mCallBack = callBack;
    }
}
