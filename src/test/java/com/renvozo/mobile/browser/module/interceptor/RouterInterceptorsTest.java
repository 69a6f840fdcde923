package com.renvozo.mobile.browser.module.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.module.ModuleTestEnv;
import com.renvozo.mobile.browser.module.a.Router;
import com.renvozo.mobile.browser.module.config.ConfigManager;
import com.renvozo.mobile.browser.module.config.ConfigType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RouterInterceptorsTest {

    private static final String DEEPLINK = "otherapp://open/item";

    @Test
    public void deeplinksAskBeforeOpeningAnotherAppUnlessTheNameListsDecide() throws Exception {
        ModuleTestEnv.start().answer("/name_list/popup.json", "{\"meta\":{\"code\":0},\"response\":"
                + "{\"popup_white\":[\"good.example\"],\"popup_black\":[\"bad.example\"]}}");
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigManager.getInstance().initAll(activity);
        ModuleTestEnv.await(new Callable<Object>() {
            @Override
            public Object call() {
                return ConfigManager.getInstance().getValue(ConfigType.POPUP_TYPE);
            }
        });
        // Another app that opens the deeplink.
        ComponentName other = new ComponentName("com.other.app", "com.other.app.OpenActivity");
        ActivityInfo info = shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
        info.exported = true;
        info.applicationInfo.nonLocalizedLabel = "Other";
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("otherapp");
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other, filter);
        final FrameLayout bottomBar = new FrameLayout(activity);
        bottomBar.setId(R.id.ll_bottom_bar);
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(bottomBar);
        activity.setContentView(screen);
        final AtomicInteger opened = new AtomicInteger();
        Router.SyncHandler open = new Router.SyncHandler() {
            @Override
            public boolean handle(@NonNull Context context, String url, @NonNull Intent intent) {
                opened.incrementAndGet();
                return true;
            }
        };

        // A page on the white list opens the app at once.
        Router.create(DEEPLINK).withContext(activity).withHandler(new NameListInterceptor("https://www.good.example/a"))
                .withHandler(new OpenAppTipsInterceptor(screen)).route(open);
        assertEquals(1, opened.get());

        // A page on the black list never opens it.
        assertFalse(Router.create(DEEPLINK).withContext(activity).withHandler(new NameListInterceptor("https://bad.example/b"))
                .withHandler(new OpenAppTipsInterceptor(screen)).route(open));
        assertEquals(1, opened.get());

        // Any other page asks first, and opens the app on "allow".
        Router.create(DEEPLINK).withContext(activity).withHandler(new NameListInterceptor("https://news.example/c"))
                .withHandler(new OpenAppTipsInterceptor(screen)).route(open);
        assertEquals(1, opened.get());
        PopupWindow tip = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(((TextView) tip.getContentView().findViewById(R.id.tv_jump_to_app)).getText().toString().contains("Other"));
        tip.getContentView().findViewById(R.id.btn_allow).performClick();
        assertEquals(2, opened.get());
        assertFalse(tip.isShowing());
    }
}
