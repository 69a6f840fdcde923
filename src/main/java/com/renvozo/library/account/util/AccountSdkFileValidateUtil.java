/*
 * Checks a file against a signed MD5 carried in its URL. The file is hashed to lowercase hex, the
 * md5 query parameter is pulled from the URL and Base64-decoded, and it is decrypted with an RSA
 * public key read from the rsa_public_key.pem asset before being compared with the hash. The
 * cipher is built on first use and kept in a static field shared by all calls. A missing file, a
 * missing md5 parameter, or a failure to build the key or to decrypt all yield false.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class AccountSdkFileValidateUtil {
    /**
     * Maps a 4-bit value 0–15 to its lowercase hex character.
     */
    public static char hexDigits[] = {
            '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'
    };

    private static final String TAG = AccountSdkFileValidateUtil.class.getSimpleName();
    private static final String PUBLIC_PEM_FILE_NAME = "rsa_public_key.pem";
    /**
     * Stays null until the first validate call; if building fails it remains null, so doFinal
     * throws, the exception is caught, validate returns false, and the next call tries to build it
     * again.
     */
    private static Cipher mDecryptedCipher;


    /**
     * 校验文件
     */
    public static boolean validate(Context context, File file, String urlString) {
        boolean validateSuccess = false;
        if (file.exists()) {
            String md5String = getFileMD5String(file);
            if (! TextUtils.isEmpty(md5String)) {
                String md5UrlString = getMD5Url(urlString);
                if (! TextUtils.isEmpty(md5UrlString)) {
                    validateSuccess = validate(context, md5String, md5UrlString);
                }
            }
        }
        return validateSuccess;
    }

    /**
     * The decrypted text must equal md5 exactly, including case, so the signed value has to be the
     * lowercase hex hash.
     */
    public static boolean validate(Context context, String md5, String md5Url) {
        try {
            if (null == mDecryptedCipher) {
                mDecryptedCipher = getDecryptedCipher(context);
            }
            byte[] sign = Base64.decode(md5Url, Base64.DEFAULT);
            byte[] decryptBytes = mDecryptedCipher.doFinal(sign);
            String decryptString = new String(decryptBytes);
            AccountSdkLog.d(TAG + ": " + "decryptBytes=" + decryptString + ",md5=" + md5);
            return TextUtils.equals(md5, decryptString);
        } catch (Exception e) {
            AccountSdkLog.d(TAG + "validate failed");
        }
        return false;
    }

    private static String getMD5Url(String urlString) {
        String key;
        String value;
        String[] string = null;
        String[] arr = urlString.split("[?]");
        if (arr.length > 1) {
            string = arr[1].split("&");
            for (String s : string) {
                String[] ss = s.split("=");
                key = ss[0];
                value = ss[1];
                if (key.equals("md5")) {
                    return value;
                }
            }
        }
        return null;
    }


    /**
     * Keeps every line not starting with '-', which drops the BEGIN and END markers, then decodes
     * the remaining Base64 as an X.509 public key. The cipher is set to decrypt with that public
     * key, so only data encrypted with the matching private key comes out as readable text.
     * Returns null on any failure.
     */
    private static Cipher getDecryptedCipher(Context context) {
        try {
            InputStream inputStream = context.getAssets().open(PUBLIC_PEM_FILE_NAME);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.charAt(0) != '-') {
                    builder.append(line).append('\r');
                }
            }

            byte[] data = Base64.decode(builder.toString(), Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(data);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = factory.generatePublic(keySpec);
            Cipher aesCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            aesCipher.init(Cipher.DECRYPT_MODE, publicKey);
            return aesCipher;
        } catch (Exception e) {
            AccountSdkLog.d(TAG + "get public key failed");
        }
        return null;
    }

    /**
     * 获取单个文件的MD5值！
     */
    public static String getFileMD5String(File file) {
        // Returns null for a missing file or a directory, and when hashing throws; the whole file
        // is memory-mapped read-only and hashed in one update.
        if (! file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream inputStream = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(file);
            FileChannel channel = inputStream.getChannel();
            MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            digest.update(byteBuffer);

            byte[] bytes = digest.digest();
            // n is the MD5 length, 16 bytes, so the result is always 32 hex characters.
            int n = digest.digest().length;
            StringBuffer stringBuffer = new StringBuffer(2 * n);
            for (int i = 0; i < n; i++) {
                // Each byte gives two characters, high nibble first; for example byte 0xAB gives
                // 'a' from (0xA0 >> 4) = 10 and 'b' from 0x0B = 11.
                char c0 = hexDigits[(bytes[i] & 0xf0) >> 4];
                char c1 = hexDigits[bytes[i] & 0xf];
                stringBuffer.append(c0);
                stringBuffer.append(c1);
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            return null;
        } finally {
            // Closing the stream is attempted on every path, and any close error is ignored so
            // that it cannot replace the result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
