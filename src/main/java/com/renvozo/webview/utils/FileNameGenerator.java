/*
 * Builds file paths for saved media and cached web images. Save paths use the configured image
 * save path or DCIM/Camera, creating the directory first, and name files either by a timestamp or
 * by a hash of a URL. getUriForShareOthers turns a file into a Uri that other apps can open.
 */
package com.renvozo.webview.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.io.StorageUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.WebH5Config;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A class module to help generate unique image save path.
 */
public class FileNameGenerator {
    /**
     * The name has one-second resolution, so two saves in the same second get the same path.
     */
    public static String generateImageSavePath() {
        String savePath;
        WebH5Config config = CommonWebView.getWebH5Config();
        if (config != null && !TextUtils.isEmpty(config.getImageSavePath())) {
            savePath = config.getImageSavePath();
        } else {
            File DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            savePath = DCIM.toString() + File.separator + "Camera";
        }
        if (!FileUtils.isFileExist(savePath)) {
            FileUtils.createDir(savePath);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String date = format.format(new Date());

        return savePath + File.separator + "MT_" + date + ".jpg";
    }

    /**
     * Videos use the image save directory from the config; only the extension differs from
     * generateImageSavePath.
     */
    public static String generateVideoSavePath() {
        String savePath;
        WebH5Config config = CommonWebView.getWebH5Config();
        if (config != null && !TextUtils.isEmpty(config.getImageSavePath())) {
            savePath = config.getImageSavePath();
        } else {
            File DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            savePath = DCIM.toString() + File.separator + "Camera";
        }
        if (!FileUtils.isFileExist(savePath)) {
            FileUtils.createDir(savePath);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String date = format.format(new Date());

        return savePath + File.separator + "MT_" + date + ".mp4";
    }

    /**
     * Same directory rule, but the name comes from generate(url), so the same URL always maps to
     * the same file and a repeat save writes to that path again.
     */
    public static String generateImageSavePath(String url) {
        String savePath;
        WebH5Config config = CommonWebView.getWebH5Config();
        if (config != null && !TextUtils.isEmpty(config.getImageSavePath())) {
            savePath = config.getImageSavePath();
        } else {
            File DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            savePath = DCIM.toString() + File.separator + "Camera";
        }
        if (!FileUtils.isFileExist(savePath)) {
            FileUtils.createDir(savePath);
        }

        return savePath + File.separator + "MT_" + generate(url) + ".jpg";
    }

    public static String generateImageCachePath() {
        // Uses a millisecond timestamp rather than a formatted date, under a WebView folder inside
        // the app cache directory.
        String savePath = StorageUtils.getCacheDir(BaseApplication.getApplication()) + File.separator + "WebView";
        if (!FileUtils.isFileExist(savePath)) {
            FileUtils.createDir(savePath);
        }

        return savePath + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 根据url生成唯一的文件名
     */
    static String generate(String url) {
        // getBytes uses the platform default charset, so the hash depends on it for non-ASCII
        // URLs.
        byte[] md5 = getMD5(url.getBytes());
        // The 16 digest bytes are read as a signed two's-complement number, so abs() removes the
        // sign. Base 36 then gives a name of at most 25 lowercase letters and digits.
        BigInteger bi = new BigInteger(md5).abs();

        return bi.toString(36);
    }

    private static byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    public static Uri getUriForShareOthers(Context context, File file) {
        Uri uri;
        if ((Build.VERSION.SDK_INT) > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
