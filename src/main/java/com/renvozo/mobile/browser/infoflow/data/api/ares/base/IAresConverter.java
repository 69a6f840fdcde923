package com.renvozo.mobile.browser.infoflow.data.api.ares.base;

import java.lang.reflect.Type;

/**
 * Converts between stored bytes and values: convert(Type, byte[]) reads, convert(Object[]) turns a
 * call's arguments (the value first) into the bytes to write.
 */
public interface IAresConverter<R> {
    boolean match(Type type);

    R convert(Type type, byte[] value);

    byte[] convert(Object[] value);
}
