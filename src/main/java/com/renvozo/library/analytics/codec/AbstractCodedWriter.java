/*
 * Turns CodedWriter's typed writes into raw varints and byte runs. Integers become varints, and
 * strings and byte arrays become a varint length followed by their bytes. Any zero-length value is
 * instead written as whatever marker writeEmptyMarker emits. Message start, message end and buffer
 * clearing do nothing here.
 */
package com.renvozo.library.analytics.codec;

import java.io.IOException;

public abstract class AbstractCodedWriter extends CodedWriter
{

    protected abstract void writeEmptyMarker() throws IOException;

    @Override
    public void startMessage() { }

    @Override
    public void writeInt32(int value) throws IOException
    {
        writeRawVarint32(value);
    }

    @Override
    public void writeInt64(long value) throws IOException
    {
        writeRawVarint64(value);
    }

    @Override
    public void writeByteString(EncodedString value) throws IOException
    {
        writeBytes(value.getBytes(), 0, value.getSize());
    }

    @Override
    public void writeString(String value) throws IOException
    {
        // Checks the char count; a non-empty String always encodes to at least one UTF-8 byte, so
        // the else branch never writes a zero length.
        if (value.length() == 0)
        {
            writeEmptyMarker();
        }
        else
        {
            byte[] data = value.getBytes("UTF-8");
            writeRawVarint32(data.length);
            writeRawBytes(data, 0, data.length);
        }
    }

    public void writeBytes(byte[] bytes, int offset, int length) throws IOException
    {
        if (length == 0)
        {
            writeEmptyMarker();
        }
        else
        {
            writeRawVarint32(length);
            writeRawBytes(bytes, offset, length);
        }
    }

    @Override
    public void endMessage() { }

    @Override
    public void writeEmptyBytes() throws IOException
    {
        writeEmptyMarker();
    }

    @Override
    public void clearBuffer() { }

    @Override
    public void writeEmptyString() throws IOException
    {
        writeEmptyMarker();
    }

}
