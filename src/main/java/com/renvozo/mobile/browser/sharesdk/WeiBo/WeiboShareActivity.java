/*
 * Receives share data as intent extras, posts it to Weibo as a webpage card through
 * WeiboShareImpl, and turns the Weibo client's reply into a result for its caller. onCreate reads
 * the extras and starts doShare at once. The Weibo client later comes back through onNewIntent;
 * handleResponse passes that intent to the SDK, which calls onResponse on this activity.
 * onResponse reports the outcome under result code 753 with a boolean share_success extra and
 * closes the activity.
 */
package com.renvozo.mobile.browser.sharesdk.WeiBo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.sharesdk.BitmapUtils2;
import com.renvozo.mobile.browser.sharesdk.model.ShareContent;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class WeiboShareActivity extends Activity implements IWeiboHandler.Response {
    private WeiboShare shareApi;
    private String title;
    private String description;
    private String detailUrl;
    private String picUrl;
    private String picLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the extras are read so that doShare can query the client and send through
        // it.
        shareApi = new WeiboShareImpl(this);
        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("description");
        detailUrl = getIntent().getStringExtra("detail_url");
        picUrl = getIntent().getStringExtra("pic_url");
        picLocal = getIntent().getStringExtra("pic_local");
        // An empty or absent description falls back to the title; for example, description "" with
        // title "News" sends "News" as both.
        if (description == null || description.isEmpty()) {
            description = title;
        }
        doShare();
    }

    private void doShare() {
        // Without a detail_url nothing is shared; only a log line is written.
        if (detailUrl != null) {
            if (shareApi.isAppInstalled()) {
                if(shareApi.isApiSupported()){
                    Bitmap bitmap = BitmapUtils2.decodeFile(picLocal);
                    // The bundled default share icon stands in whenever the local picture yields
                    // no bitmap, so the card gets a thumbnail even without a local picture.
                    if(bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.meitu_icon_share_default);
                    }
                    ShareContent content = new WeiboShareContentBuilder()
                            .setTitle(title)
                            .setDescription(description)
                            .setTargetUrl(detailUrl)
                            .setLinkUrl(picLocal)
                            .setThumb(bitmap)
                            .getData();
                    shareApi.share(content);
                }
                else{
                    // When the Weibo client cannot take the share API, the activity closes with no
                    // exit animation and no result is set.
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
            else{
                // Same quiet close when the Weibo client is not installed.
                finish();
                overridePendingTransition(0, 0);
            }
        } else {
            Log.i("shareWeibo_Date","the data is null");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handed to the SDK before the superclass call; the SDK decodes the reply and calls
        // onResponse on this activity.
        shareApi.handleResponse(intent, this);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 765 closes the activity; results for other codes leave it as it is.
        if(requestCode == 765) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        Intent intent = new Intent();
        // Error code 0 reports share_success true, and codes 1 and 2 report false; each of these
        // sets result 753 and closes with no animation. Any other code leaves the result unset and
        // the activity open.
        switch (baseResp.errCode) {
            case 0:
                intent.putExtra("share_success", true);
                setResult(753, intent);
                finish();
                overridePendingTransition(0, 0);
                break;
            case 1:
                intent.putExtra("share_success", false);
                setResult(753, intent);
                finish();
                overridePendingTransition(0, 0);
                break;
            case 2:
                intent.putExtra("share_success", false);
                setResult(753, intent);
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }
}
