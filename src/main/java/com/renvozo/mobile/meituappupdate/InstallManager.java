/*
 * Installs a downloaded APK of this app's own package, either silently through InstallHelper or by
 * handing it to the system installer. In silent mode, install waits for the screen to be off. With
 * the screen on, it saves the path through DataUtils and schedules a screen-check job through
 * TaskJobManger, and InstallTask later retries with that saved path. With the screen off, it
 * installs at once and cancels that job. installNormally is static, so callers can use it without
 * an instance.
 */
package com.renvozo.mobile.meituappupdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.FileProvider;

import com.android.meitu.installhelper.InstallHelper;
import com.renvozo.mobile.meituappupdate.jobservice.TaskJobManger;
import com.renvozo.mobile.meituappupdate.utils.AppUtils;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;
import com.renvozo.mobile.meituappupdate.utils.SharePrefUtil;

import java.io.File;

public class InstallManager {
  public static final String TAG = InstallManager.class.getSimpleName();
  public static  final int INSTALL_ALLOW_DOWNGRADE = 0x00000080;
  public static  final int INSTALL_REPLACE_EXISTING = 0x00000002;
  public static  final int INSTALL_INTERNAL = 0x00000010;
  public static  final int FLAG_OPERATOR = 0x00000001;
  /**
   * 缓存上下文
   */
  private Context mContext;
  /**
   * 包名
   */
  private String mPkgName;
  /**
   * 当mSilent为true时静默安装，反之跳转系统安装器
   */
  private boolean mSilent;

  public InstallManager(Context context, boolean silent) {
    mContext = context;
    mSilent = silent;
    mPkgName = mContext.getPackageName();
  }

  public void install(final String apkPath) {
    if (mSilent) {
      // Only the screen state decides the branch; the foreground state and the debug flag are read
      // just for logging, including the logged delay.
      boolean isScreenOn = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).isScreenOn();
      boolean isDebug = (boolean) SharePrefUtil.get(mContext, SilentUpdateManager.KEY_DEBUG_MODE, false);
      boolean mainFlag = AppUtils.isAppRunningForeground(mContext);
      LogUtil.i(getTag(), "install:   appRunningForeground=" + mainFlag + "  isScreenOn" + isScreenOn + " isDebug" + isDebug);
      if (!isScreenOn ) {
        LogUtil.d(getTag() + " Install apk silently with apk filepath is : " + apkPath);
        installSliently(apkPath);
        TaskJobManger.cancelCheckScreenTask(mContext);
      } else {
        // The path is saved before the job is scheduled because the later screen-off run reads it
        // back from preferences.
        DataUtils.setAPkPath(mContext, apkPath);
        long screenUpdateTime = SilentRequest.getScreenUpdateTime(mContext, isDebug);
        LogUtil.i(getTag(),
                "current Screen is on,it will scheduleJob after " + screenUpdateTime + "  second");
        TaskJobManger.setCheckScreenTask(mContext, DataUtils.isDebug(mContext));
      }
    } else {
      LogUtil.d(getTag() + " Install apk normally with apk filepath is : " + apkPath);
      installNormally(mContext,apkPath);
    }
  }

  private void installSliently(String apkPath) {
    int installFlags;
    PackageManager pm = mContext.getPackageManager();
    // Flags are built bitwise: a normal app ends with 0x02|0x80 = 0x82 and a system app with
    // 0x10|0x02|0x80 = 0x92. If the package lookup throws, the system check is skipped and 0x82 is
    // still used.
    installFlags = INSTALL_REPLACE_EXISTING;
    try {
      // throws NameNotFoundException when the package isn't installed
      pm.getPackageInfo(mPkgName, PackageManager.GET_UNINSTALLED_PACKAGES);

      ApplicationInfo appInfo = pm.getApplicationInfo(mPkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
      if (appInfo != null && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
        installFlags = INSTALL_INTERNAL | INSTALL_REPLACE_EXISTING;
      }

      LogUtil.d(getTag()+" install app try");
    } catch (PackageManager.NameNotFoundException e) {
      LogUtil.e(getTag()+"NameNotFoundException = "+e.getMessage());

    }
    installFlags |= INSTALL_ALLOW_DOWNGRADE;
    InstallHelper.getInstance().installPackage(pm, Uri.fromFile(new File(apkPath)), mPkgName, installFlags, mContext.getPackageName());
  }


  private static final String MIME_TYPE = "application/vnd.android.package-archive";
  public static void installNormally(Context context, String filePath) {

    // A null context does nothing, and a missing file is logged and returns without starting any
    // activity.
    if (context != null) {
      File file = new File(filePath);
      if (!file.exists()) {
        LogUtil.e("InstallManager:The given apkfile is not exist,install failed!");
        return;
      }
      Intent intent = new Intent(Intent.ACTION_VIEW);
      Uri uri;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
        try {
          //通过FileProvider为apk文件创建URI
          uri = FileProvider.getUriForFile(context, "com.renvozo.browser-classic.file", file);
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
          LogUtil.e("InstallManager FileProvider invalid define it before you grant other app to visit your file!");//define it in manifest file
          e.printStackTrace();
          return;
        }
      } else {
        uri = Uri.fromFile(file);
      }
      intent.setDataAndType(uri, MIME_TYPE);
      // This flag is needed because the context may be an application or service context, which
      // can only start an activity in a new task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  private String getTag() {
    return LogUtil.getTag(mContext);
  }

}
