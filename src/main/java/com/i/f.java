/*
 * Decodes a tagged binary stream back into values, reading the layout that g writes. Each public
 * read calls seek, which walks forward from the shared cursor pos. It skips fields with lower tags
 * and stops at the wanted tag, at a higher tag or at a struct end. Then number, string or
 * container decoding consumes the payload and advances pos. Because all reads share that one
 * cursor, fields must be read in ascending tag order; a tag asked for after the cursor has passed
 * it is reported missing. Lists, maps and nested structs recurse through the Object reader.
 */
package com.i;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JceInputStream: reads the fields that {@link g} writes. A field is looked up by tag; a missing
 * optional field keeps the default passed in, a missing required one throws.
 */
public class f {
    /**
     * The whole encoded message; reads only advance pos over it and never write to it.
     */
    private final byte[] buf;
    /**
     * Index of the next unread byte; it starts at 0 and only moves forward.
     */
    private int pos;
    /**
     * Charset used to decode strings; a(String) replaces it for later reads.
     */
    private String encoding = "UTF-8";

    /** Decodes bytes [0, position) of a filled, un-flipped buffer. */
    public f(ByteBuffer buffer) {
        // Copies by absolute index, so the source buffer's position is not moved, and only bytes
        // before position are taken; allocate(26).put(10 bytes) gives a 10-byte array.
        this.buf = new byte[buffer.position()];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = buffer.get(i);
        }
    }

    public f(byte[] data) {
        // The array is kept without copying, so changes to it later show through in reads.
        this.buf = data;
    }

    public int a(String charset) {
        this.encoding = charset;
        return 0;
    }

    private int tagAt(int p) {
        // The tag sits in the high nibble; 15 there means the real tag is the next byte, read
        // unsigned, so a head 0xF7 followed by 0x14 is tag 20 with type 7.
        int tag = (buf[p] & 0xF0) >> 4;
        return tag == 15 ? buf[p + 1] & 0xFF : tag;
    }

    private int headSize(int p) {
        return ((buf[p] & 0xF0) >> 4) == 15 ? 2 : 1;
    }

    /** Moves to the field with this tag and returns its type, or -1 (position unchanged). */
    private int seek(int tag, boolean required) {
        while (pos < buf.length) {
            int type = buf[pos] & 0x0F;
            int t = tagAt(pos);
            // A struct end or a higher tag means the wanted tag is absent. The cursor stays on
            // that head, so the end is left for skipToStructEnd and the higher field for a later
            // read.
            if (type == g.STRUCT_END || t > tag) {
                break;
            }
            if (t == tag) {
                pos += headSize(pos);
                return type;
            }
            // A lower tag is passed over, head and payload. It stays consumed even when the search
            // then fails and returns -1.
            pos += headSize(pos);
            skip(type);
        }
        if (required) {
            throw new IllegalStateException("required tag " + tag + " not found");
        }
        return -1;
    }

    /**
     * Big-endian and unsigned; bytes 0x01 0x2C give 300, and pos moves past them.
     */
    private long raw(int bytes) {
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v = (v << 8) | (buf[pos++] & 0xFF);
        }
        return v;
    }

    private long number(int type) {
        switch (type) {
            case g.ZERO:
                return 0;
            case g.BYTE:
                // The narrowing casts sign-extend, so a stored byte 0xFF reads as -1.
                return (byte) raw(1);
            case g.SHORT:
                return (short) raw(2);
            case g.INT:
                return (int) raw(4);
            case g.LONG:
            case g.DOUBLE:
                // For DOUBLE this is the raw 8-byte bit pattern; only the Object reader turns it
                // back into a double.
                return raw(8);
            case g.FLOAT:
                // Four bytes unsigned with no sign extension; the Object reader reinterprets them
                // with intBitsToFloat.
                return raw(4);
            default:
                throw new IllegalStateException("type " + type + " is not a number");
        }
    }

    /**
     * Reads a whole nested number field, head and value, as a count or length, with its tag
     * ignored; a ZERO head yields 0 and consumes no payload.
     */
    private int size() {
        int type = buf[pos] & 0x0F;
        pos += headSize(pos);
        return (int) number(type);
    }

    private void skip(int type) {
        switch (type) {
            case g.STRING1:
                pos += (int) raw(1);
                break;
            case g.STRING4:
                pos += (int) raw(4);
                break;
            case g.LIST:
                // A list is a count followed by that many complete fields, each with its own head.
                for (int n = size(); n > 0; n--) {
                    skipField();
                }
                break;
            case g.MAP:
                // Map entries are written as a key field then a value field, so n entries mean 2n
                // fields.
                for (int n = size() * 2; n > 0; n--) {
                    skipField();
                }
                break;
            case g.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case g.BYTES:
                // Skips the inner BYTE head that g writes after the BYTES head, then size reads
                // the length field; the data follows.
                pos += headSize(pos);
                pos += size();
                break;
            default:
                // Any other type is read as a number only to advance pos; a non-number type throws
                // here.
                number(type);
        }
    }

    /**
     * List and map elements are not reached through seek, so the head is read here.
     */
    private void skipField() {
        int type = buf[pos] & 0x0F;
        pos += headSize(pos);
        skip(type);
    }

    /**
     * Consumes fields up to and including the STRUCT_END head; nested structs end inside skip, so
     * an inner end marker never stops the outer loop.
     */
    private void skipToStructEnd() {
        while (true) {
            int type = buf[pos] & 0x0F;
            pos += headSize(pos);
            if (type == g.STRUCT_END) {
                return;
            }
            skip(type);
        }
    }

    public long a(long v, int tag, boolean required) {
        int type = seek(tag, required);
        return type < 0 ? v : number(type);
    }

    public int a(int v, int tag, boolean required) {
        // Narrowing wraps silently: a stored 70000 read through the short overload becomes 4464.
        return (int) a((long) v, tag, required);
    }

    public short a(short v, int tag, boolean required) {
        return (short) a((long) v, tag, required);
    }

    public byte a(byte v, int tag, boolean required) {
        return (byte) a((long) v, tag, required);
    }

    public boolean a(boolean v, int tag, boolean required) {
        return a(v ? 1L : 0L, tag, required) != 0;
    }

    /**
     * A missing optional string yields null, not a caller default.
     */
    public String a(int tag, boolean required) {
        int type = seek(tag, required);
        if (type < 0) {
            return null;
        }
        int len;
        if (type == g.STRING1) {
            len = (int) raw(1);
        } else if (type == g.STRING4) {
            len = (int) raw(4);
        } else {
            throw new IllegalStateException("type " + type + " is not a string");
        }
        String s;
        try {
            // Decodes len bytes at pos; an unknown charset falls back to the platform default.
            s = new String(buf, pos, len, encoding);
        } catch (UnsupportedEncodingException e) {
            s = new String(buf, pos, len);
        }
        pos += len;
        return s;
    }

    /**
     * The prototype gives the type: byte[], a List of proto[0]'s type, a Map of the first entry's
     * key and value types, a struct (a new instance reads itself), a boxed number or a String.
     */
    public Object a(Object proto, int tag, boolean required) {
        if (proto instanceof String) {
            return a(tag, required);
        }
        if (proto instanceof Number || proto instanceof Boolean) {
            int type = seek(tag, required);
            if (type < 0) {
                return null;
            }
            // A Float or Double prototype reinterprets bits only when the stored type matches.
            // Stored BYTE 3 read with a Float prototype gives 3.0f by numeric conversion.
            long v = number(type);
            if (proto instanceof Integer) return (int) v;
            if (proto instanceof Long) return v;
            if (proto instanceof Short) return (short) v;
            if (proto instanceof Byte) return (byte) v;
            if (proto instanceof Boolean) return v != 0;
            if (proto instanceof Float) return type == g.FLOAT ? Float.intBitsToFloat((int) v) : (float) v;
            if (proto instanceof Double) return type == g.DOUBLE ? Double.longBitsToDouble(v) : (double) v;
            throw new IllegalArgumentException("cannot read " + proto.getClass().getName());
        }
        int type = seek(tag, required);
        if (type < 0) {
            return null;
        }
        if (proto instanceof byte[] && type == g.BYTES) {
            pos += headSize(pos);
            byte[] bytes = new byte[size()];
            System.arraycopy(buf, pos, bytes, 0, bytes.length);
            pos += bytes.length;
            return bytes;
        }
        if (proto instanceof List && type == g.LIST) {
            // The element type comes from the prototype's first element, so an empty prototype
            // list throws IndexOutOfBoundsException. Each element is a required tag-0 field.
            Object element = ((List<?>) proto).get(0);
            int n = size();
            List<Object> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                list.add(a(element, 0, true));
            }
            return list;
        }
        if (proto instanceof Map && type == g.MAP) {
            // Uses the first entry's key and value as prototypes, so an empty prototype map throws
            // NoSuchElementException; keys are tag 0 and values tag 1.
            Map.Entry<?, ?> entry = ((Map<?, ?>) proto).entrySet().iterator().next();
            int n = size();
            // A HashMap keeps the last value of a duplicate key and does not keep the stream's
            // order.
            Map<Object, Object> map = new HashMap<>();
            for (int i = 0; i < n; i++) {
                Object k = a(entry.getKey(), 0, true);
                map.put(k, a(entry.getValue(), 1, true));
            }
            return map;
        }
        if (proto instanceof h && type == g.STRUCT_BEGIN) {
            h struct;
            try {
                // Needs an accessible no-argument constructor; any reflection failure is rethrown
                // as IllegalStateException.
                struct = (h) proto.getClass().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            struct.readFrom(this);
            // readFrom leaves the cursor inside the struct; this consumes any unread fields and
            // the end head so the next read starts after the struct.
            skipToStructEnd();
            return struct;
        }
        // Also reached when the prototype is null or its kind does not match the stored type.
        throw new IllegalStateException("tag " + tag + " has type " + type + ", not "
                + (proto == null ? "null" : proto.getClass().getName()));
    }
}
