package com.renvozo.mobile.browser.module;

import android.content.Context;

import com.renvozo.mobile.browser.lib.base.app.AppComponent;
import com.renvozo.mobile.browser.lib.common.db.ContentDbManager;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.net.NetClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

/**
 * What the app's start does for the module, done for tests: the lib's net client and database,
 * and every server address (DebugConfig) pointed at a local MockWebServer.
 */
public final class ModuleTestEnv {

    private ModuleTestEnv() {
    }

    public static MockWebServer start() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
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
        MockWebServer server = new MockWebServer();
        server.start();
        DebugConfig.setServer("http://" + server.getHostName() + ":" + server.getPort());
        return server;
    }

    /** Runs the main looper until condition gives a non-null value (at most 10 s). */
    public static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
