/*
 * A singleton that connects the push SDK to the browser. initPush sets up the SDK, and
 * createOpenIntent packs a received PushInfo into an intent that opens BrowserActivity.
 * handleClick later unpacks the PushInfo from such an intent. For the feeds, circle and news
 * kinds, named by PushInfo.uri, it clears the push markers from the intent and opens the matching
 * screen from JSON in PushInfo.extra. For any other kind, the url becomes the intent's data. Every
 * click that carries a PushInfo is reported back to the SDK.
 */
package com.renvozo.mobile.browser.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.android.browser.BrowserActivity;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsEnterDetail;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCArticles;
import com.renvozo.mobile.browser.infoflow.utils.LogHelper;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.AppInfo;
import com.renvozo.mobile.browser.lib.common.util.StringUtils;
import com.renvozo.mobile.browser.module.news.circle.CircleNavigator;
import com.renvozo.pushkit.sdk.InitOptions;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import java.util.Locale;

import org.json.JSONObject;

public class PushHelper2 {

    /**
     * The extra under this key holds the push id. createOpenIntent stores the PushInfo itself
     * under that id, so reading it back needs the id as the key.
     */
    public static final String KEY_PUSH_ID = "mt_push_id";
    public static final String KEY_PUSH_FEEDS = "mt_push_feeds";
    /**
     * These names match the query parameters that PushAction reads, but here they are keys in the
     * PushInfo.extra JSON.
     */
    public static final String KEY_PUSH_FEEDS_CN = "mt_push_feeds_cn";
    public static final String KEY_PUSH_FEEDS_ITEM_TYPE = "mt_push_feeds_item_type";
    /**
     * The three KEY_PUSH_FEEDS, KEY_PUSH_CIRCLE and KEY_PUSH_NEWS values are compared with
     * PushInfo.uri to choose a handler. The keys after each one name fields in the extra JSON.
     */
    public static final String KEY_PUSH_CIRCLE = "mt_push_circle";
    public static final String KEY_PUSH_CIRCLE_ID = "mt_push_circle_id";
    public static final String KEY_PUSH_CIRCLE_NAME = "mt_push_circle_name";
    public static final String KEY_PUSH_NEWS = "mt_push_news";
    public static final String KEY_PUSH_NEWS_SOCIAL_ID = "mt_push_news_socialId";
    public static final String KEY_PUSH_NEWS_FEED_ID = "mt_push_news_feedId";

    private PushHelper2() {
    }

    public static PushHelper2 getInstance() {
        return PushHelperHolder.INSTANCE;
    }

    /**
     * The holder class creates the single instance on the first getInstance call.
     */
    private static class PushHelperHolder {
        private static final PushHelper2 INSTANCE = new PushHelper2();
    }


    public void initPush(Context context) {
        // The push SDK drops every push until it has the app context and the notification icon.
        MeituPush.initContextAndSmallIcon(context.getApplicationContext(), R.drawable.module_widget_mt_browser_logo_144);
        // The context and icon are set in every process. The asynchronous SDK setup below is
        // skipped in any process of the app other than the main one.
        if (!PushProcessChecker.isMainProcess(context)) {
            return;
        }
        boolean isDebug = DebugConfig.isCustomEnvironment();
        // Both the SDK log switch and the debug argument follow the custom-environment setting.
        // The country comes from the default locale at the moment of the call, and only the
        // MT_PUSH channel is registered.
        MeituPush.initAsync(new InitOptions().setFlavor("setup")
                .setImei(AppInfo.getImei(context))
                .setShowLog(isDebug)
                .setCountry(Locale.getDefault().getCountry()), isDebug, new PushChannel[]{PushChannel.MT_PUSH});
    }

