/*
 * Null-tolerant close helpers that log instead of throwing, plus a reader that turns a whole
 * stream into a string.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.database.Cursor;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {
	/**
	 * Catches Throwable, not only IOException, so nothing from close reaches the caller; null is
	 * ignored.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Throwable e) {
			Log.d("IOUtil", "e=" + e);
		}
	}

	/**
	 * A cursor that is already closed is skipped.
	 */
	public static void closeCursor(Cursor cursor) {
		try {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Throwable e) {
			Log.d("IOUtil", "e=" + e);
		}
	}

	/**
	 * Reads until end of stream and decodes with the platform default charset; on an IOException
	 * the bytes read before it are returned.
	 */
	public static String readStreamToString(InputStream inputStream) {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		try {
			while ((length = inputStream.read(buffer)) != -1) {
				result.write(buffer, 0, length);
			}
			result.close();
			inputStream.close();
		} catch (IOException e) {
			//ignore
		}
		return result.toString();
	}
}
