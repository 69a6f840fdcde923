// Stand-in for the native library "mtbana-rsa-sdk" (not served), which NativeProcessor loads for
// nativeProcess: the same work done in Java. The payload is encrypted with a fresh AES-128 key
// (AES/CBC/PKCS5Padding), that key with the RSA public key (RSA/ECB/PKCS1Padding), and the whole
// message is signed with HmacSHA256 keyed by the password. Layout (big-endian):
// int dataFlag | int encryptVersion | short+bytes appkey | short+bytes RSA(key) | 16 bytes IV |
// int+bytes AES(payload) | 32 bytes HMAC over everything before it.
package com.renvozo.business.ads.analytics.dataprocessor;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class NativeRsaSdk {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private NativeRsaSdk() {
    }

    /**
     * Same arguments as NativeProcessor.nativeProcess; rsaPubKey is a PEM public key.
     */
    public static byte[] nativeProcess(Context context, String appkey, int encryptVersion, String password,
                                       String rsaPubKey, byte[] data, int messageFlagCode, int dataFlag)
            throws GeneralSecurityException, IOException {
        String base64 = rsaPubKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));

        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(128);
        SecretKey aesKey = keyGenerator.generateKey();
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
        byte[] encrypted = aes.doFinal(data, messageFlagCode, data.length - messageFlagCode);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encryptedKey = rsa.doFinal(aesKey.getEncoded());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        byte[] key = appkey == null ? new byte[0] : appkey.getBytes(UTF_8);
        out.writeInt(dataFlag);
        out.writeInt(encryptVersion);
        out.writeShort(key.length);
        out.write(key);
        out.writeShort(encryptedKey.length);
        out.write(encryptedKey);
        out.write(iv);
        out.writeInt(encrypted.length);
        out.write(encrypted);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec((password == null ? "" : password).getBytes(UTF_8), "HmacSHA256"));
        out.write(mac.doFinal(bytes.toByteArray()));
        out.flush();
        return bytes.toByteArray();
    }
}
