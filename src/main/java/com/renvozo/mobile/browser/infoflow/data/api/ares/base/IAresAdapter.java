package com.renvozo.mobile.browser.infoflow.data.api.ares.base;

import com.renvozo.mobile.browser.infoflow.data.api.ares.Buffer;

import java.lang.reflect.Type;

/**
 * Turns one IO call (a Buffer of R) into the type an Ares interface method returns (T).
 */
public interface IAresAdapter<R, T> {
    /**
     * True when this adapter can produce the method's return type.
     */
    boolean match(Type returnType);

    /**
     * The type the bytes are converted to for this return type.
     */
    Type resultType(Type returnType);

    T adapt(Type resultType, Buffer<R> ioBuffer);
}
