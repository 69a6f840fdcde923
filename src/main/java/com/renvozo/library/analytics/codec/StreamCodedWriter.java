/*
 * Writes varints, doubles and byte runs straight to an OutputStream, which setOutput can swap,
 * using a small scratch buffer for the longer varints. Every varint is zigzag-encoded, so small
 * negative numbers stay short.
 */
package com.renvozo.library.analytics.codec;

import java.io.IOException;
import java.io.OutputStream;

public class StreamCodedWriter extends AbstractCodedWriter
{

    /**
     * Twelve bytes cover the longest varint the encoders produce, which is ten bytes for a 64-bit
     * value.
     */
    private final byte[] buffer = new byte[12];
    private OutputStream out;

    StreamCodedWriter(OutputStream out)
    {
        setOutput(out);
    }

    StreamCodedWriter setOutput(OutputStream out)
    {
        if (out == null)
        {
            throw new NullPointerException("OutputStream cannot be null!");
        }
        this.out = out;
        return this;
    }

    @Override
    public void writeDouble(double value) throws IOException
    {
        byte[] array = new byte[8];
        int size = WireEncoder.encodeDouble(value, array, 0);
        out.write(array, 0, size);
    }

    @Override
    public void writeRawVarint32(int value) throws IOException
    {
        // zigzag-encoded varint; one and two byte forms are written directly
        int next = (value << 1) ^ (value >> 31);
        // Zigzag maps 100 to 200, which needs two bytes: 200|0x80 gives 0xC8, then 200>>>7 gives
        // 0x01. out.write keeps only the low eight bits.
        if ((next & ~0x7F) == 0)
        {
            out.write(next);
        }
        else if ((next & ~0x3FFF) == 0)
        {
            out.write(next | 0x80);
            out.write(next >>> 7);
        }
        else
        {
            // Passes the original value, since encodeSInt32 applies the zigzag step itself.
            int size = WireEncoder.encodeSInt32(value, buffer, 0);
            out.write(buffer, 0, size);
        }
    }

    @Override
    public void writeRawVarint64(long value) throws IOException
    {
        // zigzag-encoded varint; values fitting in 31 bits are written directly
        long next = (value << 1) ^ (value >> 63);
        if ((next & ~0x7FFFFFFFL) == 0)
        {
            int intValue = (int) next;
            while ((intValue & ~0x7F) != 0)
            {
                out.write((byte) ((intValue | 0x80) & 0xFF));
                intValue >>>= 7;
            }
            out.write((byte) intValue);
        }
        else
        {
            int size = WireEncoder.encodeSInt64(value, buffer, 0);
            out.write(buffer, 0, size);
        }
    }

    @Override
    public void writeRawBytes(byte[] data, int offset, int length) throws IOException
    {
        out.write(data, offset, length);
    }

    @Override
    protected void writeEmptyMarker() throws IOException
    {
        // A single zero byte, the same byte a zero-length prefix would produce, since zigzag maps
        // 0 to 0.
        out.write(0);
    }

    @Override
    public void flush() throws IOException
    {
        out.flush();
    }
}
