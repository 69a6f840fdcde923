package com.renvozo.mobile.browser.module.home.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.renvozo.mobile.browser.module.ModuleTestEnv;
import com.renvozo.mobile.browser.module.home.page.entity.PageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.functions.Consumer;

@RunWith(RobolectricTestRunner.class)
public class HomePageLoaderTest {

    @Test
    public void bundledHomePageShowsFirstThenTheServersPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The request headers carry the app version, as an installed app has one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        ModuleTestEnv.Routes server = ModuleTestEnv.start().answer("/browser.php", "{\"status\":true,\"data\":{\"site_navigation\":"
                + "[{\"id\":\"9\",\"name\":\"Local\",\"url\":\"http://local.example\",\"pic\":\"\"}]}}");
        final List<PageEntity> pages = new ArrayList<>();
        HomePageLoader loader = HomePageLoader.create(false);
        loader.subscribe2(new Consumer<PageEntity>() {
            @Override
            public void accept(PageEntity page) {
                pages.add(page);
            }
        }, 60);
        loader.refreshIfDue();

        ModuleTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pages.size() >= 2 ? Boolean.TRUE : null;
            }
        });
        assertEquals(2, pages.size());
        // The bundled asset header/homepage.json comes first, then the server's page (source 2).
        assertEquals("Wikipedia", pages.get(0).getData().getSite_navigation().get(0).getName());
        assertEquals(2, pages.get(1).getSource());
        assertEquals("Local", pages.get(1).getData().getSite_navigation().get(0).getName());
        assertTrue(server.request("/browser.php").contains("/browser.php"));
    }
}
