/*
 * Turns a URL into an Intent and runs it through a chain of handlers. defaultHandler is the fixed
 * head and just proceeds; withHandler links each new handler after the current tail. route makes
 * the caller's handler the tail's previous, so when the chain runs out it falls back to that
 * handler.
 */
package com.renvozo.mobile.browser.module.a;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.mobile.browser.lib.common.logging.Logger2;

import java.net.URISyntaxException;

class IntentRouter implements Router.RouteBuilder {
    @NonNull
    private final String url;
    private Context context;
    private final Router.ChainHandler defaultHandler = new Router.ChainHandler() {
        @Override
        public boolean handle(@NonNull Context context, String url, @NonNull Intent intent) {
            return proceed(context, url, intent);
        }
    };
    @NonNull
    private Router.ChainHandler currentHandler = defaultHandler;

    private IntentRouter(@NonNull String url) {
        this.url = url;
    }

    @NonNull
    public static Router.RouteBuilder of(String url) {
        // A null or empty URL yields the shared no-op builder, whose route returns false.
        if (TextUtils.isEmpty(url))
            return NoOpRouter.getInstance();

        return new IntentRouter(url);
    }

    @Override
    public Router.RouteBuilder withContext(@NonNull Context context) {
        // Without this call the context stays null and route passes null to the handlers.
        this.context = context.getApplicationContext();
        return this;
    }

    @Override
    public Router.RouteBuilder withHandler(@NonNull Router.ChainHandler handler) {
        // setNext throws if the tail already has a next or if handler is the tail itself, so one
        // handler instance fits in only one chain position.
        currentHandler = currentHandler.setNext(handler);
        return this;
    }

    @Override
    public Router.RouteBuilder withAsyncHandler(@NonNull Router.AsyncHandler handler) {
        return withHandler(handler);
    }

    @Override
    public boolean route(@NonNull Router.ChainHandler handler) {
        Intent intent = null;
        try {
            // A malformed URI is logged and route returns false before any handler runs.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            Logger2.w("Browser", "Bad URI " + url + ": " + e.getMessage());
            return false;
        }
        // Restrict the parsed intent to browsable targets chosen by the system
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        // Only the tail gets the previous link. Example: withHandler(A), withHandler(B), route(C)
        // builds default → A → B; when B proceeds with no next, it falls back to C. With no
        // handlers added, default itself falls back to C.
        currentHandler.setPrevious(handler);
        return defaultHandler.handle(context, url, intent);
    }
}
