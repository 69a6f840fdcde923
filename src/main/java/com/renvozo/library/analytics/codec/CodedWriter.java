/*
 * Abstract, flushable sink that writes message values as varints, doubles and length-prefixed byte
 * strings. Subclasses supply the raw primitives, and the two concrete methods here route text
 * through EncodedString.
 */
package com.renvozo.library.analytics.codec;

import java.io.Flushable;
import java.io.IOException;

public abstract class CodedWriter implements Flushable {

    public abstract void startMessage();

    public abstract void writeDouble(double value) throws IOException;

    public abstract void writeInt32(int value) throws IOException;

    public abstract void writeInt64(long value) throws IOException;

    public abstract void writeByteString(EncodedString value) throws IOException;

    public void writeCharSequence(CharSequence value) throws IOException
    {
        // An EncodedString already holds its UTF-8 bytes, so it is written without encoding again;
        // any other CharSequence is converted to a String first.
        if (value instanceof EncodedString)
        {
            writeByteString((EncodedString) value);
        }
        else
        {
            writeString(value.toString());
        }
    }

    public void writeString(String value) throws IOException
    {
        writeByteString(new EncodedString(value));
    }

    public abstract void endMessage();

    public abstract void writeRawVarint32(int value) throws IOException;

    public abstract void writeRawVarint64(long value) throws IOException;

    public abstract void writeRawBytes(byte[] data, int offset, int length) throws IOException;

    public abstract void writeEmptyBytes() throws IOException;

    public abstract void clearBuffer();

    public abstract void writeEmptyString() throws IOException;

}
