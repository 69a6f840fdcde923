/*
 * Handles a page's share-photo command in two steps joined by a static slot. First, execute reads
 * the url and type from the command, records this script as the pending one, and asks the page to
 * post its image. Later, saveShareImage is called with the page's base64 data; it saves the image,
 * takes and clears the pending script, and passes the saved path to the listener's share. When
 * that share reports success, the page's handler gets the channel back. Only one share can be
 * pending, so a second command before the image arrives replaces the first.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

/**
 * mtcommand://sharePhoto?handler=&url=&type= : asks the page for its picture
 * (postImageData(), which answers through MTJs:saveShareImage), saves it and hands it to the
 * app's share.
 */
public class MTCommandSharePhotoScript extends MTScript {
    public static final String NAME = "sharePhoto";

    /**
     * The script waiting for its image; set in onReceiveValue and cleared by saveShareImage,
     * whether or not the share goes ahead.
     */
    private static MTCommandSharePhotoScript sPending;
    private String mShareUrl;
    private int mShareType;

    public static class Model implements UnProguard {
        public String url;
        public int type;
    }

    public MTCommandSharePhotoScript(Activity activity, CommonWebView webView, Uri protocolUri) {
        super(activity, webView, protocolUri);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                mShareUrl = model.url;
                mShareType = model.type;
                sPending = MTCommandSharePhotoScript.this;
                // The && guard skips the call on pages that define no postImageData, so nothing is
                // sent back for this command.
                doJsPostMessage("javascript:window.postImageData&&postImageData();");
            }
        });
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    /**
     * The picture of the pending share arrives; without a pending share it is only saved.
     */
    public static void saveShareImage(String base64) {
        String path = MTCommandImageBase64SaveScript.saveBase64Image(base64);
        MTCommandSharePhotoScript script = sPending;
        // Cleared before the checks, so a later image with no new command is only saved and not
        // shared a second time.
        sPending = null;
        if (path != null && script != null && script.mCommandScriptListener != null) {
            script.mCommandScriptListener.onWebViewSharePhoto(script.getActivity(), script.mShareUrl, path,
                    script.mShareType, script.new PostCallback());
        }
    }

    class PostCallback implements MTCommandScriptListener.ShareCallback {
        @Override
        public void onShareSuccess(String shareChannel) {
            // String.valueOf turns a null channel into "null", and quote makes it a string
            // literal; for example, channel x gives {channel:"x"}.
            doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(),
                    "{channel:" + JSONObject.quote(String.valueOf(shareChannel)) + "}"));
        }
    }
}
