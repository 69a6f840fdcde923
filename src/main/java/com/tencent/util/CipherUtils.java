package com.tencent.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES (DESede, ECB, PKCS5 padding) for the GUID files and the validation block. Mode 1
 * encrypts; modes 0 (file) and 2 (validation) decrypt. Returns null when the data does not
 * decrypt.
 */
public class CipherUtils {
    // placeholder for the 24-byte file key
    public static final byte[] FILE_KEY = new byte[24];

    public static byte[] crypt(byte[] key, byte[] data, int mode) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
