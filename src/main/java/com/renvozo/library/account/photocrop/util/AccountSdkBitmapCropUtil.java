/*
 * Builds three fixed JPEG paths for photo cropping, each a file under a photoCrop folder in the
 * app's external files directory, and deletes whichever of them exist. The path getters share the
 * same pattern, and deletePhoto uses them to find the files it clears.
 */
package com.renvozo.library.account.photocrop.util;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.FileUtils;

import java.io.File;

/**
 * 
 * 剪切大图路径<br>
 * 压缩
 * 
 * 
 */
public class AccountSdkBitmapCropUtil {



    /**
     * 压缩目标路径
     */
    private static final String ACCOUNT_COMPRESS_PATH = "photoCrop/compressed.jpg";

    /**
     * 剪切目标路径
     */
    private static final String ACCOUNT_CROP_PATH = "photoCrop/crop.jpg";

    /**
     * 相机原始剪切目标路径
     */
    private static final String ACCOUNT_CAMERA_CROP_PATH = "photoCrop/camera_crop.jpg";


    /**
     * The File object is built whether or not the external files directory exists. With a null
     * parent, java.io.File treats the child as a path relative to the working directory.
     */
    public static String getPhotoCompressPath() {
        File file = new File(BaseApplication.getApplication().getExternalFilesDir(null), ACCOUNT_COMPRESS_PATH);
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            return "";
        }
    }

    public static String getPhotoCropPath() {
        File file = new File(BaseApplication.getApplication().getExternalFilesDir(null), ACCOUNT_CROP_PATH);
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            return "";
        }
    }

    public static String getCameraCropPath() {
        File file = new File(BaseApplication.getApplication().getExternalFilesDir(null), ACCOUNT_CAMERA_CROP_PATH);
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * 删除文件
     */
    public static void deletePhoto() {
        // Each file is deleted only if it exists. Any exception is swallowed, so a failure leaves
        // the remaining files untouched and is never reported to the caller.
        try {

            final String compressPath = getPhotoCompressPath();

            if (new File(compressPath).exists()) {
                FileUtils.deleteFile(compressPath);
            }

            final String cropPath = getPhotoCropPath();

            if (new File(cropPath).exists()) {
                FileUtils.deleteFile(cropPath);
            }

            final String cameraCropPath = getCameraCropPath();

            if (new File(cameraCropPath).exists()) {
                FileUtils.deleteFile(cameraCropPath);
            }

        } catch (Exception e) {
        }
    }

}
