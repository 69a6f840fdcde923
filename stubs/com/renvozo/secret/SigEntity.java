/*
 * Stand-in for the native request signer of the secret library (not served), done in Java:
 * sig = MD5 hex of path + each value in order + app id + sigTime, sigTime in milliseconds.
 */
package com.renvozo.secret;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SigEntity {

    public static final String SIG_VERSION = "1.3";

    public String sig;
    public String sigVersion;
    public String sigTime;

    public static SigEntity generatorSig(String path, String[] values, String appId) {
        SigEntity entity = new SigEntity();
        entity.sigVersion = SIG_VERSION;
        entity.sigTime = String.valueOf(System.currentTimeMillis());
        StringBuilder builder = new StringBuilder(path == null ? "" : path);
        if (values != null) {
            for (String value : values) {
                if (value != null) {
                    builder.append(value);
                }
            }
        }
        builder.append(appId).append(entity.sigTime);
        entity.sig = md5(builder.toString());
        return entity;
    }

    /** The context form (newer signature) signs the same way. */
    public static SigEntity generatorSig(String path, String[] values, String appId, Context context) {
        return generatorSig(path, values, appId);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
