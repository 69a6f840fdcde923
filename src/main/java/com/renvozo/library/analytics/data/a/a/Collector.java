/*
 * Keeps a deduplicated list of observers and hands out one dynamic proxy implementing the observer
 * type, so a single call on the proxy fans out to every registered observer. The proxied interface
 * is read from the generic superclass, so a concrete subclass must extend Collector with a
 * concrete interface as its type argument. Dispatch and registration lock on the same collector.
 */
package com.renvozo.library.analytics.data.a.a;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public abstract class Collector<Observer> {
    private Observer proxy;
    protected final List<Observer> observers = new ArrayList<>();

    // Forwards every call made on the proxy to all registered observers
    private class ObserverProxy implements InvocationHandler {
        ObserverProxy() {
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
            synchronized (Collector.this) {
                for (Object observer : Collector.this.observers) {
                    method.invoke(observer, args);
                }
            }
            return null;
        }
    }

    public void addObserver(Observer observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            // Registering an observer twice is a no-op, judged by equals.
            if (!this.observers.contains(observer)) {
                this.observers.add(observer);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public Observer getProxy() {
        if (this.proxy == null) {
            synchronized (this) {
                if (this.proxy == null) {
                    InvocationHandler observerProxy = new ObserverProxy();
                    // The proxied interface is the subclass's type argument
                    this.proxy = (Observer) Proxy.newProxyInstance(observerProxy.getClass().getClassLoader(), new Class[]{(Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]}, observerProxy);
                }
            }
        }
        return this.proxy;
    }
}
