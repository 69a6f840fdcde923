/*
 * Encodes values as tagged fields into an in-memory byte stream. Integers take the narrowest of
 * ZERO, BYTE, SHORT, INT or LONG that holds them. Strings, byte arrays, lists and maps write a
 * head, then a length or count as a nested number field, then their contents. A struct's own
 * writeTo is bracketed by begin and end heads. The Object writer dispatches on runtime type and
 * recurses for elements, map entries and nested structs. toByteArray returns everything written so
 * far.
 */
package com.i;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;

/**
 * JceOutputStream: writes tagged fields. Every field starts with a head byte, the tag in the high
 * four bits and the type in the low four (a tag of 15 or more takes a second byte).
 */
public class g {
    /**
     * The codes must fit the head's low nibble, and f decodes with these same constants.
     */
    static final byte BYTE = 0, SHORT = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, STRING1 = 6, STRING4 = 7, MAP = 8,
            LIST = 9, STRUCT_BEGIN = 10, STRUCT_END = 11, ZERO = 12, BYTES = 13;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    String encoding = "UTF-8";

    public g() {
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    void head(int type, int tag) {
        if (tag < 15) {
            // Tag 3 with type 6 packs into the single byte 0x36.
            out.write((tag << 4) | type);
        } else {
            out.write(0xF0 | type);
            // write keeps only the low 8 bits, so a tag of 15 to 255 survives and a larger one is
            // truncated; tag 20 with type 6 gives 0xF6 0x14.
            out.write(tag);
        }
    }

    private void raw(long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            // Writes the most significant byte first; each write keeps the low 8 bits of the
            // shifted value.
            out.write((int) (v >> (8 * i)));
        }
    }

    public void a(long v, int tag) {
        // Zero is a head with no payload; 300 gets a SHORT head and the bytes 0x01 0x2C.
        if (v == 0) {
            head(ZERO, tag);
        } else if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) {
            head(BYTE, tag);
            raw(v, 1);
        } else if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) {
            head(SHORT, tag);
            raw(v, 2);
        } else if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
            head(INT, tag);
            raw(v, 4);
        } else {
            head(LONG, tag);
            raw(v, 8);
        }
    }

    public void a(int v, int tag) {
        a((long) v, tag);
    }

    public void a(short v, int tag) {
        a((long) v, tag);
    }

    public void b(byte v, int tag) {
        a((long) v, tag);
    }

    public void a(boolean v, int tag) {
        a(v ? 1L : 0L, tag);
    }

    public void c(String s, int tag) {
        byte[] bytes;
        try {
            bytes = s.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }
        // A length up to 255 fits one byte; longer strings get a 4-byte length.
        if (bytes.length <= 255) {
            head(STRING1, tag);
            raw(bytes.length, 1);
        } else {
            head(STRING4, tag);
            raw(bytes.length, 4);
        }
        out.write(bytes, 0, bytes.length);
    }

    public void a(byte[] bytes, int tag) {
        head(BYTES, tag);
        // f skips this inner head before reading the length field that follows it.
        head(BYTE, 0);
        a(bytes.length, 0);
        out.write(bytes, 0, bytes.length);
    }

    public void a(Collection<?> list, int tag) {
        head(LIST, tag);
        // A null collection is written as count 0, so it reads back as an empty list.
        a(list == null ? 0 : list.size(), 0);
        if (list != null) {
            for (Object o : list) {
                a(o, 0);
            }
        }
    }

    public void a(Map<?, ?> map, int tag) {
        head(MAP, tag);
        a(map == null ? 0 : map.size(), 0);
        if (map != null) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                // Keys are tag 0 and values tag 1, the tags f reads them with.
                a(e.getKey(), 0);
                a(e.getValue(), 1);
            }
        }
    }

    public void a(h struct, int tag) {
        head(STRUCT_BEGIN, tag);
        struct.writeTo(this);
        head(STRUCT_END, 0);
    }

    /** Writes a boxed value, string, byte[], list, map or struct by its runtime type. */
    public void a(Object o, int tag) {
        if (o instanceof Boolean) {
            a(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Float) {
            head(FLOAT, tag);
            raw(Float.floatToIntBits((Float) o), 4);
        } else if (o instanceof Double) {
            head(DOUBLE, tag);
            raw(Double.doubleToLongBits((Double) o), 8);
        } else if (o instanceof Number) {
            a(((Number) o).longValue(), tag);
        } else if (o instanceof String) {
            c((String) o, tag);
        } else if (o instanceof byte[]) {
            a((byte[]) o, tag);
        } else if (o instanceof Collection) {
            a((Collection<?>) o, tag);
        } else if (o instanceof Map) {
            a((Map<?, ?>) o, tag);
        } else if (o instanceof h) {
            a((h) o, tag);
        } else {
            // A null value or an unsupported type is rejected instead of being written.
            throw new IllegalArgumentException("cannot write " + (o == null ? "null" : o.getClass().getName()));
        }
    }
}
