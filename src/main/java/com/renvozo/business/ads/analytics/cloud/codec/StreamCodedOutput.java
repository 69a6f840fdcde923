package com.renvozo.business.ads.analytics.cloud.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implementation of {@link CodedOutput} which uses a output stream
 */
//非线程安全
public class StreamCodedOutput extends AbstractCodedOutput {

    private OutputStream out;
    
    /**
     * 12 bytes covers the longest varint WireEncoder emits, 10 bytes for an int64. It is reused
     * across calls on this instance.
     */
    private final byte[] scratch = new byte[12];
    
    StreamCodedOutput(OutputStream out) {
        setStream(out);
    }
    
    StreamCodedOutput setStream(OutputStream out) {
        // A null stream is replaced by a ByteArrayOutputStream, so out is never null.
        if (out != null) {
            this.out = out;
        } else {
            this.out = new ByteArrayOutputStream();
        }
        
        return this;
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void writeBool(boolean value) throws IOException {
        // One raw byte, not a varint: true is 0x01, whereas writeVarint32(1) would give 0x02.
        out.write(value ? 1 : 0);
    }

    @Override
    public void writeVarint32(int value) throws IOException {
        // ZigZag
        // (value >> 31) is used as the sign (iff value < 0)
        int zigZag = (value << 1) ^ (value >> 31);
        
        // Fast paths for zigzag values below 2^7 and 2^14. write(int) keeps only the low 8 bits,
        // so zigzag | 0x80 emits the low 7 bits plus the continuation flag. Example: 100 zigzags
        // to 200, written as 0xC8 0x01.
        if ((zigZag & ~0x7F) == 0) {
            out.write(zigZag);
        } else if ((zigZag & ~0x3FFF) == 0) {
            out.write((zigZag | 0x80));
            out.write(zigZag >>> 7);
        } else {
            // WireEncoder applies ZigZag itself, so it gets the original value
            int wireLen = WireEncoder.encodeInt32(value, scratch, 0);
            out.write(scratch, 0, wireLen);
        }
    }

    @Override
    public void writeVarint64(long value) throws IOException {
        // ZigZag
        // (value >> 63) is used as the sign (iff value < 0)
        long zigZag = (value << 1) ^ (value >> 63);
        
        // Keep shifting while MSB is on.
        if ((zigZag & ~0x7FFFFFFFL) == 0) {
            // A zigzag value below 2^31 fits a non-negative int, giving the same bytes as
            // WireEncoder.encodeInt64 without long arithmetic.
            int i = (int) zigZag;
            
            while ((i & ~0x7F) != 0) {
                out.write((byte)((i | 0x80) & 0xFF));
                i >>>= 7;
            }
            out.write((byte)i);
        } else {
            // WireEncoder applies ZigZag itself, so it gets the original value
            int wireLen = WireEncoder.encodeInt64(value, scratch, 0);
            out.write(scratch, 0, wireLen);
        }
    }

    @Override
    public void writeFloat(float value) throws IOException {
        int wireLen = WireEncoder.encodeFloat(value, scratch, 0);
        out.write(scratch, 0, wireLen);
    }

    @Override
    public void writeDouble(double value) throws IOException {
        byte[] arr = new byte[8];
        int wireLen = WireEncoder.encodeDouble(value, arr, 0);
        out.write(arr, 0, wireLen);
    }
    
    
    @Override
    public void writeRawBytesRange(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
    }
    
    @Override
    protected void writeNullByte() throws IOException {
        // 0x00 is also the varint encoding of zero, so it reads the same as an empty length
        // prefix.
        out.write(0x00);
    }
    
}
