/*
 * First-checked Ares converter, delegating to a pass-through for byte[] and to a default-charset
 * converter for String; any other type does not match.
 */
package com.renvozo.mobile.browser.infoflow.data.api.ares;

import android.util.Log;

import com.renvozo.mobile.browser.infoflow.data.api.ares.base.IAresConverter;

import java.lang.reflect.Type;
import java.util.Objects;

public class BuildInAresConverter<R> implements IAresConverter<R> {
    private static final String TAG = "BuildInConvert";
    private static final ByteArrayConverter BYTE_ARRAY_CONVERTER = new ByteArrayConverter();
    private static final StringConverter STRING_CONVERT = new StringConverter();
    /**
     * Set by match and read by both convert methods, so each conversion uses whichever converter
     * this instance's latest match call chose.
     */
    private IAresConverter<?> mConverter = null;

    @Override
    public boolean match(Type type) {
        if (BYTE_ARRAY_CONVERTER.match(type)) {
            mConverter = BYTE_ARRAY_CONVERTER;
        } else if (STRING_CONVERT.match(type)) {
            mConverter = STRING_CONVERT;
        } else {
            mConverter = null;
        }
        return mConverter != null;
    }

    @Override
    public R convert(Type type, byte[] value) {
        if (mConverter != null) {
            return (R) mConverter.convert(type, value);
        }
        // When no converter matched, the result is null rather than an exception.
        Log.i(TAG, "convert: null");
        return null;
    }

    @Override
    public byte[] convert(Object[] value) {
        // Only the first argument is encoded; it must be a String or byte[] to suit the converter
        // chosen by match.
        return mConverter == null ? (null) : mConverter.convert(value);
    }

    private static class StringConverter implements IAresConverter<String> {
        @Override
        public boolean match(Type type) {
            return type == String.class;
        }

        @Override
        public String convert(Type type, byte[] value) {
            // Decodes with the platform default charset, the same one getBytes uses below, so on
            // one device a String survives the round trip.
            return new String(Objects.requireNonNull(value, "value == null"));
        }

        @Override
        public byte[] convert(Object[] value) {
            return ((String) value[0]).getBytes();
        }
    }

    private static class ByteArrayConverter implements IAresConverter<byte[]> {
        @Override
        public boolean match(Type type) {
            return type == byte[].class;
        }

        @Override
        public byte[] convert(Type type, byte[] value) {
            // Returns the same array instance without copying it.
            return value;
        }

        @Override
        public byte[] convert(Object[] value) {
            return (byte[]) value[0];
        }
    }
}