    public Intent createOpenIntent(Context context, PushInfo pushInfo) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(KEY_PUSH_ID, pushInfo.id);
        // The PushInfo is stored under its own id as the key. It must be Serializable, because
        // handleClick reads it with getSerializableExtra.
        intent.putExtra(pushInfo.id, pushInfo);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("launch_mode", "MTPush\u6253\u5f00");
        return intent;
    }


    /**
     * Nothing happens when no PushInfo is stored under key. A PushInfo whose url is null is only
     * reported as clicked, whatever kind PushInfo.uri names.
     */
    public void handleClick(Context context, Intent intent, String key) {
        PushInfo pushInfo = (PushInfo) intent.getSerializableExtra(key);
        if (pushInfo != null) {
            if (pushInfo.url != null) {
                if (KEY_PUSH_FEEDS.equals(pushInfo.uri)) {
                    // The markers are cleared before the asynchronous open starts. The intent
                    // therefore loses its push id, ACTION_VIEW action and data straight away,
                    // while the new screen opens only later.
                    clearPushExtras(intent);
                    openFeedsPush(context, pushInfo);
                } else if (KEY_PUSH_CIRCLE.equals(pushInfo.uri)) {
                    clearPushExtras(intent);
                    openCirclePush(context, pushInfo);
                } else if (KEY_PUSH_NEWS.equals(pushInfo.uri)) {
                    clearPushExtras(intent);
                    openNewsPush(context, pushInfo);
                } else {
                    // Any other kind keeps its extras and action and only gains the url as data.
                    // Uri.parse does not validate the string.
                    intent.setData(Uri.parse(pushInfo.url));
                }
            }
            // The click is reported on every path once a PushInfo exists, including the case where
            // url is null.
            MeituPush.requestMsgClick(pushInfo, PushChannel.MT_PUSH);
        }
    }

    private void openNewsPush(final Context context, PushInfo pushInfo) {
        // The JSON is parsed on the io scheduler and navigation runs on the main thread. An empty
        // extra is filtered out, so the stream completes without calling either consumer.
        // Malformed JSON goes to the error consumer.
        Observable.just(pushInfo)
                .filter(new Predicate<PushInfo>() {
                    @Override
                    public boolean test(PushInfo pushInfo) throws Exception {
                        return !TextUtils.isEmpty(pushInfo.extra);
                    }
                })
                .map(new Function<PushInfo, JSONObject>() {
                    @Override
                    public JSONObject apply(PushInfo pushInfo) throws Exception {
                        return new JSONObject(pushInfo.extra);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                               @Override
                               public void accept(JSONObject jsonObject) throws Exception {
                                   // optLong gives 0 when socialId is absent, and that 0 is passed
                                   // on. feedId is required and read as a string, so "123" becomes
                                   // 123. A non-numeric value makes parseLong throw inside the
                                   // consumer, and RxJava routes that to the error consumer.
                                   long socialId = jsonObject.optLong(KEY_PUSH_NEWS_SOCIAL_ID);
                                   String feedId = jsonObject.optString(KEY_PUSH_NEWS_FEED_ID);
                                   if (TextUtils.isEmpty(feedId)) {
                                       Logger2.v("feedid:" + feedId);
                                       return;
                                   }

                                   long feedId_ = Long.parseLong(feedId);
                                   CircleNavigator.startNewsDetail(context, socialId, feedId_, false, 10);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogHelper.e("startCircle:", throwable);
                            }
                        });
    }


    private void openCirclePush(final Context context, final PushInfo pushInfo) {

        // Follows the same thread and filter path as openNewsPush, with the same handling of an
        // empty extra or malformed JSON.
        Observable.just(pushInfo)
                .filter(new Predicate<PushInfo>() {
                    @Override
                    public boolean test(PushInfo pushInfo) throws Exception {
                        return !TextUtils.isEmpty(pushInfo.extra);
                    }
                })
                .map(new Function<PushInfo, JSONObject>() {
                    @Override
                    public JSONObject apply(PushInfo pushInfo) throws Exception {
                        return new JSONObject(pushInfo.extra);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        // optLong returns 0 when the circle id is absent, and navigation runs
                        // regardless.
                        long circleId = jsonObject.optLong(KEY_PUSH_CIRCLE_ID);
                        String circleName = jsonObject.optString(KEY_PUSH_CIRCLE_NAME);
                        if (!TextUtils.isEmpty(circleName)) {
                            // The name arrives base64-encoded. Every '+' is stripped before
                            // decoding, so ab+c is decoded as abc. An empty name is passed on
                            // without decoding.
                            circleName = circleName.replace("+", "");
                            circleName = StringUtils.base64Decode(circleName);
                        }
                        CircleNavigator.startCircleDetail(context, circleId, circleName, 10);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogHelper.e("startCircle:", throwable);
                    }
                });
    }

    private void openFeedsPush(final Context context, PushInfo pushInfo) {
        Observable.just(pushInfo)
                .filter(new Predicate<PushInfo>() {
                    @Override
                    public boolean test(PushInfo pushInfo) throws Exception {
                        return !TextUtils.isEmpty(pushInfo.extra);
                    }
                }).map(new Function<PushInfo, FeedsEnterDetail>() {
            @Override
            public FeedsEnterDetail apply(PushInfo pushInfo) throws Exception {
                // Here the JSON is parsed and the item built inside map, on the io thread. A
                // missing cn becomes an empty string and a missing item type becomes 0. The
                // article url comes from PushInfo.url, not from the JSON.
                JSONObject jsonObject = new JSONObject(pushInfo.extra);
                String feedsCn = jsonObject.optString(KEY_PUSH_FEEDS_CN);
                int itemType = jsonObject.optInt(KEY_PUSH_FEEDS_ITEM_TYPE);
                UCArticles.CommonItem commonItem = new UCArticles.CommonItem();
                commonItem.setItem_type(itemType);
                commonItem.setUrl(pushInfo.url);
                return new FeedsEnterDetail(feedsCn, commonItem);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FeedsEnterDetail>() {
                    @Override
                    public void accept(FeedsEnterDetail feedsEnterDetail) throws Exception {
                        context.startActivity(feedsEnterDetail.startIntent(context));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogHelper.e("startFeeds:", throwable);
                    }
                });
    }


    /**
     * The push id is overwritten rather than removed, so a later read of KEY_PUSH_ID returns an
     * empty string. The intent also no longer carries the view action or data.
     */
    private void clearPushExtras(Intent intent) {
        intent.putExtra(KEY_PUSH_ID, "");
        intent.setAction("");
        intent.setData(null);
    }
}
