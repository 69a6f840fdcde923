package com.renvozo.mobile.browser.lib.base.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renvozo.mobile.browser.lib.base.app.AppComponent;
import com.renvozo.mobile.browser.lib.common.db.ContentDbManager;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.net.NetClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class FuncManagerTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        DebugConfig.setServer(null);
        server.shutdown();
    }

    @Test
    public void refreshStoresSwitchesAndNotifiesObservers() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.setContext(app);
        AppComponent.getInstance().setProvider(new AppComponent.ComponentProvider() {
            @Override
            public NetClient createNetClient() {
                return new NetClient.NetClientBuilder().setContext(app).build();
            }

            @Override
            public ContentDbManager createDbHelper() {
                return new ContentDbManager(app);
            }
        });
        server.enqueue(new MockResponse().setBody("{\"meta\":{\"code\":0},\"response\":{\"night\":\"1\",\"news\":\"0\"}}"));
        server.start();
        DebugConfig.setServer(server.url("/").toString());
        final List<String> seen = new ArrayList<>();
        FuncManager.getInstance().addListener(new FuncObserver("night", true) {
            @Override
            protected void onValueChanged(String key, String value) {
                seen.add(key + "=" + value);
            }
        });

        FuncManager.getInstance().refresh();
        for (int i = 0; i < 200 && seen.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("/configure/lists.json", server.takeRequest().getPath());
        assertEquals("[night=1]", seen.toString());
        assertTrue(FuncManager.getInstance().getBoolean("night", false));
        assertEquals("0", FuncManager.getInstance().getString("news", null));
    }
}
