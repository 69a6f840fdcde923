/*
 * Shares a page to WeChat, Moments, QQ, Qzone or Weibo and reports to its caller whether the share
 * succeeded. The share fields come from the intent extras, and an empty description is replaced by
 * the title. For each target, the app is checked for installation, the choice is logged with
 * ActionLogger, content is built, and it is handed to that app's wrapper. WeChat and QQ answer
 * through the shared ShareCallback, while Weibo answers as an activity result under
 * REQUEST_CODE_753. Every outcome ends in finishShared, which sets the result and closes the
 * activity.
 */
package com.renvozo.mobile.browser.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.renvozo.browser.R;
import com.renvozo.browser.wxapi.WXEntryActivity;
import com.renvozo.mobile.browser.analytics.ActionLogger;
import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.browser.sharesdk.WeiBo.WeiboShareActivity;
import com.renvozo.mobile.browser.sharesdk.model.ShareCallback;
import com.renvozo.mobile.browser.sharesdk.model.ShareContent;
import com.renvozo.mobile.browser.sharesdk.qq.QqShare;
import com.renvozo.mobile.browser.sharesdk.qq.QqShareParams;
import com.renvozo.mobile.browser.sharesdk.wechat.WeChatShare;
import com.renvozo.mobile.browser.sharesdk.wechat.WeChatShareContentBuilder;
import com.renvozo.mobile.browser.sharesdk.wechat.WeChatShareImpl;

/**
 * The share panel opened by the action meitu.intent.action.BROWSER_SHARE (from the article page
 * and the circle pages). The extras are the ShareConstants keys: title, description, detail_url,
 * pic_local (a saved capture) or pic_url, share_type. It offers WeChat (chat and Moments), QQ,
 * Qzone and Weibo, and closes when the chosen app answers or the user taps outside.
 */
public class ShareActivity extends Activity implements View.OnClickListener {
    public static final String ACTION_SHARE = "meitu.intent.action.BROWSER_SHARE";

