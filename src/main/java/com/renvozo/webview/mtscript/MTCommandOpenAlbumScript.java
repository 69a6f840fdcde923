/*
 * Handles the page's openAlbum command and the later delivery of the chosen picture. execute
 * stores the handler code and the width and height limits in static fields, gives the app listener
 * first refusal, and otherwise starts the system picker for REQUEST_CODE. The result comes back
 * outside this class, which then calls one of the postImageInfoToH5 overloads. Because those
 * statics hold only the latest execute, a second openAlbum before the first result replaces the
 * handler. postImageInfo, also used by the camera script, builds the scripts and loads them on the
 * UI thread.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.UIHelper;
import com.renvozo.webview.utils.Utils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * mtcommand://openAlbum?handler=&width=&height= : the app (listener) or the system gallery picks a
 * picture; its size and path are then posted to the page.
 */
public class MTCommandOpenAlbumScript extends MTScript {
    public static final String NAME = "openAlbum";
    public static final int REQUEST_CODE = 681;

    /**
     * The handler "0" is used when a result is posted before any execute.
     */
    private static String sHandler = "0";
    private static int sMaxWidth;
    private static int sMaxHeight;

    public MTCommandOpenAlbumScript(Activity activity, CommonWebView webView, Uri protocolUri) {
        super(activity, webView, protocolUri);
    }

    @Override
    public boolean execute() {
        // Kept in statics because the result arrives in a later, static call with no script
        // instance.
        sHandler = getHandlerCode();
        sMaxWidth = getParamInt("width");
        sMaxHeight = getParamInt("height");
        Activity activity = getActivity();
        // The listener sees all query parameters as JSON; true means the app handles the album and
        // no system picker starts.
        if (mCommandScriptListener != null && mCommandScriptListener.onOpenAlbum(activity, toJson(getParamMap()))) {
            return true;
        }
        // Without an activity there is nothing to receive the picker result.
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        // ACTION_PICK over the external images table returns the chosen picture as a uri.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
            return true;
        } catch (Exception e) {
            Utils.e(TAG, "no album: " + e);
            return false;
        }
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    public static void postImageInfoToH5(CommonWebView webView, String path) {
        postImageInfo(webView, sHandler, path, sMaxWidth, sMaxHeight);
    }

    /**
     * A content uri is copied to the image cache first, a file uri is used as it is.
     */
    public static void postImageInfoToH5(CommonWebView webView, Uri uri) {
        if (webView == null || uri == null) {
            return;
        }
        String path = null;
        // A file uri already names a readable path, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = webView.getContext().getContentResolver().openInputStream(uri);
                path = FileNameGenerator.generateImageCachePath();
                out = new FileOutputStream(path);
                byte[] buffer = new byte[8 * 1024];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } catch (Exception e) {
                Utils.e(TAG, "read album picture failed: " + e);
                path = null;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception ignore) {
                }
            }
        }
        postImageInfoToH5(webView, path);
    }

    static void postImageInfo(final CommonWebView webView, String handler, String path, int maxWidth, int maxHeight) {
        // An empty path means nothing was picked or the copy failed; the page then receives
        // nothing.
        if (webView == null || TextUtils.isEmpty(path)) {
            return;
        }
        // Each string is loaded in array order through loadUrl, on the UI thread because WebView
        // calls belong there.
        final String[] jss = MTJavaScriptFactory.createImageInfoJsString(handler, path, maxWidth, maxHeight);
        UIHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String js : jss) {
                    webView.loadUrl(js);
                }
            }
        });
    }
}
