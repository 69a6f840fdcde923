/*
 * Converts loosely typed values into boxed numbers, booleans, strings and byte arrays without
 * throwing. Each numeric converter handles null, any Number (narrowed by the matching Number
 * accessor) and any CharSequence (parsed with the matching valueOf). A NumberFormatException is
 * logged and swallowed. Most converters fall back to zero, while toByte and toByteArray fall back
 * to null.
 */
package com.renvozo.business.ads.core.util;

import com.renvozo.business.ads.common.LogUtils;

public final class BoolParser {
    private BoolParser() {
    }

    public static String toStringSafe(Object value) {
        return value != null ? value.toString() : "";
    }

    /**
     * Text such as "12" gives 12, but "1.5" or " 12" fails to parse, is logged, and yields 0L. Any
     * other type, such as a Boolean, also yields 0L.
     */
    public static Long toLong(Object value) {
        if (value == null) {
            return 0L;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof CharSequence) {
            try {
                return Long.valueOf(value.toString());
            } catch (NumberFormatException e) {
                LogUtils.printException(e);
            }
        }
        return 0L;
    }

    public static Integer toInteger(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            // intValue keeps only the low 32 bits, so a Long 4294967297 becomes 1 and a Double 3.9
            // becomes 3.
            return ((Number) value).intValue();
        }
        if (value instanceof CharSequence) {
            try {
                return Integer.valueOf(value.toString());
            } catch (NumberFormatException e) {
                LogUtils.printException(e);
            }
        }
        return 0;
    }

    public static Short toShort(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).shortValue();
        }
        if (value instanceof CharSequence) {
            try {
                return Short.valueOf(value.toString());
            } catch (NumberFormatException e) {
                LogUtils.printException(e);
            }
        }
        return 0;
    }

    /**
     * Unlike the other numeric converters, this returns null rather than 0 for null, unparsable or
     * unsupported input, so callers must check before unboxing.
     */
    public static Byte toByte(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            // byteValue keeps the low 8 bits, so an Integer 300 becomes 44.
            return ((Number) value).byteValue();
        }
        if (value instanceof CharSequence) {
            try {
                return Byte.valueOf(value.toString());
            } catch (NumberFormatException e) {
                LogUtils.printException(e);
            }
        }
        return null;
    }

    public static Double toDouble(Object value) {
        if (value == null) {
            return 0.00;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof CharSequence) {
            try {
                // Double.valueOf also accepts forms such as "1e3" (giving 1000.0) and "NaN".
                return Double.valueOf(value.toString());
            } catch (NumberFormatException e) {
                LogUtils.printException(e);
            }
        }
        return 0.00;
    }

    public static Float toFloat(Object value) {
        if (value == null) {
            return 0.00f;
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof CharSequence) {
            try {
                return Float.valueOf(value.toString());
            } catch (NumberFormatException e) {
                LogUtils.printException(e);
            }
        }
        return 0.00f;
    }

    /**
     * Text is true only for "true" in any letter case, so "1" or "yes" give false. A Number counts
     * by its intValue, so 0.5 gives false. Any other type gives false.
     */
    public static Boolean toBoolean(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof CharSequence) {
            return Boolean.valueOf(value.toString());
        }
        return (value instanceof Number) && (((Number) value).intValue() != 0);
    }

    /**
     * The same array instance is returned, not a copy, and any non-byte[] value gives null.
     */
    public static byte[] toByteArray(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        return null;
    }
}
