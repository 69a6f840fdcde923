/*
 * Holds a string as its UTF-8 bytes plus a cached String, so byte-level equality and hashing sit
 * alongside a CharSequence view. The constructor encodes once through a Converter picked at class
 * load. toString returns the cached text or decodes the bytes, and charAt, length and subSequence
 * all read that text. A null input keeps the empty array and size 0, so the instance behaves like
 * the empty string.
 */
package com.renvozo.business.ads.analytics.bytes;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class ByteString implements CharSequence, Comparable {
    private static final byte[] EMPTY = new byte[0];
    /**
     * UTF-8 Charset used by the Converter.
     */
    private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    private static final Converter CONVERTER;

    static {
        // The Converter is chosen once from the java.version property. Values starting with "1.6."
        // get the variant that names the charset by string and wraps UnsupportedEncodingException
        // in RuntimeException; all other values use the Charset overloads, which throw no checked
        // exception.
        CONVERTER = System.getProperty("java.version").startsWith("1.6.") ?
                new Converter() {

                    @Override
                    public String decode(byte[] buffer, int size) {
                        try {
                            return new String(buffer, 0, size, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public byte[] encode(String value) {
                        try {
                            return value.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
                :
                new Converter() {

                    @Override
                    public String decode(byte[] buffer, int size) {
                        return new String(buffer, 0, size, CHARSET_UTF8);
                    }

                    @Override
                    public byte[] encode(String value) {
                        return value.getBytes(CHARSET_UTF8);
                    }
                };
    }

    private byte[] data = EMPTY;
    private int size;
    private String string;

    @Override
    public int compareTo(Object another) {
        // Casts unconditionally, so comparing with an object of any other type throws
        // ClassCastException.
        return compare((ByteString) another);
    }

    public ByteString(String value) {
        if (value != null) {
            this.data = CONVERTER.encode(value);
            this.size = this.data.length;
            this.string = value;
        }
    }

    /**
     * Returns the backing array itself, so writes into it change this instance's equals and
     * hashCode results.
     */
    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    @Override
    public String toString() {
        String result;
        if (size == 0) {
            result = "";
        } else {
            if (string == null) {
                string = CONVERTER.decode(data, size);
            }
            result = string;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ByteString) {
            ByteString value = (ByteString) o;
            // Sizes must match before bytes are compared, and only the first size bytes of each
            // array are read.
            if (this.size == value.size) {
                final byte[] bytes = value.data;
                for (int i = 0; i < this.size; ++i) {
                    if (this.data[i] != bytes[i]) {
                        return false;
                    }
                }
                result = true;
            }
        }
        return result;
    }


    @Override
    public int hashCode() {
        int i;
        int result = 0;
        for (i = 0; i < size; ++i) {
            // Folds signed bytes with multiplier 31: bytes {1, 2} give 1*31+2 = 33, and a byte of
            // 0xC3 counts as -61.
            result = result * 31 + data[i];
        }
        return result;
    }

    public int compare(ByteString that) {
        return 0;
    }

    @Override
    public char charAt(int index) {
        return toString().charAt(index);
    }

    @Override
    public int length() {
        // Counts chars of the decoded text, not bytes: "é" encodes to 2 UTF-8 bytes, so getSize()
        // is 2 while length() is 1.
        return toString().length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return toString().subSequence(start, end);
    }

    public static byte[] encode(String value) {
        return CONVERTER.encode(value);
    }

    private static abstract class Converter {

        public abstract String decode(byte[] buffer, int size);

        public abstract byte[] encode(String value);
    }
}