    private String title;
    private String description;
    private String detailUrl;
    private String picUrl;
    private String picLocal;
    private String shareType;
    /**
     * This is created on the first WeChat tap, reused on later taps and released in onDestroy.
     */
    private WeChatShare weChatShare;
    /**
     * This is created on the first QQ or Qzone tap, and its callback is set once then. It is
     * released in onDestroy.
     */
    private QqShare qqShare;
    /**
     * Told by WeChat (through WXEntryActivity) and QQ how the share ended.
     */
    private final ShareCallback callback = new ShareCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            finishShared(true);
        }

        @Override
        public void onFailure() {
            finishShared(false);
        }

        @Override
        public void onError() {
            finishShared(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meitu_share_activity);
        Intent intent = getIntent();
        title = intent.getStringExtra(ShareConstants.SHARE_TITLE_KEY);
        description = intent.getStringExtra(ShareConstants.SHARE_DESCRIPTION_KEY);
        detailUrl = intent.getStringExtra(ShareConstants.SHARE_DETAIL_URL_KEY);
        picUrl = intent.getStringExtra(ShareConstants.SHARE_PIC_URL_KEY);
        picLocal = intent.getStringExtra(ShareConstants.SHARE_PIC_LOCAL_KEY);
        shareType = intent.getStringExtra(ShareConstants.SHARE_TYPE_KEY);
        // A null or empty description is replaced by the title, so WeChat and QQ both get the
        // title as their description.
        if (TextUtils.isEmpty(description)) {
            description = title;
        }
        // share_outside is wired like the five targets and handled first in onClick, where it just
        // closes the activity.
        for (int id : new int[]{R.id.share_wechat, R.id.share_moments, R.id.share_qq, R.id.share_qzone,
                R.id.share_weibo, R.id.share_outside}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_outside) {
            finish();
        } else if (id == R.id.share_wechat || id == R.id.share_moments) {
            shareToWeChat(id == R.id.share_moments);
        } else if (id == R.id.share_qq || id == R.id.share_qzone) {
            shareToQq(id == R.id.share_qzone);
        } else if (id == R.id.share_weibo) {
            track("weibo");
            // All the original extras are forwarded, so the Weibo activity reads the same keys.
            Intent weibo = new Intent(this, WeiboShareActivity.class).putExtras(getIntent());
            startActivityForResult(weibo, ShareConstants.REQUEST_CODE_753);
        }
    }

    private void shareToWeChat(boolean timeline) {
        if (weChatShare == null) {
            weChatShare = new WeChatShareImpl(this);
        }
        // When the app is missing, a toast is shown, nothing is tracked and the panel stays open.
        if (!weChatShare.isInstalled()) {
            notInstalled();
            return;
        }
        track(timeline ? "moments" : "wechat");
        // The callback is registered before sending, and onDestroy unsets it.
        WXEntryActivity.SetCallback(callback);
        ShareContent content = new WeChatShareContentBuilder()
                .setTitle(title)
                .setDescription(description)
                .setTargetUrl(detailUrl)
                .setThumb(loadThumb())
                .getData();
        // timeline true sends the page to Moments, and false sends it to a chat.
        weChatShare.shareWebpage(content, timeline);
    }

    private void shareToQq(boolean qzone) {
        if (qqShare == null) {
            qqShare = new QqShare(this);
            qqShare.setCallback(callback);
        }
        if (!qqShare.isInstalled()) {
            notInstalled();
            return;
        }
        track(qzone ? "qzone" : "qq");
        // The image link prefers the remote picUrl and falls back to picLocal.
        ShareContent content = new QqShareParams()
                .setTitle(title)
                .setDescription(description)
                .setTargetUrl(detailUrl)
                .setLinkUrl(!TextUtils.isEmpty(picUrl) ? picUrl : picLocal)
                .setWxText(getString(R.string.app_name))
                .getData();
        if (qzone) {
            qqShare.shareToQzone(content);
        } else {
            qqShare.shareToQq(content);
        }
    }

    /**
     * The saved capture, else the default share icon.
     */
    private Bitmap loadThumb() {
        // When decoding gives null, the bundled default share icon is used instead.
        Bitmap bitmap = BitmapUtils2.decodeFile(picLocal);
        return bitmap != null ? bitmap : BitmapFactory.decodeResource(getResources(), R.drawable.meitu_icon_share_default);
    }

    private void track(String channel) {
        // When shareType is null or empty, PLACEHOLDER_TEXT_A is logged in its place.
        ActionLogger.getInstance().trackShare(detailUrl, title,
                TextUtils.isEmpty(shareType) ? ShareConstants.PLACEHOLDER_TEXT_A : shareType, channel);
    }

    private void notInstalled() {
        ToastUtil.showToast(this, R.string.meitu_share_not_installed, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ShareConstants.REQUEST_CODE_753) {
            // Weibo counts as success only when the returned data carries SHARE_SUCCESS_ACTION
            // true. Null data counts as failure.
            finishShared(data != null && data.getBooleanExtra(ShareConstants.SHARE_SUCCESS_ACTION, false));
        } else if (qqShare != null) {
            // Every other request code goes to the QQ wrapper, but only if one has been created.
            qqShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void finishShared(boolean success) {
        // The caller gets either RESULT_OK with the extra true, or RESULT_CANCELED with false.
        setResult(success ? RESULT_OK : RESULT_CANCELED,
                new Intent().putExtra(ShareConstants.SHARE_SUCCESS_ACTION, success));
        finish();
    }

    @Override
    protected void onDestroy() {
        // This unsets the static callback registered in shareToWeChat, and it runs even when
        // WeChat was never chosen.
        WXEntryActivity.SetCallback(null);
        if (weChatShare != null) {
            weChatShare.release();
        }
        if (qqShare != null) {
            qqShare.release();
        }
        super.onDestroy();
    }
}
