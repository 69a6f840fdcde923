/*
 * Route builder used for empty URLs. Every builder method ignores its argument and returns this
 * one shared instance, and route returns false without calling the given handler.
 */
package com.renvozo.mobile.browser.module.a;

import android.content.Context;
import android.support.annotation.NonNull;

final class NoOpRouter implements Router.RouteBuilder {
    private NoOpRouter() {

    }

    public static NoOpRouter getInstance() {
        return NoOpRouterHolder.INSTANCE;
    }

    @Override
    public Router.RouteBuilder withContext(@NonNull Context context) {
        return this;
    }

    @Override
    public Router.RouteBuilder withHandler(@NonNull Router.ChainHandler handler) {
        return this;
    }

    @Override
    public Router.RouteBuilder withAsyncHandler(@NonNull Router.AsyncHandler handler) {
        return this;
    }

    @Override
    public boolean route(@NonNull Router.ChainHandler handler) {
        return false;
    }

    /**
     * The holder class creates the instance on first use of getInstance.
     */
    private static class NoOpRouterHolder {
        private static final NoOpRouter INSTANCE = new NoOpRouter();
    }
}
