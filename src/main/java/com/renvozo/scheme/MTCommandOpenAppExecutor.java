package com.renvozo.scheme;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.webview.download.DownloadApkListener;
import com.renvozo.scheme.utils.Utils;

public class MTCommandOpenAppExecutor {

    private static final String TAG = MTCommandOpenAppExecutor.class.getSimpleName();
    private Context mContext;
    private String mScheme;
    /**
     * Receives the non-APK url parameters that execute routes to loadUrl; when it is null, such a
     * link does nothing, although execute still reports true.
     */
    private OpenWebViewActivityListener mOpenWebViewActivityListener;
    private DownloadApkListener mDownloadApkListener;
    private boolean mIsGoogleChannel;

    public interface OpenWebViewActivityListener {
        void onOpenWebViewActivity(Context context, String url);
    }

    /**
     * Filled by parsePushContent: the text is the link's installed or not-installed message, and
     * scheme holds the whole link string rather than its scheme parameter.
     */
    public static class PushContent {
        private String mContentTitle;
        private String mContentText;
        private String mScheme;

        public String getContentTitle() {
            return mContentTitle;
        }

        public void setContentTitle(String contentTitle) {
            this.mContentTitle = contentTitle;
        }

        public String getContentText() {
            return mContentText;
        }

        public void setContentText(String contentText) {
            this.mContentText = contentText;
        }

        public String getScheme() {
            return mScheme;
        }

        public void setScheme(String scheme) {
            this.mScheme = scheme;
        }
    }

    private MTCommandOpenAppExecutor(Builder builder) {
        mScheme = builder.mScheme;
        mContext = builder.mContext;
        mOpenWebViewActivityListener = builder.mOpenWebViewActivityListener;
        mDownloadApkListener = builder.mDownloadApkListener;
        mIsGoogleChannel = builder.mIsGoogleChannel;
    }

    /**
     * Returns null when verifyScheme fails. Otherwise the script invokes the callback before
     * returning, so the object is already filled here, though its fields can be null when the link
     * lacks those parameters.
     */
    public PushContent parsePushContent() {
        Utils.d(TAG, "parsePushContent");
        PushContent content = null;
        // 校验scheme，是否能正常解析
        if (verifyScheme()) {
            content = new PushContent();
            // A final copy is needed because content is assigned twice, and the anonymous callback
            // can only capture an effectively final local.
            final PushContent pushContent = content;
            MTCommandOpenAppScript script = new MTCommandOpenAppScript(mContext, mScheme);
            script.parsePushContent(new MTCommandOpenAppScript.PushParseCallback() {
                @Override
                public void onShowPush(String pushTitle, String pushText, String scheme) {
                    pushContent.setContentTitle(pushTitle);
                    pushContent.setContentText(pushText);
                    pushContent.setScheme(scheme);
                }
            });
        }
        return content;
    }

    /**
     * return true: 执行成功，false: 执行失败
     * @return
     */
    public boolean execute() {
        Utils.d(TAG, "execute");
        boolean ret = false;
        // 校验scheme，是否能正常解析
        if (verifyScheme()) {
            // The anonymous subclass routes loadUrl, a no-op in the script, to the web-view
            // listener.
            MTCommandOpenAppScript script = new MTCommandOpenAppScript(mContext, mScheme) {

                @Override
                protected void loadUrl(String url) {
                    if (mOpenWebViewActivityListener != null) {
                        mOpenWebViewActivityListener.onOpenWebViewActivity(mContext, url);
                    }
                }

            };
            // Google渠道无法下载，只能跳转应用商店
            script.setCanDownloadApk(!mIsGoogleChannel);
            script.setDownloadApkListener(mDownloadApkListener);
            ret = script.execute();
        }
        return ret;
    }

    /**
     * 检验scheme的合法性
     * @return
     */
    private boolean verifyScheme() {
        boolean ret = false;
        if (mContext == null) {
            Utils.e(TAG, "verify failure, context is null");
        } else if (TextUtils.isEmpty(mScheme)) {
            Utils.e(TAG, "verify failure, scheme is empty");
        } else if (!mScheme.startsWith("mtcommand://openapp")) {
            Utils.e(TAG, "verify failure, scheme is not mtcommand://openapp");
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Setters return void rather than the Builder, so calls cannot be chained. Unset listeners
     * stay null and the Google flag defaults to false.
     */
    public static final class Builder {

        private Context mContext;
        private String mScheme;
        private OpenWebViewActivityListener mOpenWebViewActivityListener;
        private DownloadApkListener mDownloadApkListener;
        private boolean mIsGoogleChannel;

        public Builder(Context context, String scheme) {
            mContext = context;
            mScheme = scheme;
        }

        public void setOpenWebViewActivityListener(OpenWebViewActivityListener openWebViewActivityListener) {
            this.mOpenWebViewActivityListener = openWebViewActivityListener;
        }

        public void setGoogleChannel(boolean isGoogleChannel) {
            this.mIsGoogleChannel = isGoogleChannel;
        }

        public void setDownloadApkListener(DownloadApkListener downloadApkListener) {
            this.mDownloadApkListener = downloadApkListener;
        }

        /**
         * Copies the current settings into the executor, so later setter calls do not change an
         * executor already built.
         */
        public MTCommandOpenAppExecutor build() {
            return new MTCommandOpenAppExecutor(this);
        }

    }

}
