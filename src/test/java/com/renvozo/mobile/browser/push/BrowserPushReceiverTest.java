/*
 * Drives the push path and the deep-link path of the browser under Robolectric. The first test
 * writes a channel and a token into the push SDK's shared InnerConfig and hands
 * BrowserPushReceiver a broadcast with a JSON payload. It then reads the posted notification back
 * from the shadow NotificationManager, including the intent a tap would start. The second test
 * builds view intents for the mtbrowser scheme carrying Base64 addresses and checks what
 * PushAction.fromIntent(...).handle does with each: start the article screen, rewrite the intent's
 * data, or refuse a foreign scheme.
 */
package com.renvozo.mobile.browser.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.android.browser.BrowserActivity;
import com.renvozo.mobile.browser.infoflow.InfoWebActivity;
import com.renvozo.mobile.browser.infoflow.data.entity.basic.FeedsWebParam;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.TokenInfo;
import com.renvozo.pushkit.InnerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrowserPushReceiverTest {

    @Test
    public void aPushShowsANotificationThatOpensTheBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        // The shared application context is set first, before push setup and delivery.
        AppContextProvider.setContext(app);
        PushHelper2.getInstance().initPush(app);
        receivePush(app);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by id 42, the id in the payload, so the payload's id string becomes the
        // notification id.
        Notification notification = shadowOf(nm).getNotification(42);
        assertNotNull(notification);
        assertEquals("Big news", shadowOf(notification).getContentTitle().toString());
        assertEquals("Read it now", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        // The push id travels to BrowserActivity as a string extra under PushHelper2.KEY_PUSH_ID.
        assertEquals("42", open.getStringExtra(PushHelper2.KEY_PUSH_ID));
    }

    /** The push SDK, registered on MT push, hands the receiver push 42 ("Big news"). */
    public static void receivePush(Application app) {
        // InnerConfig.config() is shared state, so the channel list, active channel and token set
        // here stay in place for the receiver call below.
        InnerConfig config = InnerConfig.config();
        config.setChannelArray("[5]");
        config.setSingleChannelId(PushChannel.MT_PUSH.getPushChannelId());
        config.setTokenInfo(new TokenInfo(PushChannel.MT_PUSH, "tok"));

        // The extras carry an action code, the channel, a flag and the payload; the payload's id,
        // title and desc become the notification's id, title and text.
        new BrowserPushReceiver().onReceive(app, new Intent("com.renvozo.pushkit.action.10001s")
                .putExtra("key_action", 10000).putExtra("key_channel", PushChannel.MT_PUSH.getPushChannelId())
                .putExtra("key_arrivalStatistic", false)
                .putExtra("key_payload", "{\"id\":\"42\",\"title\":\"Big news\",\"desc\":\"Read it now\"}"));
    }

    @Test
    public void deepLinksOpenTheirScreens() {
        AppContextProvider.setContext(RuntimeEnvironment.getApplication());
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // NO_WRAP keeps the Base64 text on one line with no trailing newline, so it fits in a
        // query parameter.
        String encoded = Base64.encodeToString("http://127.0.0.1/story".getBytes(), Base64.NO_WRAP);

        Intent feeds = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mtbrowser://com.android.browser/feeds?mt_push_feeds_cn=news&url=" + encoded));
        // A feeds link is fully handled and reports true; the article screen is started through
        // the main looper, so the looper runs for 20 ms before the started activity is read.
        assertTrue(PushAction.fromIntent(feeds).handle(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(InfoWebActivity.class.getName(), article.getComponent().getClassName());
        // The decoded address reaches InfoWebActivity inside a FeedsWebParam under the
        // web_info_param extra.
        FeedsWebParam param = article.getParcelableExtra("web_info_param");
        assertEquals("http://127.0.0.1/story", param.getUrl());

        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("mtbrowser://com.android.browser/web_page?url=" + encoded));
        // A web_page link is not consumed: handle returns false and replaces the intent's data
        // with the decoded address, leaving the caller to open it.
        assertFalse(PushAction.fromIntent(page).handle(app));
        assertEquals(Uri.parse("http://127.0.0.1/story"), page.getData());

        // A second address, with a tilde and a file name, must survive the round trip unchanged.
        String plus = Base64.encodeToString("https://example.com/~ann/films.html".getBytes(), Base64.NO_WRAP);
        Intent plusPage = new Intent(Intent.ACTION_VIEW, Uri.parse("mtbrowser://com.android.browser/web_page?url=" + plus));
        assertFalse(PushAction.fromIntent(plusPage).handle(app));
        assertEquals(Uri.parse("https://example.com/~ann/films.html"), plusPage.getData());

        // Same host and path under another scheme: handle refuses it, and nothing is started.
        Intent foreign = new Intent(Intent.ACTION_VIEW, Uri.parse("other://com.android.browser/feeds?url=" + encoded));
        assertFalse(PushAction.fromIntent(foreign).handle(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
