/*
 * Builds an encrypted binary packet for behaviour data. The payload is gzip-compressed and
 * AES-encrypted with a key given as a hex string, then prefixed by a 15-byte header and a 2-byte
 * product marker. The header carries the version, package type, a big-endian total length, the
 * device type and an 8-byte machine ID decoded from hex. hexStringToBytes decodes both the key and
 * the machine ID.
 */
package com.renvozo.library.analytics.data.security;

import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.h.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用户行为数据, 传输数据加密
 */
public class MonitorDataSecurity {

    /**
     * 将2个byte组成一个byte数组
     */
    private static byte[] packBytes(byte src1, byte src2) {
        byte[] bytes = new byte[2];
        bytes[0] = src1;
        bytes[1] = src2;
        return bytes;
    }

    /**
     * 将int转为高字节在前，低字节在后的byte数组
     */
    private static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        // Big-endian order: 49 becomes {0x00, 0x00, 0x00, 0x31}.
        b[0] = (byte) (n >> 24 & 0xff);
        b[1] = (byte) (n >> 16 & 0xff);
        b[2] = (byte) (n >> 8 & 0xff);
        b[3] = (byte) (n & 0xff);
        return b;
    }

    private static byte hexCharToByte(char c) {
        // Returns the digit's value 0 to 15 from its position in the uppercase digit string, and
        // -1 for any other character, so callers uppercase first.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 把16进制字符串转换成字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing lets lowercase digits match. Each pair of characters becomes one byte, so
        // "1f" gives 0x1F, and an odd trailing character is ignored.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * 生成二进制分析数据头
     *
     * @return 数据包
     */
    private static byte[] buildHeader(String machineId, int frameBodyLength, int packageType, int version, int deviceType) {
        byte[] packageBytes = new byte[15];
        packageBytes[0] = (byte) version;
        packageBytes[1] = (byte) packageType;
        //整个帧体的长度
        int i = frameBodyLength + 17;
        System.arraycopy(intToBytes(i), 0, packageBytes, 2, 4);
        //机器型号
        packageBytes[6] = (byte) deviceType;
        //机器ID
        System.arraycopy(hexStringToBytes(machineId), 0, packageBytes, 7, 8);
        //返回数据包
        return packageBytes;
    }


    /**
     * 使用kSerditej对数据进行gzip压缩后AES加密
     *
     * @return byte[] 加密结果
     */
    private static byte[] encryptRoundTrip(byte[] data, String kSerditej) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(data);
            gzipOutputStream.close();
            byte[] gzipData = byteArrayOutputStream.toByteArray();

            Cipher cipher = Cipher.getInstance("AES");// "算法/模式/补码方式"

            SecretKeySpec keySpec = new SecretKeySpec(hexStringToBytes(kSerditej), "AES");
            //编码
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] bytesEncode = cipher.doFinal(gzipData);

            // The ciphertext is decrypted and decompressed again only to print the recovered text
            // to standard output; the value returned is still the ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] bytesDecode = cipher.doFinal(bytesEncode);


            GZIPInputStream gzipInStream = new GZIPInputStream(new ByteArrayInputStream(bytesDecode));
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            int rc;
            byte[] buf = new byte[256];
            while ((rc = gzipInStream.read(buf)) != -1) {
                result.write(buf, 0, rc);
            }
            result.close();
            gzipInStream.close();
            System.out.println("Data Test: " + new String(result.toByteArray()));

            return bytesEncode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] buildMonitorPacket(Analytics session, byte[] data, String machineID, String kSerditej, int version, int packageType, int deviceType) {
        byte[] bodyBytes = encryptRoundTrip(data, kSerditej);
        // A null body is logged against the session and ends the build with null.
        if (bodyBytes == null) {
            LogUtils.TaggedLogger.error(session, "MonitorDataSecurity", "Failed to generate body.");
            return null;
        }
        byte[] headerBytes = buildHeader(machineID, bodyBytes.length, packageType, version, deviceType);
        // Layout: the 15-byte header, the product marker bytes 1 and 1, then the encrypted body,
        // giving 17 plus the body length.
        byte[] product = packBytes((byte) 1, (byte) 1);
        byte[] packageBytes = new byte[17 + bodyBytes.length];
        System.arraycopy(headerBytes, 0, packageBytes, 0, headerBytes.length);
        System.arraycopy(product, 0, packageBytes, headerBytes.length, product.length);
        System.arraycopy(bodyBytes, 0, packageBytes, headerBytes.length + product.length, bodyBytes.length);
        return packageBytes;
    }

}
