/*
 * Creates proxy implementations of annotated interfaces whose calls are served by pluggable
 * adapters and converters instead of a network. create returns a dynamic proxy. Each call not
 * declared by Object is resolved to a cached IoMethod, wrapped with its arguments in an OkioBuffer
 * and passed to that IoMethod's adapt. IoMethod.Builder receives this instance. ioAdapter and
 * ioConverter each return the first registered entry whose match accepts a type. The Builder fixes
 * the base URI and both lists, which cannot be modified after build.
 */
package com.renvozo.mobile.browser.infoflow.data.api.ares;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.renvozo.mobile.browser.infoflow.data.api.ares.base.IAresAdapter;
import com.renvozo.mobile.browser.infoflow.data.api.ares.base.IAresConverter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class Ares {
    private final Uri baseUri;

    /**
     * Shared by proxy calls from any thread; each Method is built into an IoMethod once and then
     * reused.
     */
    private final Map<Method, IoMethod> mIoMethodCache = new ConcurrentHashMap<>();
    private final List<IAresAdapter<?, ?>> mAdapters;
    private final List<IAresConverter<?>> mConverters;

    private Ares(Uri baseUri, List<IAresAdapter<?, ?>> adapterList, List<IAresConverter<?>> converterList) {
        this.baseUri = baseUri;
        this.mAdapters = adapterList;
        this.mConverters = converterList;
    }

    public Uri baseUri() {
        return baseUri;
    }

    public <T> T create(final Class<T> service) {
        // Using the service's own class loader makes the proxy class resolvable wherever the
        // interface is.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, @Nullable Object[] args)
                            throws Throwable {
                        // equals, hashCode and toString are answered by the handler object itself
                        // and are never routed through IoMethod.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        IoMethod ioMethod = loadIoMethod(method);
                        // A new OkioBuffer per call pairs the shared, cached IoMethod with this
                        // call's own arguments.
                        return ioMethod.adapt(new OkioBuffer<>(ioMethod, args));
                    }
                });
    }

    private IoMethod loadIoMethod(Method method) {
        IoMethod ioMethod = mIoMethodCache.get(method);
        if (ioMethod != null) {
            return ioMethod;
        }
        // The second lookup under the lock keeps two threads that both missed from each building
        // and storing an IoMethod for the same method.
        synchronized (mIoMethodCache) {
            ioMethod = mIoMethodCache.get(method);
            if (ioMethod == null) {
                ioMethod = new IoMethod.Builder<>(this, method).build();
                mIoMethodCache.put(method, ioMethod);
            }
        }
        return ioMethod;
    }

    public IAresAdapter<?, ?> ioAdapter(Type type) {
        // First match wins; build appends the built-in adapter last, so adapters added by the
        // caller take precedence over it.
        for (IAresAdapter<?, ?> adapter : mAdapters) {
            if (adapter.match(type)) {
                return adapter;
            }
        }

        String message = "Could not locate io adapter for " + type + ".\n";
        throw new IllegalArgumentException(message);
    }

    public IAresConverter<?> ioConverter(Type type) {
        // build puts the built-in converter at index 0, so String and byte[] types are claimed by
        // it before any caller converter is asked.
        for (IAresConverter<?> converter : mConverters) {
            if (converter.match(type)) {
                return converter;
            }
        }

        String message = "Could not locate io converter for " + type + ".\n";
        throw new IllegalArgumentException(message);
    }

    public static final class Builder {
        /**
         * Stays null if never set, because build does not require it.
         */
        private Uri baseUri;
        private final List<IAresAdapter<?, ?>> adapters = new ArrayList<>();
        private final List<IAresConverter<?>> converters = new ArrayList<>();

        public Builder() {
        }

        public Builder baseUri(String baseUri) {
            return baseUri(Uri.parse(baseUri));
        }

        public Builder baseUri(Uri baseUri) {
            this.baseUri = Objects.requireNonNull(baseUri, "Uri == null");
            return this;
        }

        public Builder addIoAdapter(IAresAdapter<?, ?> adapter) {
            adapters.add(Objects.requireNonNull(adapter, "adapter == null"));
            return this;
        }

        public Builder addIoConverter(IAresConverter<?> converter) {
            converters.add(Objects.requireNonNull(converter, "adapter == null"));
            return this;
        }

        /**
         * Built-ins are added only here, so caller adapters keep their order ahead of the
         * built-in, and caller converters follow it.
         */
        public Ares build() {
            adapters.add(new BuildInAresAdapter());
            converters.add(0, new BuildInAresConverter());
            //noinspection unchecked
            return new Ares(baseUri, Collections.unmodifiableList(adapters), Collections.unmodifiableList(converters));
        }
    }
}
