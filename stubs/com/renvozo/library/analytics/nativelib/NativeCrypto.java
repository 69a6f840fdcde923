// Stand-in for the analytics SDK's native encryption library (not served), done in Java: AES
// sealing with a random IV, RSA sealing with a PEM public key, and the analytics upload packet.
package com.renvozo.library.analytics.nativelib;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class NativeCrypto {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();

    private NativeCrypto() {
    }

    /** [IV (16 bytes)][AES/CBC/PKCS5Padding]. */
    public static byte[] aesEncrypt(byte[] key, byte[] data) throws Exception {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(data);
        return ByteBuffer.allocate(16 + sealed.length).put(iv).put(sealed).array();
    }

    public static byte[] aesDecrypt(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(data, 16)));
        return cipher.doFinal(data, 16, data.length - 16);
    }

    public static byte[] rsaEncrypt(String publicKeyPem, byte[] data) throws Exception {
        String base64 = publicKeyPem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /**
     * The analytics upload packet: [encode version (4)][item count (4)][app key length (2)][app key]
     * [RSA-sealed AES key length (2)][RSA-sealed AES key][AES-sealed gzip of the data]
     * [HMAC-SHA256 of everything before it, keyed with the app's secret (32)]. Null when a key is unusable.
     */
    public static byte[] processAnalyticsData(String appKey, String secretKey, String publicKeyPem, int encodeVersion, int itemCount, byte[] data) {
        try {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(data);
            gzip.close();
            byte[] aesKey = new byte[16];
            RANDOM.nextBytes(aesKey);
            byte[] sealedKey = rsaEncrypt(publicKeyPem, aesKey);
            byte[] sealedBody = aesEncrypt(aesKey, zipped.toByteArray());
            byte[] app = appKey.getBytes(UTF8);
            ByteBuffer packet = ByteBuffer.allocate(12 + app.length + sealedKey.length + sealedBody.length + 32);
            packet.putInt(encodeVersion).putInt(itemCount).putShort((short) app.length).put(app)
                    .putShort((short) sealedKey.length).put(sealedKey).put(sealedBody);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(UTF8), "HmacSHA256"));
            mac.update(packet.array(), 0, packet.position());
            packet.put(mac.doFinal());
            return packet.array();
        } catch (Exception e) {
            return null;
        }
    }
}
