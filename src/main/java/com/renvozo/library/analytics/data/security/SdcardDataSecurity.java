/*
 * Encrypts and decrypts byte arrays in native code. The wrappers turn any Throwable, including a
 * failed native link, into a printed stack trace and a null result.
 */
package com.renvozo.library.analytics.data.security;

import com.renvozo.library.analytics.core.NativeLibLoader;

public class SdcardDataSecurity {

    static {
        NativeLibLoader.load();
    }

    /**
     * Declared native; callers that need failures reported as null should use the wrappers below.
     */
    public static native byte[] encryptData(byte[] jsonData);

    public static native byte[] decryptData(byte[] encryptData);

    public static byte[] encrypt(byte[] jsonData){
        byte[] bytes = null;
        try {
            bytes =  encryptData(jsonData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static byte[] decrypt(byte[] jsonData){
        byte[] bytes = null;
        try {
            bytes =  decryptData(jsonData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
