package com.renvozo.mobile.browser.module;

import android.content.Context;

import com.renvozo.mobile.browser.lib.base.app.AppComponent;
import com.renvozo.mobile.browser.lib.common.db.ContentDbManager;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.net.NetClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The rest of the app's start for the module's tests (the Application, com.android.browser.Browser,
 * already inits the account facade): the lib's net client and database, and every server address
 * (DebugConfig) pointed at one local MockWebServer, which answers by path.
 */
public final class ModuleTestEnv {

    private static MockWebServer server;
    private static final Routes ROUTES = new Routes();

    private ModuleTestEnv() {
    }

    /** Starts (once) and returns the routes of the local server, cleared for this test. */
    public static synchronized Routes start() throws Exception {
        if (server == null) {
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
            // Creating the client also hands it to NetClientProvider, which BrowserRepository reads.
            AppComponent.getInstance().getNetClient();
            server = new MockWebServer();
            server.setDispatcher(ROUTES);
            server.start();
            DebugConfig.setServer("http://" + server.getHostName() + ":" + server.getPort());
        }
        ROUTES.clear();
        return ROUTES;
    }

    /**
     * Runs the main looper, its clock moving on with real time, until condition gives a non-null
     * value (at most 10 s).
     */
    public static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Answers each path prefix with its body ({"meta":{"code":0}} otherwise) and records requests. */
    public static class Routes extends Dispatcher {
        private final Map<String, String> bodies = new LinkedHashMap<>();
        private final List<String> requests = new ArrayList<>();

        synchronized void clear() {
            bodies.clear();
            requests.clear();
        }

        public synchronized Routes answer(String pathPrefix, String body) {
            bodies.put(pathPrefix, body);
            return this;
        }

        @Override
        public synchronized MockResponse dispatch(RecordedRequest request) {
            requests.add(request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
            for (Map.Entry<String, String> route : bodies.entrySet()) {
                if (request.getPath().startsWith(route.getKey())) {
                    return new MockResponse().setBody(route.getValue());
                }
            }
            return new MockResponse().setBody("{\"meta\":{\"code\":0}}");
        }

        /** The first request (method, path with query, body) whose path starts with pathPrefix. */
        public String request(final String pathPrefix) throws Exception {
            return await(new Callable<String>() {
                @Override
                public String call() {
                    synchronized (Routes.this) {
                        for (String request : requests) {
                            if (request.split(" ")[1].startsWith(pathPrefix)) {
                                return request;
                            }
                        }
                    }
                    return null;
                }
            });
        }

        public synchronized int count(String pathPrefix) {
            int count = 0;
            for (String request : requests) {
                if (request.split(" ")[1].startsWith(pathPrefix)) {
                    count++;
                }
            }
            return count;
        }
    }
}
