/*
 * Static helpers for the download list: choosing a file icon from the MIME type or extension, with
 * APK icons parsed in the background into a shared LRU cache; mapping OkDownload task statuses and
 * end causes to integer codes and judging which codes are retryable; formatting progress, sizes
 * and dates; building open, share and dialog objects; and flattening header maps to a string and
 * back. Icon loading runs loadFileIcon, then the extension or APK helper, with the view's tag
 * holding the path the view currently shows. serializeMap and deserializeMap depend on the same
 * two separators.
 */
package com.renvozo.mobile.browser.lib.download.consumer.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.browser.lib.download.R;
import com.renvozo.mobile.browser.lib.download.consumer.DownloadItemList;
import com.renvozo.mobile.browser.lib.download.consumer.DownloadRequest;
import com.renvozo.mobile.browser.lib.download.consumer.annotation.EndType;
import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;
import com.renvozo.mobile.browser.lib.download.consumer.ui.DownloadAdapter;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightAlertDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DownloadFileUtils {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private static final String TEXT_MIME_PREFIX = "text/";

    /**
     * Capacity of thumbnailCache; LruCache's default sizeOf counts each entry as 1, so this caps
     * the cache at 100 drawables.
     */
    private static final int MAX_CACHE_SIZE = 100;
    private static final String PAIR_SEPARATOR = "#";
    private static final String ENTRY_SEPARATOR = "|";

    /**
     * Exact MIME type to icon resource; loadFileIcon checks this first.
     */
    private static ArrayMap<String, Integer> mimeIconMap = new ArrayMap<>();
    /**
     * Extension to icon, the fallback when the MIME type is empty or unmapped; lookups are
     * case-sensitive, so "photo.JPG" gets the default icon.
     */
    private static ArrayMap<String, Integer> extensionIconMap = new ArrayMap<>();
    /**
     * Delivers APK icon results back to the main thread, where the ImageView may be touched.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by APK path and shared by all views; filled by a background task and read on the main
     * thread.
     */
    private static final LruCache<String, Drawable> thumbnailCache = new LruCache<>(MAX_CACHE_SIZE);

    /**
     * FileProvider authority used on Android N and later by createOpenFileIntent and shareFiles;
     * it must be set before those calls.
     */
    public static String authority;

    static {
        mimeIconMap.put("application/zip", R.drawable.lib_download_icon_zip);
        mimeIconMap.put("application/x-rar-compressed", R.drawable.lib_download_icon_zip);
        mimeIconMap.put("application/vnd.ms-excel", R.drawable.lib_download_icon_excel);
        mimeIconMap.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                R.drawable.lib_download_icon_excel);
        mimeIconMap.put("application/vnd.openxmlformats-officedocument.spreadsheetml.template",
                R.drawable.lib_download_icon_excel);
        mimeIconMap.put("application/mspowerpoint", R.drawable.lib_download_icon_ppt);
        mimeIconMap.put("application/vnd.openxmlformats-officedocument.presentationml.presentation",
                R.drawable.lib_download_icon_ppt);
        mimeIconMap.put("application/vnd.openxmlformats-officedocument.presentationml.template",
                R.drawable.lib_download_icon_ppt);
        mimeIconMap.put("application/vnd.openxmlformats-officedocument.presentationml.slideshow",
                R.drawable.lib_download_icon_ppt);
        mimeIconMap.put("application/msword", R.drawable.lib_download_icon_word);
        mimeIconMap.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                R.drawable.lib_download_icon_word);
        mimeIconMap.put("application/pdf", R.drawable.lib_download_icon_pdf);
        extensionIconMap.put("zip", R.drawable.lib_download_icon_zip);
        extensionIconMap.put("xls", R.drawable.lib_download_icon_excel);
        extensionIconMap.put("ppt", R.drawable.lib_download_icon_ppt);
        extensionIconMap.put("word", R.drawable.lib_download_icon_word);
        extensionIconMap.put("pdf", R.drawable.lib_download_icon_pdf);
        extensionIconMap.put("bmp", R.drawable.lib_download_icon_pic);
        extensionIconMap.put("dib", R.drawable.lib_download_icon_pic);
        extensionIconMap.put("gif", R.drawable.lib_download_icon_pic);
        extensionIconMap.put("jfif", R.drawable.lib_download_icon_pic);
        extensionIconMap.put("jpe", R.drawable.lib_download_icon_pic);
        extensionIconMap.put("jpeg", R.drawable.lib_download_icon_pic);
        extensionIconMap.put("jpg", R.drawable.lib_download_icon_pic);
        extensionIconMap.put("png", R.drawable.lib_download_icon_pic);
        extensionIconMap.put("tif", R.drawable.lib_download_icon_pic);
        extensionIconMap.put("tiff", R.drawable.lib_download_icon_pic);
        extensionIconMap.put("ico", R.drawable.lib_download_icon_pic);
        extensionIconMap.put("webp", R.drawable.lib_download_icon_pic);
    }

    /**
     * 动态加载文件图标
     */
    public static void loadFileIcon(ImageView imageView, String path, String mimeType, boolean toLoadApkIcon) {
        // Tags the view with the path it now shows, so a late APK icon result can check which path
        // the view is bound to after being reused.
        imageView.setTag(R.id.lib_download_iv_id, path);
        int iconId = R.drawable.lib_download_icon_default;
        if (!TextUtils.isEmpty(mimeType)) {
            Integer integer = mimeIconMap.get(mimeType);
            if (integer != null) {
                iconId = integer.intValue();
            } else if (APK_MIME_TYPE.equals(mimeType) || path.toLowerCase().endsWith(".apk")) {
                loadApkIcon(new WeakReference<>(imageView), path, toLoadApkIcon);
                return;
            } else if (mimeType.startsWith(TEXT_MIME_PREFIX)) {
                iconId = R.drawable.lib_download_icon_txt;
            } else {
                // Unmapped, non-APK, non-text types fall back to the extension:
                // "application/octet-stream" for "a.png" still gets the picture icon.
                iconId = getIconByExtension(path);
            }
        } else {
            iconId = getIconByExtension(path);
        }
        imageView.setImageResource(iconId);
    }

    private static Integer getIconByExtension(String filePath) {
        String extension = getFileExtension(filePath);

        // A path with no dot has no extension and gets the default icon.
        if (extension == null) return R.drawable.lib_download_icon_default;
        if (extensionIconMap.containsKey(extension)) {
            return extensionIconMap.get(extension);
        } else {
            return R.drawable.lib_download_icon_default;
        }
    }

    private static void loadApkIcon(final WeakReference<ImageView> viewRef, final String apkPath, boolean toLoadApkIcon) {
        ImageView imageView = viewRef.get();
        if (imageView == null) {
            return;
        }
        // When APK icons are not wanted, the generic APK icon is shown without touching the cache
        // or the package manager.
        if (!toLoadApkIcon) {
            imageView.setImageResource(R.drawable.lib_download_icon_apk);
            return;
        }

        // A cache hit is applied at once, on the calling thread.
        Drawable drawable = thumbnailCache.get(apkPath);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            return;
        }

        // Parsing the archive is handed to TaskExecutor; only the weak reference is captured, so
        // the task does not keep the view alive.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ImageView view = viewRef.get();
                if (view == null) {
                    return;
                }
                PackageManager packageManager = view.getContext().getApplicationContext().getPackageManager();
                // getPackageArchiveInfo returns null for a file it cannot parse; nothing is cached
                // then, and the main-thread step shows the generic APK icon.
                PackageInfo info = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    ApplicationInfo applicationInfo = info.applicationInfo;
                    // The archive is not installed, so its paths are set here for loadIcon to read
                    // the icon from the file itself.
                    applicationInfo.sourceDir = apkPath;
                    applicationInfo.publicSourceDir = apkPath;
                    Drawable icon = applicationInfo.loadIcon(packageManager);
                    thumbnailCache.put(apkPath, icon);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView view = viewRef.get();
                        if (view == null) {
                            return;
                        }
                        // Uses the view's current tag rather than apkPath: if the view was rebound
                        // meanwhile, it shows the cached icon for its new path, or the generic APK
                        // icon when none is cached.
                        String path = (String) view.getTag(R.id.lib_download_iv_id);
                        if (path != null) {
                            Drawable drawable1 = thumbnailCache.get(path);
                            if (drawable1 != null) {
                                view.setImageDrawable(drawable1);
                            } else {
                                view.setImageResource(R.drawable.lib_download_icon_apk);
                            }
                        }
                    }
                });
            }
        });
    }

    private static String getFileExtension(String path) {
        String extension = null;
        if (path != null) {
            // Takes everything after the last dot, so "a/b.tar.gz" gives "gz" and "a." gives an
            // empty string; a dot only in a directory name yields a string containing '/', which
            // matches no entry.
            int lastDotIndex = path.lastIndexOf(".");
            if (lastDotIndex >= 0) {
                extension = path.substring(lastDotIndex + 1, path.length());
            }
        }
        return extension;
    }

    public static boolean isApkMimeType(String mimeType) {
        // Exact match only; null or an empty type returns false.
        return APK_MIME_TYPE.equals(mimeType);
    }

    /**
     * bean方式解析path
     */
    public static int getTaskStatus(DownloadResponse response) {
        // Asks OkDownload's StatusUtil for the task identified by URL, parent directory and file
        // name, then converts the result with mapTaskStatus.
        StatusUtil.Status status = StatusUtil.getStatus(response.getUrl(), response.getParentPath(), response.getFileName());
        return mapTaskStatus(status);
    }

    public static int mapTaskStatus(StatusUtil.Status taskStatus) {
        // 未列出的状态返回4
        int status = 4;
        switch (taskStatus) {
            case COMPLETED:
                status = 2;
                break;
            case PENDING:
                status = 0;
                break;
            case RUNNING:
                status = 1;
                break;
            case IDLE:
                status = 3;
                break;
            default:
                break;
        }
        return status;
    }

    @EndType
    public static int mapDownloadError(Context context, EndCause cause, Exception realCause,
                                       boolean isInactiveCancel) {
        // Stays -1 for any EndCause not listed in the switch.
        int endType = -1;
        switch (cause) {
            case COMPLETED:
                endType = 0;
                break;
            case CANCELED:
                // CANCELED splits on isInactiveCancel: true gives 2 and false gives 7;
                // isRetryableError treats both as not retryable.
                endType = !isInactiveCancel ? 7 : 2;
                break;
            case FILE_BUSY:
                endType = 3;
                break;
            case SAME_TASK_BUSY:
                endType = 4;
                break;
            case PRE_ALLOCATE_FAILED:
                endType = 5;
                break;
            case ERROR:
                // Connectivity is checked before realCause is inspected, so an offline device
                // always gets 6 whatever the exception says.
                boolean isNetworkAvailable = DownloadNetworkUtils.isNetworkAvailable(context);
                // 无网络或连接超时/中断时返回6，其他错误返回1
                if (!isNetworkAvailable) {
                    endType = 6;
                } else if (realCause == null || realCause.toString() == null) {
                    endType = 1;
                } else {
                    String msg = realCause.toString();
                    // Matches substrings of the exception's toString, which holds the class name
                    // and message, so a SocketException reading "Software caused connection abort"
                    // yields 6, as an offline device does.
                    if (msg.contains("Connection timed out") || msg.contains("Software caused connection abort")) {
                        endType = 6;
                    } else {
                        endType = 1;
                    }
                }
                break;
        }
        return endType;
    }

    public static String getProgressPercent(long currentOffset, long totalLenghth) {
        String text = "";
        // A zero or negative total, such as an unknown length, yields an empty string instead of a
        // division by zero.
        if (totalLenghth > 0) {
            // The percentage is truncated, not rounded: 999 of 1000 gives 99.9, shown as "99%"; an
            // offset above the total shows more than 100%.
            text = (int) ((float) currentOffset / (float) totalLenghth * 100) + "%";
        }
        return text;
    }

    public static String getProgressText(long currentOffset, long totalLength) {
        String text = "";
        if (totalLength > 0) {
            // E.g. 512000 of 1024000 bytes gives "50% (0.98 MB)", because 1000 KB already crosses
            // the KB limit in formatBytes.
            text = getProgressPercent(currentOffset, totalLength)
                    + " (" + formatBytes(totalLength) + ")";
        }
        return text;
    }

    private static String formatBytes(long bytes) {
        DecimalFormat df = new DecimalFormat("#.##");
        String text;
        // Units step by 1024 but switch as soon as the value reaches 1000, so 1,536,000 bytes is
        // 1500 KB, then 1.46 MB; 1000 to 1023 KB show below 1 MB, e.g. 0.98 MB, and "#.##" drops
        // trailing zeros, so 2048 bytes gives "2 KB".
        float temp = bytes / 1024f;
        if (temp < 1000) {
            text = df.format(temp) + " KB";
        } else if ((temp = temp / 1024) < 1000) {
            text = df.format(temp) + " MB";
        } else {
            // Anything from 1000 MB upward is shown in GB, the largest unit.
            temp = temp / 1024;
            text = df.format(temp) + " GB";
        }
        return text;
    }

    public static String formatFileSize(long bytes) {
        // Zero or negative sizes give an empty string; formatBytes alone would print "0 KB".
        return bytes > 0 ? formatBytes(bytes) : "";
    }

    public static String formatDate(long timestamp) {
        // Today's year and day-of-year are read before the same Calendar is moved to the
        // timestamp, so both sides use the default time zone.
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        int currentDay = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTimeInMillis(timestamp);
        int targetYear = cal.get(Calendar.YEAR);
        int targetDay = cal.get(Calendar.DAY_OF_YEAR);
        // Year and day must both match; day-of-year alone would treat the same date in another
        // year as today.
        if (currentYear == targetYear && currentDay == targetDay) {
            // Today shows only hours and minutes, an earlier day this year shows month and day,
            // and other years add the year.
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(timestamp));
        } else if (currentYear == targetYear) {
            return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(timestamp));
        } else {
            return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(timestamp));
        }
    }

    /**
     * Returns false for 0, 2, 4, 6, 7 and -1, so among mapDownloadError's results only 1, 3 and 5
     * count as retryable: a generic ERROR while online (1) is retryable, an offline one (6) is
     * not.
     */
    public static boolean isRetryableError(@EndType int error) {
        return !(error == 0
                || error == 6
                || error == 2
                || error == 7
                || error == 4
                || error == -1);
    }

    /**
     * 判断文件是否存在，存在则创建打开该文件的Intent，否则返回null
     */
    public static Intent createOpenFileIntent(Context context, DownloadResponse downloadResponse) {
        // The file is located by parent path and file name, not by URL.
        File file = new File(downloadResponse.getParentPath(), downloadResponse.getFileName());
        Intent intent = null;
        if (file.exists()) {
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces the flags set so far with the read-URI grant alone, which lets
                // the receiving app read the content URI; NEW_TASK is added back below for
                // non-Activity contexts.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Needs authority to name this app's FileProvider; getUriForFile throws
                // IllegalArgumentException for a file outside the provider's configured paths.
                Uri contentUri = FileProvider.getUriForFile(context, authority, file);
                intent.setDataAndType(contentUri, downloadResponse.getMimeType());
            } else {
                intent.setDataAndType(Uri.fromFile(file), downloadResponse.getMimeType());
            }
            //如果不是activity类型的context需要加FLAG_ACTIVITY_NEW_TASK标记
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

    public static void openFile(Context context, DownloadResponse downloadResponse) {
        // Does nothing when the file is missing, since createOpenFileIntent then returns null.
        Intent intent = createOpenFileIntent(context, downloadResponse);
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(context, R.string.lib_download_toast_open_file_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    public static AlertDialog.Builder createMobileNetworkDialog(Context context) {
        // Only the title, alert icon and message are set; no buttons are added here, and the
        // dialog is not shown.
        AlertDialog.Builder builder = new DayNightAlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.lib_download_dialog_mobile_title))
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setMessage(context.getResources().getString(R.string.lib_download_dialog_mobile_content));
        return builder;
    }

    public static AlertDialog.Builder createDeleteDialog(Context context) {
        // Same shape as createMobileNetworkDialog, with the delete texts.
        AlertDialog.Builder builder = new DayNightAlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.lib_download_dialog_delete_title))
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setMessage(context.getResources().getString(R.string.lib_download_dialog_delete_content));
        return builder;
    }

    public static boolean shareFiles(Activity activity,
                                     DownloadItemList dataList,
                                     DownloadAdapter downloadAdapter) {
        // Stays false on both early branches, which only show a toast; it becomes true once the
        // chooser has been started.
        boolean isSucceed = false;
        Intent shareIntent = new Intent();
        if (dataList.getCheckedResponseRefs().size() == 0) {
            ToastUtil.showToast(activity, R.string.lib_download_toast_file_not_choose, Toast.LENGTH_SHORT);
        } else if (dataList.hasActiveItem()) {
            dataList.uncheckActiveItems();
            downloadAdapter.notifyEditModeListener();
            dataList.notifyDataChanged();
            ToastUtil.showToast(activity, R.string.lib_download_toast_share_un_complete_response, Toast.LENGTH_SHORT);
        } else {
            //分享多个文件
            List<DownloadResponse> downloadResponseRefs = dataList.getCheckedResponseRefs();
            // Several files use ACTION_SEND_MULTIPLE with a URI list and one merged MIME type;
            // null MIME types are left out of the merge.
            if (downloadResponseRefs.size() > 1) {
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> imageUris = new ArrayList<>();
                ArrayList<String> mimeTypes = new ArrayList<>();
                for (DownloadResponse downloadResponse : downloadResponseRefs) {
                    File shareFile = new File(downloadResponse.getParentPath(), downloadResponse.getFileName());
                    Uri shareUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // setFlags stores the same value on each pass, so after the loop only the
                        // read grant is set.
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareUri = FileProvider.getUriForFile(activity, authority, shareFile);
                    } else {
                        shareUri = Uri.fromFile(shareFile);
                    }
                    String fileName = downloadResponse.getFileName();
                    String type = downloadResponse.getMimeType();
                    imageUris.add(shareUri);
                    if (type != null) {
                        mimeTypes.add(type);
                    }
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                String type = mergeMimeTypes(mimeTypes);
                shareIntent.setType(type);
            } else {
                // With exactly one checked file this loop runs once, giving ACTION_SEND with that
                // file's URI and MIME type.
                for (DownloadResponse downloadResponse : downloadResponseRefs) {
                    File shareFile = new File(downloadResponse.getParentPath(), downloadResponse.getFileName());
                    String _Title = downloadResponse.getFileName();
                    String _Type = downloadResponse.getMimeType();
                    Uri shareUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareUri = FileProvider.getUriForFile(activity, authority, shareFile);
                    } else {
                        shareUri = Uri.fromFile(shareFile);
                    }
                    shareIntent.setAction(Intent.ACTION_SEND);// 设置分享行为
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    shareIntent.setType(_Type);// 设置分享内容的类型
                }
            }
            // The share goes through a system chooser titled with the share-way string.
            activity.startActivity(Intent.createChooser(shareIntent, activity.getText(R.string.lib_download_dialog_share_way)));
            isSucceed = true;
        }
        return isSucceed;
    }

    private static String mergeMimeTypes(ArrayList<String> mimeTypes) {
        String type = getCommonElement(mimeTypes);
        if (type == null) {
            ArrayList<String> types = new ArrayList<>();
            for (String t : mimeTypes) {
                if (t != null) {
                    int slash = t.indexOf('/');
                    // A type without a slash is kept whole as its top-level part.
                    types.add(slash >= 0 ? t.substring(0, slash) : t);
                }
            }
            type = getCommonElement(types);
            if (type != null) {
                type = type + "/*";
            } else {
                type = "*/*";
            }
        }
        return type;
    }

    private static String getCommonElement(Collection<String> strings) {
        // Returns the shared value when every element equals the first, else null; an empty
        // collection also gives null.
        boolean common = true;
        String res = null;
        for (String s : strings) {
            if (res == null)
                res = s;
            else {
                if (!res.equals(s)) {
                    common = false;
                    break;
                }
            }
        }
        return common ? res : null;
    }

    public static String buildTaskKey(DownloadRequest downloadRequest) {
        String mimeType = downloadRequest.getMimeType();
        String fileName = downloadRequest.getFileName();
        // An empty or null MIME type builds the key from the file name alone; otherwise both feed
        // DownloadKeyUtils.generateKey.
        return TextUtils.isEmpty(mimeType) ? DownloadKeyUtils.generateKeyFromName(fileName)
                : DownloadKeyUtils.generateKey(mimeType, fileName);
    }

    public static String serializeMap(Map<String, List<String>> requestHeaders) {
        // Only the first value of each header is kept, so multi-valued headers lose their later
        // values.
        Map<String, String> mapToStore = unwrapFirstValues(requestHeaders);
        StringBuffer buffer = new StringBuffer();
        Set<String> keys = mapToStore.keySet();
        for (final String key : keys) {
            // Each entry becomes key#value followed by |, trailing separator included: {Range:
            // [bytes=0-]} gives "Range#bytes=0-|". Keys and values must not contain # or |, since
            // deserializeMap splits on both.
            buffer.append(key + PAIR_SEPARATOR + mapToStore.get(key)).append(ENTRY_SEPARATOR);
        }
        return buffer.toString();
    }

    public static Map<String, List<String>> deserializeMap(String str) {
        if (TextUtils.isEmpty(str)) {
            return new HashMap<>();
        }
        Map<String, String> headers = new HashMap<>();
        // The pipe is escaped because split takes a regex and a bare | matches the empty string;
        // split drops the empty piece after the final |.
        String[] pairs = str.split("\\" + ENTRY_SEPARATOR);
        for (String pair : pairs) {
            String[] keyValue = pair.split(PAIR_SEPARATOR);
            // Pieces without a # or with an empty value split to one element and are skipped; for
            // "a#b#c" only "b" becomes the value.
            if (keyValue.length > 1) {
                headers.put(keyValue[0], keyValue[1]);
            }
        }
        return wrapValuesInLists(headers);
    }

    private static Map<String, List<String>> wrapValuesInLists(Map<String, String> headers) {
        // Builds a new map holding one single-element ArrayList per key, the shape serializeMap
        // accepts.
        Map<String, List<String>> result = new HashMap<>(headers.size());
        Set<String> keys = headers.keySet();
        for (final String key : keys) {
            List<String> list = new ArrayList<>();
            list.add(headers.get(key));
            result.put(key, list);
        }
        return result;
    }

    private static Map<String, String> unwrapFirstValues(Map<String, List<String>> strings) {
        Map<String, String> result = new HashMap<>(strings.size());
        Set<String> keys = strings.keySet();
        for (final String key : keys) {
            List<String> list = strings.get(key);
            // An empty list or an empty first value drops the key, even when a later value is
            // non-empty.
            if (list.size() > 0) {
                String value = list.get(0);
                if (!TextUtils.isEmpty(value)) {
                    result.put(key, value);
                }
            }
        }

        return result;
    }

}
