/*
 * Turns calls on the IBrowserRepository interface into network requests through a dynamic proxy.
 * Each call looks up, or builds and caches, a RequestFactory for the invoked Method. The factory
 * turns the call's arguments into a NetRequest, which the shared NetClient runs asynchronously.
 * The factory cache lives in the single instance that Holder creates on first use.
 */
package com.renvozo.mobile.browser.module.repository;

import android.support.annotation.NonNull;

import com.renvozo.mobile.browser.lib.common.globals.NetClientProvider;
import com.renvozo.mobile.browser.lib.net.NetClient;
import com.renvozo.mobile.browser.lib.net.NetRequest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BrowserRepository {

    private final Map<Method, RequestFactory> mCacheFactory = new ConcurrentHashMap<>();

    public static IBrowserRepository getInstance() {
        return Holder.PROXY;
    }

    private static BrowserRepository get() {
        return Holder.INSTANCE;
    }

    private BrowserRepository() {
    }

    private IBrowserRepository proxy() {
        return (IBrowserRepository) Proxy.newProxyInstance(IBrowserRepository.class.getClassLoader(), new Class<?>[]{IBrowserRepository.class}, new InvocationHandler() {
            @Override
            public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
                // The args array lines up with the method's parameters, and the factory reads it
                // by position.
                NetRequest request = loadRequestFactory(method).createRequest(args);
                NetClient client = (NetClient) NetClientProvider.getInstance();
                return client.executeAsync(request);
            }
        });
    }

    private RequestFactory loadRequestFactory(@NonNull Method method) {
        RequestFactory factory;
        factory = mCacheFactory.get(method);
        if (factory == null) {
            factory = new RequestFactory.builder(method).build();
            // Concurrent first calls for one method may each build a factory; whichever put runs
            // last stays in the map.
            mCacheFactory.put(method, factory);
        }
        return factory;
    }


    private static class Holder {
        private final static BrowserRepository INSTANCE = new BrowserRepository();
        /**
         * Static initializers run in textual order, so INSTANCE exists before proxy() is called on
         * it.
         */
        private final static IBrowserRepository PROXY = INSTANCE.proxy();
    }

}
