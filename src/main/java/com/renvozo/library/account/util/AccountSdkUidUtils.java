/*
 * Provides a per-install identifier that outlives the process by keeping it in a static field, in
 * private SharedPreferences and in a serialized file on external storage. getUniqueId checks these
 * stores in that order. An id found only in the file is copied back into preferences. When no
 * store has one, a new random id is generated and saved to both.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.FileUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.UUID;

public class AccountSdkUidUtils {

    public static String mUniqueId;
    private static final String PREFERENCES_UNIQUEID = "PREFERENCES_UNIQUEID";
    private static final String PREFERENCES_NAME = "ACCOUNT_PERSISTENT_TABLE";
    public static final String ACCOUNT_UID_FILE = Environment.getExternalStorageDirectory() + "/.muid";

    /**
     * Example: a UUID such as 123e4567-e89b-12d3-a456-426614174000 becomes the 32-character id
     * 123e4567e89b12d3a456426614174000. Any exception makes this return a freshly built id that
     * the catch branch does not store, so repeated failures can give a different id on each call.
     */
    public static String getUniqueId() {
        try {
            AccountSdkLog.d("getUniqueId()");
            if (!TextUtils.isEmpty(mUniqueId)) {
                AccountSdkLog.d("mUniqueId()" + mUniqueId);
                return mUniqueId;
            }
            // An empty string from preferences means no id has been saved there yet.
            mUniqueId = readPrefUniqueId();
            if (!TextUtils.isEmpty(mUniqueId)) {
                return mUniqueId;
            }
            mUniqueId = readFileUniqueId();
            if (!TextUtils.isEmpty(mUniqueId)) {
                // Copying the file id into preferences lets later lookups find it without reading
                // external storage.
                keepPrefUniqueId(mUniqueId);
                return mUniqueId;
            }
            mUniqueId = buildUniqueId();
            keepPrefUniqueId(mUniqueId);
            saveFileUniqueId(mUniqueId);
        } catch (Exception e) {
            return buildUniqueId();
        }
        return mUniqueId;
    }

    public static String buildUniqueId() {
        AccountSdkLog.d("readPrefUniqueId()");
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String readPrefUniqueId() {
        AccountSdkLog.d("readPrefUniqueId()");
        // The empty-string default for an absent key is what getUniqueId treats as not found.
        SharedPreferences preferences = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString(PREFERENCES_UNIQUEID, "");
    }

    public static void keepPrefUniqueId(String uniqueId) {
        AccountSdkLog.d("keepPrefUniqueId()");
        SharedPreferences.Editor editor = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREFERENCES_UNIQUEID, uniqueId);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // no success result is reported.
        editor.apply();
    }

    public static String readFileUniqueId() {
        AccountSdkLog.d("readFileUniqueId()");
        // A missing file, or any read or type error, yields an empty string.
        if (FileUtils.isFileExist(ACCOUNT_UID_FILE)) {
            try {
                return readSerializedString(ACCOUNT_UID_FILE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private static String readSerializedString(String path) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(path)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Only the String class may be resolved, so a file holding any other serialized
                // class fails with InvalidClassException before that class is loaded.
                if (!String.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class");
            }
        };
        try {
            return (String) in.readObject();
        } finally {
            // Closing in finally releases the file even when readObject throws.
            in.close();
        }
    }

    public static boolean saveFileUniqueId(final String uniqueId) {
        AccountSdkLog.d("saveFileUniqueId()");
        // The write runs on the executor, so true is returned before the file is written and does
        // not reflect whether the write succeeded.
        AccountSdkExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.saveSerializableFile(uniqueId, ACCOUNT_UID_FILE);
            }
        });
        return true;
    }

}
