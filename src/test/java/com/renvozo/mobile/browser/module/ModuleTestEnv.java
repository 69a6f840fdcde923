package com.renvozo.mobile.browser.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.browser.BrowserActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.splash.SplashAdvertisingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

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

    /**
     * There is one server for the whole test JVM, since DebugConfig keeps pointing at its address
     * once set.
     */
    private static MockWebServer server;
    private static final Routes ROUTES = new Routes();

    private ModuleTestEnv() {
    }

    /** Starts (once) and returns the routes of the local server, cleared for this test. */
    public static synchronized Routes start() throws Exception {
        if (server == null) {
            // The program's start (Browser.onCreate) has set up the context, the net client and the database.
            server = new MockWebServer();
            server.setDispatcher(ROUTES);
            server.start();
            // Every server address now reaches this one origin, so routes tell the services apart
            // only by path.
            DebugConfig.setServer("http://" + server.getHostName() + ":" + server.getPort());
        }
        // Routes and recorded requests are cleared on every call, so nothing from an earlier test
        // answers or counts in this one.
        ROUTES.clear();
        return ROUTES;
    }

    /** The browser window as the launcher opens it; the home page's links come from routes too. */
    public static BrowserActivity window(Routes routes) throws Exception {
        // The home page asks for its navigation sites; here it gets an empty list.
        routes.answer("/common/navigation.json", "{\"meta\":{\"code\":0},\"response\":{\"list\":[]}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashAdvertisingActivity.class).setup();
        // The splash starts the browser window; next builds it from that intent rather than from a
        // bare one.
        return next(BrowserActivity.class);
    }

    /** A signed-in user: the account SDK keeps an access token for the app's client. */
    public static void login() {
        AccountSdkLoginConnectBean token = new AccountSdkLoginConnectBean();
        token.setAccess_token("token");
        token.setExpires_at(4102444800L);
        token.setRefresh_time(4102444800L);
        AccountSdkTokenKeeperUtils.keepAccessToken(token, AccountSdk.getHostClientId());
    }

    /** The activity the program started last, built from the program's own intent. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        // If no activity is started within await's time, intent is null and the next line throws.
        Intent intent = await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        });
        // This fails when the program started some other activity than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until a list on the activity's screen holds an item that matches, scrolls to it and returns its row. */
    public static View row(final Activity activity, final Predicate<Object> matches) throws Exception {
        return await(new Callable<View>() {
            @Override
            public View call() {
                return row(activity.getWindow().getDecorView(), matches);
            }
        });
    }

    /**
     * Depth-first over the view tree. A list with a BaseQuickAdapter is searched only through its
     * data, not its child views; the first match found wins.
     */
    private static View row(View view, Predicate<Object> matches) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            RecyclerView list = (RecyclerView) view;
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (matches.test(adapter.getData().get(i))) {
                    // Adapter positions count the header views before the data, so data index i
                    // sits at i plus the header count.
                    list.scrollToPosition(i + adapter.getHeaderLayoutCount());
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i + adapter.getHeaderLayoutCount());
                    // The holder is null until the list lays out that position; null makes await
                    // try again.
                    return holder == null ? null : holder.itemView;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = row(((ViewGroup) view).getChildAt(i), matches);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper, its clock moving on with real time, until condition gives a non-null
     * value (at most 10 s).
     */
    public static <T> T await(Callable<T> condition) throws Exception {
        // Each round moves the looper clock 20 ms, so delayed posts come due, then sleeps 20 ms of
        // real time. On timeout null is returned, and callers must cope with it.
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
        /**
         * LinkedHashMap keeps the order routes were added, and the first prefix that matches wins.
         * A longer prefix must be added before a shorter one it starts with. Answering the same
         * prefix again replaces its body but keeps its place.
         */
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

        /**
         * Dispatch runs on the server's thread while the test thread reads the records, hence the
         * lock on Routes.
         */
        @Override
        public synchronized MockResponse dispatch(RecordedRequest request) {
            // The body can be read only once, so it is kept here as "method path body". The path
            // has no spaces, so split(" ")[1] finds it again.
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
                    // The same lock as dispatch, since requests can be added while this list is
                    // walked.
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

        /**
         * This counts at once, without waiting for requests still in flight.
         */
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
