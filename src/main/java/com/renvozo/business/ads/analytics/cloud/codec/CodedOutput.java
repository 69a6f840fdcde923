/*
 * Abstract encoder API: subclasses supply the primitive, varint, raw-byte and null writers, and
 * this class builds convenience calls on them. writeString goes through a ByteString by default,
 * and writeCharSequence takes the ByteString path when it can. writeBytes and writeRawBytes cover
 * whole arrays, and writeRawBuffer turns a ByteBuffer into a raw byte range. Framed writes
 * (writeBytesRange) and raw copies (writeRawBytesRange) are separate abstract methods, so each
 * subclass decides how they differ.
 */
package com.renvozo.business.ads.analytics.cloud.codec;

import com.renvozo.business.ads.analytics.bytes.ByteString;

import java.io.Flushable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Protobuf-like encoder for primitives, strings and raw bytes.
 */
public abstract class CodedOutput implements Flushable {
    
    // beginMessage/endMessage for handle abstract message type
    public void beginMessage() throws IOException {
        // do nothing, too.
    }
    /**
     * Paired with beginMessage around one message; groups use startGroup and endGroup the same
     * way.
     */
    public abstract void endMessage() throws IOException;
 
    // a message group type
    public abstract void startGroup() throws IOException;
    
    public abstract void endGroup() throws IOException;

    // Bool
    public abstract void writeBool(boolean value) throws IOException;
    
    // Integral types
    public abstract void writeInt32(int value) throws IOException; 
    
    public abstract void writeInt64(long value) throws IOException; 

    /**
     * Varint writers are the base that AbstractCodedOutput maps writeInt32, writeEnum and length
     * prefixes onto.
     */
    public abstract void writeVarint32(int value) throws IOException;
    
    public abstract void writeVarint64(long value) throws IOException;
    
    public abstract void writeFloat(float value) throws IOException;
    
    public abstract void writeDouble(double value) throws IOException;
    
    // String & bytes types
    
    public void writeString(String string) throws IOException {
        writeByteSequence(new ByteString(string));
    }

    /**
     * A ByteString is written directly. Anything else goes through toString and writeString, so a
     * null sequence throws NullPointerException.
     */
    public void writeCharSequence(CharSequence sequence) throws IOException {
        if (sequence instanceof ByteString) {
            writeByteSequence((ByteString) sequence);
        } else {
            writeString(sequence.toString());
        }
    }
    
    public abstract void writeByteSequence(ByteString bs) throws IOException; 
    
    public abstract void writeBuffer(ByteBuffer buffer) throws IOException;
    
    public abstract void writeNull() throws IOException;
    
    /**
     * empty message
     */
    public abstract void writeEmptyMessage() throws IOException;
    
    public abstract void writeEnum(int value) throws IOException; 
    
    // raw bytes
    
    public void writeBytes(byte[] buffer) throws IOException {
        // Covers the whole array with the framed writer; a null array throws NullPointerException
        // on buffer.length.
        writeBytesRange(buffer, 0, buffer.length);
    }

    public abstract void writeBytesRange(byte[] buffer, int offset, int length) throws IOException;
    
    /**
     * Write a byte array.
     */
    public void writeRawBytes(final byte[] value) throws IOException {
        writeRawBytesRange(value, 0, value.length);
    }
    
    public abstract void writeRawBytesRange(final byte[] value, final int offset, final int length)
            throws IOException;

    public void writeRawBuffer(ByteBuffer buffer) throws IOException {
        // Covers position to limit. For an array-backed buffer, arrayOffset is added because
        // position is relative to the buffer's own start: a slice with arrayOffset 4 and position
        // 2 starts at array index 6.
        final int offset = buffer.position();
        final int length = buffer.limit() - offset;
        if (buffer.hasArray()) {
            writeRawBytesRange(buffer.array(), offset + buffer.arrayOffset(), length);
        } else {
            // A buffer without an accessible array is copied through a duplicate, so the caller's
            // position is not moved.
            final byte[] data = new byte[length];
            ByteBuffer temp = buffer.duplicate();
            temp.get(data, 0, length);
            writeRawBytesRange(data, 0, length);
        }
    }
    
}
