/*
 * Implements CodedOutput's framing rules on top of one abstract writeNullByte plus the subclass's
 * varint and raw writers. Strings, buffers and byte ranges are written as a varint length followed
 * by the bytes. An empty value becomes a single null byte instead, and message and group markers
 * write nothing.
 */
package com.renvozo.business.ads.analytics.cloud.codec;

import com.renvozo.business.ads.analytics.bytes.ByteString;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class AbstractCodedOutput extends CodedOutput {

    @Override
    public void beginMessage() throws IOException {
    }
    
    @Override
    public void writeByteSequence(ByteString bs) throws IOException {
        // A null ByteString writes nothing at all. Otherwise only the first getSize bytes are
        // framed through writeBytesRange, so an empty one writes a null byte.
        if (bs != null) {
            byte[] data = bs.getData();
            int size = bs.getSize();
            writeBytesRange(data, 0, size);
        }
    }
    
    @Override
    public void writeString(String string) throws IOException {
        // Null and "" both produce the same single null byte.
        if (string == null) {
            writeNullByte();
        } else if (string.length() == 0) {
            writeNullByte();
        } else {
            // The length is the UTF-8 byte count, not the char count: "é" has length 1 but writes
            // varint 2 followed by two bytes.
            byte[] bytes = string.getBytes("UTF-8");
            
            writeVarint32(bytes.length);
            writeRawBytesRange(bytes, 0, bytes.length);
        }
    }
    
    @Override
    public void writeBuffer(ByteBuffer buffer) throws IOException {
        // Only the bytes between position and limit count. writeRawBuffer reads them without
        // moving the caller's position.
        int length = buffer.limit() - buffer.position();
        if (length == 0) {
            writeNullByte();
        } else {
            writeVarint32(length);
            writeRawBuffer(buffer);
        }
    }

    @Override
    public void writeBytesRange(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            writeNullByte();
        } else {
            writeVarint32(length);
            writeRawBytesRange(buffer, offset, length);
        }
    }
    
    /**
     * Always writes, even for zero or negative values, unlike writeInt64 below.
     */
    @Override
    public void writeInt32(int value) throws IOException {
        writeVarint32(value);
        
    }

    @Override
    public void startGroup() throws IOException {
        // do nothing
    }

    @Override
    public void writeInt64(long value) throws IOException {
        // non-positive values are not written at all
        if (value > 0)
            writeVarint64(value);
    }

    @Override
    public void endGroup() throws IOException {
        // do nothing
    }

    @Override
    public void writeNull() throws IOException {
        writeNullByte();
    }

    @Override
    public void endMessage() throws IOException {
        // do nothing
    }

    @Override
    public void writeEmptyMessage() throws IOException {
        writeNullByte();
    }


    /**
     * Enum ids take the same varint path as writeInt32.
     */
    @Override
    public void writeEnum(int id) throws IOException {
        writeVarint32(id);
     }
    
    protected abstract void writeNullByte() throws IOException;
    
}
