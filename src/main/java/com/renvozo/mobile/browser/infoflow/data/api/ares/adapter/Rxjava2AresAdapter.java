package com.renvozo.mobile.browser.infoflow.data.api.ares.adapter;

import com.renvozo.mobile.browser.infoflow.data.api.ares.AresUtils;
import com.renvozo.mobile.browser.infoflow.data.api.ares.Buffer;
import com.renvozo.mobile.browser.infoflow.data.api.ares.base.IAresAdapter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Serves Ares methods that return Observable&lt;X&gt;: the IO runs when the Observable is
 * subscribed, on the subscribing thread (again on each subscription), and emits the converted X or the IO
 * error.
 */
public class Rxjava2AresAdapter<T> implements IAresAdapter<T, Observable<T>> {

    @Override
    public boolean match(Type returnType) {
        return returnType instanceof ParameterizedType && AresUtils.getRawType(returnType) == Observable.class;
    }

    @Override
    public Type resultType(Type returnType) {
        return AresUtils.getParameterUpperBound(0, (ParameterizedType) returnType);
    }

    @Override
    public Observable<T> adapt(Type resultType, final Buffer<T> ioBuffer) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return ioBuffer.execute();
            }
        });
    }
}
