/*
 * Fallback Ares adapter that passes a Buffer<String> or Buffer<byte[]> through unchanged and
 * reports the element type as the result type.
 */
package com.renvozo.mobile.browser.infoflow.data.api.ares;

import com.renvozo.mobile.browser.infoflow.data.api.ares.base.IAresAdapter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

final class BuildInAresAdapter<R> implements IAresAdapter<R, Buffer<R>> {
    /**
     * Written by every match call and read by resultType, so resultType reflects the type most
     * recently passed to match on this instance.
     */
    private Type genericType;

    @Override
    public boolean match(Type returnType) {
        Objects.requireNonNull(returnType, "rawType == null");
        // The return type must be parameterized or this cast fails; for Buffer<String> the stored
        // type is String and match returns true.
        genericType = AresUtils.getParameterUpperBound(0, (ParameterizedType) returnType);
        Class<?> cls = AresUtils.getRawType(genericType);
        return AresUtils.getRawType(returnType) == Buffer.class && (cls == String.class || cls == byte[].class);
    }

    @Override
    public Type resultType(Type returnType) {
        return genericType;
    }

    @Override
    public Buffer<R> adapt(Type resultType, Buffer<R> ioBuffer) {
        return Objects.requireNonNull(ioBuffer, "buffer == null");
    }
}
