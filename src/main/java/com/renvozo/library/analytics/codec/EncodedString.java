/*
 * Holds a string together with its UTF-8 bytes, so the value can be written as raw bytes and still
 * act as a CharSequence. The bytes are encoded once in the constructor through a shared codec
 * chosen at class load. equals and hashCode work on the bytes, while the char-based methods go
 * through toString.
 */
package com.renvozo.library.analytics.codec;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class EncodedString implements CharSequence, Comparable
{

    private static final byte[] EMPTY_BYTES = new byte[0];
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Assigned in the static block at the end of the class; UTF_8 is declared above that block, so
     * it is already set when the block builds the codec.
     */
    private static final Codec CODEC;

    private byte[] bytes = EMPTY_BYTES;
    private int size;
    private String string;

    public EncodedString(String string)
    {
        this.bytes = encodeUtf8(string);
        this.size = bytes.length;
        this.string = string;
    }

    public static final byte[] encodeUtf8(String string)
    {
        return CODEC.encode(string);
    }

    /**
     * Always reports equal ordering.
     */
    public int compare(EncodedString another)
    {
        return 0;
    }

    /**
     * Returns the internal array itself; a caller that changes it also changes this value's
     * equality and hash.
     */
    public byte[] getBytes()
    {
        return bytes;
    }

    public int getSize()
    {
        return size;
    }

    @Override
    public char charAt(int index)
    {
        return toString().charAt(index);
    }

    @Override
    public int compareTo(Object another)
    {
        return compare((EncodedString) another);
    }

    @Override
    public boolean equals(Object another)
    {
        if (another == this)
        {
            return true;
        }
        else if (another instanceof EncodedString)
        {
            EncodedString that = (EncodedString) another;
            if (this.size != that.size)
            {
                return false;
            }
            byte[] thatValue = that.bytes;
            for (int i = 0; i < size; i++)
            {
                if (bytes[i] != thatValue[i])
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Byte-wise polynomial hash that agrees with equals. Bytes are signed: for 0x61 0x62 the
        // result is 97*31+98 = 3105, while the bytes of non-ASCII text add negative terms.
        int result = 0;
        for (int i = 0; i < size; i++)
        {
            result = result * 31 + bytes[i];
        }
        return result;
    }

    @Override
    public int length()
    {
        // Counts chars, not bytes: for "é" length is 1 while getSize is 2.
        return toString().length();
    }

    @Override
    public CharSequence subSequence(int start, int end)
    {
        return toString().subSequence(start, end);
    }

    @Override
    public String toString()
    {
        // Empty content returns "" without touching the codec; otherwise the decoded string is
        // cached in the field for later calls.
        if (size == 0)
        {
            return "";
        }
        if (string == null)
        {
            string = CODEC.decode(bytes, size);
        }
        return string;
    }

    private static abstract class Codec
    {

        public abstract String decode(byte[] array, int size);

        public abstract byte[] encode(String value);
    }

    static
    {
        // On a runtime reporting a 1.6 version, the codec uses the charset-name overloads and
        // rethrows their checked UnsupportedEncodingException as a RuntimeException. Elsewhere it
        // uses the Charset overloads, which declare no checked exception.
        if (System.getProperty("java.version").startsWith("1.6."))
        {
            CODEC = new Codec()
            {
                @Override
                public String decode(byte[] array, int size)
                {
                    try
                    {
                        return new String(array, 0, size, "UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public byte[] encode(String value)
                {
                    try
                    {
                        return value.getBytes("UTF-8");
                    }
                    catch (UnsupportedEncodingException uee)
                    {
                        throw new RuntimeException(uee);
                    }
                }
            };
        }
        else
        {
            CODEC = new Codec()
            {
                @Override
                public String decode(byte[] array, int size)
                {
                    return new String(array, 0, size, UTF_8);
                }

                @Override
                public byte[] encode(String value)
                {
                    return value.getBytes(UTF_8);
                }
            };
        }
    }

}
