package com.renvozo.business.ads.analytics.cloud.codec;

/**
 * Numeric encoding utilities similar to Protocol Buffers encoding.
 * <p/>
 * All numeric multi-byte types are converted to Little Endian byte order
 * before being encoded. Varint-encoded types also employ ZigZag encoding.
 */
public class WireEncoder {
    
    private WireEncoder() {
        // utils
    }
    
    /**
     * Encode {@code value} into {@code buffer} and return the number of 
     * bytes written to {@code buffer}. Encoding takes into account sign 
     * (using ZigZag)
     * @param value The value to encode
     * @param buffer The byte array to store the encoded value
     * @param offset The offset into {@code buffer} to begin writing
     */
    public static int encodeInt32(int value, byte[] buffer, int offset) {
        // prepare for signage before encoding
        value = (value << 1) ^ (value >> 31);
        
        // Seven payload bits per byte, lowest group first, with 0x80 flagging that another byte
        // follows. Needs up to 5 bytes from offset. Example: 300 zigzags to 600 and is written as
        // 0xD8 0x04, returning 2.
        int count = 0;
        while (true) {
            if ((value & ~0x7F) == 0) {
                buffer[offset++] = (byte)value;
                break;
            } else {
                buffer[offset++] = (byte)((value & 0x7F) | 0x80);
                // The unsigned shift lets the loop end when the zigzag result has its top bit set,
                // as for Integer.MIN_VALUE; a signed shift would keep filling with ones and never
                // reach zero.
                value >>>= 7;
                count++;
            }
        }
        
        return count + 1;
    }
    
    /**
     * Encode {@code value} into {@code buffer} and return the number of 
     * bytes written to {@code buffer}. Encoding takes into account sign 
     * (using ZigZag)
     * @param value The value to encode
     * @param buffer The byte array to store the encoded value
     * @param offset The offset into {@code buffer} to begin writing
     */
    public static int encodeInt64(long value, byte[] buffer, int offset) {
        // prepare for signage before encoding
        value = (value << 1) ^ (value >> 63);
        
        // Needs up to 10 bytes from offset. The int mask ~0x7F sign-extends to a long, so all
        // upper 57 bits are tested.
        int count = 0;
        while (true) {
            if ((value & ~0x7F) == 0) {
                buffer[offset++] = (byte)value;
                break;
            } else {
                buffer[offset++] = (byte)((value & 0x7F) | 0x80);
                value >>>= 7;
                count++;
            }
        }
        
        return count + 1;
    }

    /**
     * Encode {@code value} into {@code buffer} and return the number of 
     * bytes written to {@code buffer}. Encoding is <b>not</b> optimal, but
     * uses 4 bytes regardless <tt>Float.floatToRawIntBits(value)</tt> value.
     * @param value The value to encode
     * @param buffer The byte array to store the encoded value
     * @param offset The offset into {@code buffer} to begin writing
     */
    public static int encodeFloat(float value, byte[] buffer, int offset) {
        // Raw bits keep NaN payloads. Little-endian: 1.0f (0x3F800000) becomes 00 00 80 3F.
        final int bits = Float.floatToRawIntBits(value);
        buffer[offset]   = (byte)((bits >>  0) & 0xFF);
        buffer[offset+1] = (byte)((bits >>  8) & 0xFF);
        buffer[offset+2] = (byte)((bits >> 16) & 0xFF);
        buffer[offset+3] = (byte)((bits >> 24) & 0xFF);
        
        return 4;
    }

    /**
     * Encode {@code value} into {@code buffer} and return the number of 
     * bytes written to {@code buffer}. Encoding is <b>not</b> optimal, but
     * uses 8 bytes regardless <tt>Double.doubleToRawLongBits(value)</tt> value.
     * @param value The value to encode
     * @param buffer The byte array to store the encoded value
     * @param offset The offset into {@code buffer} to begin writing
     */
    public static int encodeDouble(double value, byte[] buffer, int offset) {
        // The low word n fills offset to offset+3 and the high word m fills offset+4 to offset+7.
        // The mixed store order still gives plain little-endian, e.g. 1.0 becomes 00 00 00 00 00
        // 00 F0 3F.
        long bits = Double.doubleToRawLongBits(value);
        int n = (int)bits;
        int m = (int)(bits >>> 32);
        buffer[offset]   = (byte)((n >>  0) & 0xFF);
        buffer[offset+4] = (byte)((m >>  0) & 0xFF);
        buffer[offset+5] = (byte)((m >>  8) & 0xFF);
        buffer[offset+1] = (byte)((n >>  8) & 0xFF);
        buffer[offset+2] = (byte)((n >> 16) & 0xFF);
        buffer[offset+6] = (byte)((m >> 16) & 0xFF);
        buffer[offset+7] = (byte)((m >> 24) & 0xFF);
        buffer[offset+3] = (byte)((n >> 24) & 0xFF);
        
        return 8;
    }
    
}
