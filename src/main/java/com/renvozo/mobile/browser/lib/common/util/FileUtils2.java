/*
 * Reads and writes small text files under the app's internal files directory and its external
 * cache directory, and reads text from assets and raw resources. Every file helper resolves its
 * path through getOrCreateFile, which makes missing folders and an empty file first, so even a
 * read leaves an empty file behind. Text moves through readStream and writeStream, which buffer
 * the bytes and encode or decode them with the platform default charset. Most failures are logged
 * or printed and turned into false, null or an empty string rather than thrown.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {
	private static final String tag = FileUtils2.class.getSimpleName();
	/**
	 * Chunk size in bytes for each read in readStream.
	 */
	private static final int bufferSize = 1024;

	/**
	 * Writes content to a file under the internal files directory, appending when append is true
	 * and truncating otherwise; a path such as "logs/a.txt" puts the file in a subfolder. Returns
	 * true only when the bytes were written and flushed, false on any failure.
	 */
	public static boolean writeToPrivateFile(Context context,
			String fileName, String content, boolean append) {
		boolean result = false;
		try {
			File dir = context.getFilesDir();
			File targetFile = getOrCreateFile(dir, fileName);
			if (targetFile != null) {
				FileOutputStream stream = new FileOutputStream(targetFile, append);
				result = writeStream(stream, content, true);
			}
		} catch (Exception e) {
			Log.d(tag, "writeToPrivateFile, e=" + e);
		}
		return result;
	}

	/**
	 * Unlike readFromExternalFile, this never returns null: a missing file is created empty and
	 * read as "", and any failure also yields "".
	 */
	public static String readFromPrivateFile(Context context, String fileName) {
		String result = null;
		try {
			File dir = context.getFilesDir();
			File targetFile = getOrCreateFile(dir, fileName);
			if (targetFile == null) {
				return result;
			}
			InputStream stream = new FileInputStream(targetFile);
			result = readStream(stream, true);
		} catch (Exception e) {
			Log.d(tag, "readFromPrivateFile, e=" + e);
		}
		result = result != null ? result : "";
		return result;
	}

	/**
	 * Works like writeToPrivateFile but under the external cache directory; when
	 * getExternalCacheDir gives null, getOrCreateFile returns null and the result is false.
	 */
	public static boolean writeToExternalFile(Context context,
			String filePath, String content, boolean append) {
		boolean result = false;
		try {
			File dir = context.getExternalCacheDir();
			File targetFile = getOrCreateFile(dir, filePath);
			if (targetFile != null) {
				FileOutputStream stream = new FileOutputStream(targetFile, append);
				result = writeStream(stream, content, true);
			}
		} catch (Exception e) {
			Log.d(tag, "writeToExternalPrivateFile, e=" + e);
		}
		return result;
	}

	/**
	 * Returns null, not "", when the external cache directory is missing or the file cannot be
	 * opened; a missing file is created empty and read as "".
	 */
	public static String readFromExternalFile(Context context, String fileName) {
		String result = null;
		try {
			File dir = context.getExternalCacheDir();
			File targetFile = getOrCreateFile(dir, fileName);
			if (targetFile != null) {
				InputStream stream = new FileInputStream(targetFile);
				result = readStream(stream, true);
			}
		} catch (Exception e) {
			Log.d(tag, "readFromExternalFile, e=" + e);
		}
		return result;
	}

	/**
	 * Splits filePath at its last '/', so "logs/2/a.txt" under dir gives folder dir/logs/2 and
	 * file a.txt, while a path with no slash stays directly in dir. Creates the folders and an
	 * empty file if missing; returns null when dir is null, either creation fails, or an exception
	 * occurs.
	 */
	private static File getOrCreateFile(File dir, String filePath) {
		File result = null;
		try {
			if (dir != null) {
				String targetDir = null;
				int index = filePath.lastIndexOf("/");
				if (index >= 0) {
					targetDir = filePath.substring(0, index);
					filePath = filePath.substring(index + 1);
				}
				if (targetDir != null) {
					dir = new File(dir.getAbsolutePath() + "/" + targetDir);
				}
				// mkdirs runs only when the folder is absent, so an existing folder counts as
				// success.
				boolean exists = dir.exists() || dir.mkdirs();
				if (exists) {
					File targetFile = new File(dir, filePath);
					exists = targetFile.exists() || targetFile.createNewFile();
					if (exists) {
						result = targetFile;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null for a null context or path, or when the asset cannot be opened.
	 */
	public static String readFromAssets(Context context, String path) {
		String result = null;
		if (context != null && path != null) {
			try {
				InputStream stream = context.getAssets().open(path);
				result = readStream(stream, true);
			} catch (Exception e) {
				Log.d(tag, "readFromAssertFile, e=" + e);
			}
		}
		return result;
	}

	/**
	 * An unknown resId makes openRawResource throw, which is caught here and gives null.
	 */
	public static String readFromRawResource(Context context, int resId) {
		String result = null;
		if (context != null) {
			try {
				InputStream stream = context.getResources().openRawResource(resId);
				result = readStream(stream, true);
			} catch (Exception e) {
				Log.d(tag, "readFromAssertFile, e=" + e);
			}
		}
		return result;
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks until end of stream and decodes the bytes
	 * with the platform default charset. A read error is logged and the bytes gathered before it
	 * are still returned, so the result is never null.
	 */
	public static String readStream(InputStream stream, boolean closeInputStream) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		BufferedInputStream bufferedInputStream = null;
		try {
			bufferedInputStream = new BufferedInputStream(stream);
			byte[] buffer = new byte[bufferSize];
			int count = 0;
			while ((count = bufferedInputStream.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, count);
			}
		} catch (Exception e) {
			Log.d(tag, "readFromInputStream, e=" + e);
		} finally {
			IoUtils.closeQuietly(bufferedInputStream);
			if (closeInputStream) {
				IoUtils.closeQuietly(stream);
			}
		}
		return new String(byteArrayOutputStream.toByteArray());
	}

	/**
	 * Encodes content with the platform default charset and writes it through a buffer. A null
	 * content or a write error is logged and gives false, and the buffer is closed in every case.
	 */
	public static boolean writeStream(OutputStream stream, String content, boolean closeOutputStream) {
		BufferedOutputStream bufferedOutputStream = null;
		boolean result = false;
		try {
			bufferedOutputStream = new BufferedOutputStream(stream);
			bufferedOutputStream.write(content.getBytes(), 0, content.getBytes().length);
			// Setting result only after the flush makes true mean the bytes reached the underlying
			// stream, not just the buffer.
			bufferedOutputStream.flush();
			result = true;
		} catch (Exception e) {
			Log.d(tag, "writeToOutputStream, e=" + e);
		} finally {
			IoUtils.closeQuietly(bufferedOutputStream);
			if (closeOutputStream) {
				IoUtils.closeQuietly(stream);
			}
		}
		return result;
	}

	/**
	 * Deletes only within the internal files directory and creates nothing; returns false when the
	 * file does not exist or deletion fails.
	 */
	public static boolean deleteFile(Context context, String fileName) {
		boolean result = false;
		File dir = context.getFilesDir();
		if (dir != null) {
			File file = new File(dir, fileName);
			if (file.exists()) {
				result = file.delete();
			}
		}
		return result;
	}
}
