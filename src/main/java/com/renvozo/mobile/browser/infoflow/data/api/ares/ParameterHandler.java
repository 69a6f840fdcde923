/*
 * A hook applied to each annotated argument, to adjust the ParamBuilder before the callable is
 * built.
 */
package com.renvozo.mobile.browser.infoflow.data.api.ares;

import android.net.Uri;
import android.support.annotation.Nullable;

abstract class ParameterHandler<T> {
    abstract void apply(ParamBuilder builder, @Nullable T t);

    static final class CacheKey<T> extends ParameterHandler<T> {

        @Override
        void apply(ParamBuilder builder, @Nullable T t) {
            if (t == null)
                return;
            String cacheKey = String.valueOf(t);
            // Replaces the query with the argument's text. A key of 42 on a URI ending in /feed
            // gives /feed?42, which becomes part of the file path.
            Uri cacheUri = builder.ioUri().buildUpon().encodedQuery(cacheKey).build();
            builder.setIoUri(cacheUri);
        }
    }
}
