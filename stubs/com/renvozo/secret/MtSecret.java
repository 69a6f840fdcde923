/*
 * Stand-in for the native secret library (libmtsecret, not served): the same calls done in Java.
 * ToolMtEncode encrypts with DES (ECB, PKCS5 padding) under the library's own key and gives
 * Base64 text, or decodes such text back.
 */
package com.renvozo.secret;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MtSecret {

    private static final byte[] DES_KEY = "mtsecret".getBytes(StandardCharsets.US_ASCII);

    /** The native library would be loaded here; the Java version has nothing to load. */
    public static void loadMtSecretLibrary(Context context) {
    }

    /**
     * encode = true: DES-encrypt the text and return it as Base64 (no wrap); encode = false:
     * decode such Base64 text and decrypt it.
     */
    public static String ToolMtEncode(String text, boolean encode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        SecretKeySpec key = new SecretKeySpec(DES_KEY, "DES");
        if (encode) {
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        }
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] out = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }
}
