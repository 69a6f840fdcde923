/*
 * Camera counterpart of the album script. execute stores the handler and size limits in statics
 * and lets the listener take the command. Otherwise it picks a new save path, gives the camera a
 * uri for it from FileNameGenerator.getUriForShareOthers, and starts the capture for REQUEST_CODE.
 * When the result returns, postImageInfoToH5 with a null path falls back to that stored path and
 * posts through MTCommandOpenAlbumScript.postImageInfo, so each result is tied to the latest
 * execute.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;

import java.io.File;

/**
 * mtcommand://openCamera?handler=&width=&height= : the app (listener) or the system camera takes a
 * picture; its size and path are then posted to the page.
 */
public class MTCommandOpenCameraScript extends MTScript {
    public static final String NAME = "openCamera";
    public static final int REQUEST_CODE = 680;

    private static String sHandler = "0";
    private static int sMaxWidth;
    private static int sMaxHeight;
    private static String sCameraPath;

    public MTCommandOpenCameraScript(Activity activity, CommonWebView webView, Uri protocolUri) {
        super(activity, webView, protocolUri);
    }

    @Override
    public boolean execute() {
        sHandler = getHandlerCode();
        sMaxWidth = getParamInt("width");
        sMaxHeight = getParamInt("height");
        Activity activity = getActivity();
        if (mCommandScriptListener != null && mCommandScriptListener.onOpenCamera(activity, toJson(getParamMap()))) {
            return true;
        }
        if (activity == null) {
            return false;
        }
        // The path is chosen before the camera runs and kept static, because the result arrives
        // later with no script instance.
        sCameraPath = FileNameGenerator.generateImageSavePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileNameGenerator.getUriForShareOthers(activity, new File(sCameraPath)));
        // This flag lets the camera app write to the output uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
            return true;
        } catch (Exception e) {
            Utils.e(TAG, "no camera: " + e);
            return false;
        }
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    /**
     * @param path the picture; null means the one the camera of the last execute wrote
     */
    public static void postImageInfoToH5(CommonWebView webView, String path) {
        // A null path means the picture is the file the system camera wrote; it is passed to
        // Utils.scanFile before posting. A non-null path is posted as it is.
        if (path == null) {
            path = sCameraPath;
            Utils.scanFile(path);
        }
        MTCommandOpenAlbumScript.postImageInfo(webView, sHandler, path, sMaxWidth, sMaxHeight);
    }
}
