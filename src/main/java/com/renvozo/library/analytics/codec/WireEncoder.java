/*
 * Static encoders that place a double or a zigzag varint into a caller's byte array starting at
 * index, and return how many bytes they used. Callers must leave room: 8 bytes for a double, and
 * up to 5 or 10 for the varints.
 */
package com.renvozo.library.analytics.codec;

public class WireEncoder
{
    public static int encodeDouble(double value, byte[] array, int index)
    {
        // Raw bits keep NaN payloads. The low word goes first, so the bytes are little-endian: 1.0
        // (0x3FF0000000000000) is written as 00 00 00 00 00 00 F0 3F.
        long size = Double.doubleToRawLongBits(value);
        int lo = (int) (size);
        int hi = (int) (size >>> 32);
        array[index + 0] = (byte) (lo & 0xFF);
        array[index + 1] = (byte) (lo >>> 8 & 0xFF);
        array[index + 2] = (byte) (lo >>> 16 & 0xFF);
        array[index + 3] = (byte) (lo >>> 24 & 0xFF);
        array[index + 4] = (byte) (hi & 0xFF);
        array[index + 5] = (byte) (hi >>> 8 & 0xFF);
        array[index + 6] = (byte) (hi >>> 16 & 0xFF);
        array[index + 7] = (byte) (hi >>> 24 & 0xFF);
        return 8;
    }

    /** Writes the zigzag-encoded value as a varint; returns the number of bytes written. */
    public static int encodeSInt32(int value, byte[] array, int index)
    {
        // Zigzag maps 0, -1, 1, -2 to 0, 1, 2, 3, and the branches then pick 1 to 5 bytes by how
        // many 7-bit groups remain. For example, -200 becomes 399 and is written as 0x8F 0x03.
        int next = value << 1 ^ (value >> 31);
        int idx = 0;
        if ((next & ~0x7F) == 0)
        {
            array[index + idx++] = (byte) (next & 0xFF);
        }
        else if ((next & ~0x3FFF) == 0)
        {
            array[index + idx++] = (byte) ((next | 0x80) & 0xFF);
            next = next >>> 7;
            array[index + idx++] = (byte) (next & 0xFF);
        }
        else if ((next & ~0x1FFFFF) == 0)
        {
            array[index + idx++] = (byte) ((next | 0x80) & 0xFF);
            next = next >>> 7;
            array[index + idx++] = (byte) ((next | 0x80) & 0xFF);
            next = next >>> 7;
            array[index + idx++] = (byte) (next & 0xFF);
        }
        else if ((next & ~0xFFFFFFF) == 0)
        {
            array[index + idx++] = (byte) ((next | 0x80) & 0xFF);
            next = next >>> 7;
            array[index + idx++] = (byte) ((next | 0x80) & 0xFF);
            next = next >>> 7;
            array[index + idx++] = (byte) ((next | 0x80) & 0xFF);
            next = next >>> 7;
            array[index + idx++] = (byte) (next & 0xFF);
        }
        else
        {
            array[index + idx++] = (byte) ((next | 0x80) & 0xFF);
            next = next >>> 7;
            array[index + idx++] = (byte) ((next | 0x80) & 0xFF);
            next = next >>> 7;
            array[index + idx++] = (byte) ((next | 0x80) & 0xFF);
            next = next >>> 7;
            array[index + idx++] = (byte) ((next | 0x80) & 0xFF);
            next = next >>> 7;
            array[index + idx++] = (byte) (next & 0xFF);
        }
        return idx;
    }

    /** Writes the zigzag-encoded value as a varint; returns the number of bytes written. */
    public static int encodeSInt64(long value, byte[] array, int index)
    {
        long next = value << 1 ^ (value >> 63);
        int idx = 0;
        // Emits seven bits per byte with the continuation bit set until at most seven bits remain,
        // so a 64-bit value takes at most ten bytes.
        while ((next & ~0x7FL) != 0)
        {
            array[index + idx++] = (byte) ((next | 0x80L) & 0xFF);
            next = next >>> 7;
        }
        array[index + idx++] = (byte) next;
        return idx;
    }
}
