/*
 * Keeps a bitmap, as a hex string, of which packages from an expected list are installed on the
 * device. Installed packages come from the PackageManager or from single add and remove calls. The
 * expected list comes from setExpectedPackages or from a shared-preferences cache keyed by the
 * current date formatted with InstallPackageEntity.FORMAT. applyChange merges the two under the
 * object's lock: a full recompute intersects them and reports to a weakly held listener, while a
 * single add or remove updates the intersection in place without notifying. Each expected entry's
 * 1-based index picks its bit, and getHexCode hands out the current string, optionally through a
 * transformer.
 */
package com.renvozo.business.ads.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.entity2.InstallPackageEntity;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.util.pool.AsyncPool;
import com.renvozo.business.ads.core.data.cache.preference.SharedPreferencesHelper;
import com.renvozo.business.ads.core.data.net.b.JsonParser2;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * App已安装软件包过滤器
 *
 */

public class AppInstallFilter {
    public static final String TAG = "AppInstallFilter";
    private static final boolean DEBUG = LogUtils.enabled;

    private static final String TABLE_NAME = "table_af";

    /**
     * The private constructor means this is the only instance, so every caller shares its state.
     */
    public static AppInstallFilter INSTANCE = new AppInstallFilter();

    /**
     * Installed packages that are also expected; its entries carry the expected list's indexes,
     * which decide the bits.
     */
    private PackageSet expectedPackages;
    /**
     * Every package known to be installed, each with index -1, so these entries never set a bit
     * themselves.
     */
    private PackageSet installedPackages;

    /**
     * Last computed hex bitmap; null before the first computation or after reset, empty string
     * when a single update leaves no matches.
     */
    private String mBinaryCode;

    /**
     * Held weakly so the filter does not keep the listener alive; once it is collected,
     * notifications stop without error.
     */
    private WeakReference<FilterListener> callbackRef;

    private AppInstallFilter() {
    }

    /**
     * 更新已安装的app，清掉该包的过滤标记
     *
     * @param packageName 包名
     */
    @UiThread
    public void removePackage(final String packageName) {
        if (DEBUG) {
            LogUtils.debug(TAG, "remove a package:" + packageName);
        }
        updatePackage(PackageEntry.ACTION_REMOVE, packageName);
    }

    /**
     * 更新包
     *
     * @param action      行为 添加 移除
     * @param packageName 包名
     */
    private void updatePackage(final int action, final String packageName) {
        // Null or empty names are dropped here, before any work is queued.
        if (!TextUtils.isEmpty(packageName)) {
            // The change runs on a pool thread, so the UI-thread callers return at once and the
            // merge happens under applyChange's lock.
            AsyncPool.execute(TAG, new Runnable() {
                @Override
                public void run() {
                    // Index -1 because the real index is taken from the expected list;
                    // PackageEntry equality compares only package names.
                    applyChange(new PackageEntry(-1, action, packageName), null);
                }
            });
        }
    }

    /**
     * 更新已安装的app，增加该包的过滤标记
     *
     * @param packageName 包名
     */
    @UiThread
    public void addPackage(final String packageName) {
        if (DEBUG) {
            LogUtils.debug(TAG, "add a package:" + packageName);
        }
        updatePackage(PackageEntry.ACTION_ADD, packageName);
    }

    /**
     * 加载已安装的app
     *
     * @param context 上下文
     */
    @WorkerThread
    public void addInstalledPackages(Context context) {
        if (DEBUG) {
            LogUtils.debug(TAG, "add app installed package with " + context);
        }
        // Loads only once: a non-empty installed set, from an earlier load or from single adds,
        // skips the PackageManager query.
        if (context != null && (installedPackages == null || installedPackages.size() == 0)) {
            List<ApplicationInfo> apps = getInstalledApplications2(context);
            if (apps != null) {
                installedPackages = new PackageSet();

                for (ApplicationInfo app : apps) {
                    PackageEntry packageEntry = new PackageEntry(-1, PackageEntry.ACTION_ADD, app.packageName);
                    installedPackages.add(packageEntry);
                }
            }
            // A null entry and null expected set make applyChange fall back to the cached list and
            // do a full recompute, which notifies the listener.
            applyChange((PackageEntry) null, null);
        }
    }

    /**
     * app安装列表过来的包
     *
     * @param expected 包集合
     */
    @WorkerThread
    public void setExpectedPackages(PackageSet expected, FilterListener listener) {
        if (DEBUG) {
            LogUtils.debug(TAG, "add expected packages from server");
        }
        if (DEBUG) {
            if (expected != null && mBinaryCode != null && !mBinaryCode.isEmpty()) {
                LogUtils.debug(TAG, "add expected packages from server " +
                        "expected = [" + expected + "], mBinaryCode = [" + mBinaryCode + "]");
            }
        }

        // Replaces any earlier listener; passing null turns notifications off, since get() then
        // returns null.
        callbackRef = new WeakReference<>(listener);

        // A null expected set falls back to the cached one inside applyChange.
        applyChange((PackageEntry) null, expected);
    }

    /**
     * Synchronized because pool tasks from add and remove and worker-thread calls can reach it at
     * the same time. With an entry it updates incrementally; without one it recomputes the whole
     * intersection.
     */
    private synchronized void applyChange(PackageEntry added, PackageSet expected) {
        if (installedPackages == null) {
            installedPackages = new PackageSet();
        }

        if (expectedPackages == null) {
            expectedPackages = new PackageSet();
        }

        if (expected == null) {
            // The cache read happens on every call without an expected set, including each single
            // add or remove.
            expected = loadCachedPackages();
        }

        if (added != null) {
            switch (added.action) {
                case PackageEntry.ACTION_ADD:
                    // An install that is not in the expected list only grows the installed set,
                    // and the bitmap stays the same.
                    installedPackages.add(added);
                    if (expected != null && expected.contains(added)) {
                        // 使用配置表中的原数据（带序号）
                        expectedPackages.add(expected.get(expected.indexOf(added)));
                    }
                    break;
                case PackageEntry.ACTION_REMOVE:
                    // ArrayList.remove uses the entry's equals, which compares names, so the -1
                    // entry also removes the indexed copy.
                    installedPackages.remove(added);
                    expectedPackages.remove(added);
                    break;
                default:
                    break;
            }
            if (DEBUG) {
                LogUtils.debug(TAG, "single update hex code: old " + mBinaryCode);
            }
            // An empty intersection gives an empty string here, while a full recompute of an empty
            // set yields "0" from toHexString.
            if (expectedPackages.size() == 0) {
                mBinaryCode = "";
            } else {
                // No listener call on this path; the new value is visible only through getHexCode.
                mBinaryCode = expectedPackages.toHexString();
            }
            if (DEBUG) {
                LogUtils.debug(TAG, "single update hex code: new " + mBinaryCode);
            }
        } else {
            updateHexCode(expected);
        }
    }

    private void updateHexCode(PackageSet expected) {
        // With no expected list (none passed, nothing cached, or the cache did not parse), the
        // listener gets onCleared and the previous code and intersection are left as they were.
        if (expected == null || installedPackages == null) {
            if (callbackRef != null && callbackRef.get() != null) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "update hex code failure");
                }
                callbackRef.get().onCleared();
            }
            return;
        }

        // Builds a new set, so a PackageSet previously held in expectedPackages is no longer used.
        expectedPackages = intersect(installedPackages, expected);

        if (DEBUG) {
            LogUtils.debug(TAG, "update hex code: old " + mBinaryCode);
        }
        // Notifies on every recompute, even when the string is unchanged.
        mBinaryCode = expectedPackages.toHexString();
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onHexCodeChanged(mBinaryCode);
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "update hex code: new " + mBinaryCode);
        }
    }

    /**
     * 缓存packageSet
     *
     * @param set 包集合数据
     */
    public void saveHexCode(String set) {
        // Written under the key loadCachedPackages reads, built from the current date, so a value
        // is found only while the formatted date stays the same.
        SharedPreferencesHelper.putString(TABLE_NAME,
                InstallPackageEntity.FORMAT.format(new Date()), set);
    }

    private PackageSet loadCachedPackages() {
        String hexCode = SharedPreferencesHelper.getString(TABLE_NAME,
                InstallPackageEntity.FORMAT.format(new Date()), null);
        PackageSet packageSet = null;
        try {
            // Any exception from the parser is dropped and leaves the result null, which
            // applyChange treats as no expected list.
            packageSet = JsonParser2.INSTALL_APPS_PARSER.parse(hexCode);
        } catch (Exception e) {
        }
        return packageSet;
    }

    /**
     * 转换hexCode
     *
     * @param transformer 转换器
     * @return 转换后的hexCode，为空时返回空串
     */
    public String getHexCode(CodeTransformer transformer) {
        // The transformed value replaces the stored code, so later calls and the next transform
        // start from it.
        if (transformer != null) {
            String codeNew = transformer.transform(mBinaryCode);
            if (!TextUtils.equals(codeNew, mBinaryCode)) {
                mBinaryCode = codeNew;
            }
        }
        // Null, before any computation or after reset, is returned as an empty string.
        return mBinaryCode == null ? "" : mBinaryCode;
    }

    /**
     * 重置过滤器
     */
    void reset() {
        // Because installedPackages becomes null, the next addInstalledPackages queries the
        // PackageManager again.
        mBinaryCode = null;
        installedPackages = null;
        expectedPackages = null;
        callbackRef = null;
    }

    /**
     * 交集
     *
     * @param current   当前包集合
     * @param indicated 指定包集合
     * @return 交集
     */
    private PackageSet intersect(PackageSet current, PackageSet indicated) {
        PackageSet intersection = new PackageSet();
        if (indicated != null) {
            // Entries are taken from indicated, so their indexes survive into the result, in
            // indicated's order; matching is by package name.
            for (PackageEntry p : indicated) {
                if (current != null && current.contains(p)) {
                    intersection.add(p);
                }
            }
        }
        return intersection;
    }

    private static List<ApplicationInfo> getInstalledApplications2(Context context) {
        // Flag 0 asks for the installed applications with no extra information.
        return context == null ? null : context.getPackageManager().getInstalledApplications(0);
    }

    /**
     * 过滤结果回调
     */
    public interface FilterListener {
        /**
         * 更新包
         *
         * @param aHexCode 新的hexCode
         */
        void onHexCodeChanged(String aHexCode);

        /**
         * 清理包
         */
        void onCleared();
    }

    public interface CodeTransformer {

        /**
         * 转换HexCode
         *
         * @param aHexCode 原hexCode
         * @return 转换后的hexCode
         */
        String transform(String aHexCode);
    }

    /**
     * 每一个包对应一个record
     */
    public static final class PackageEntry extends PackageItemInfo {
        public static final int ACTION_ADD = 1;
        public static final int ACTION_REMOVE = 2;

        /**
         * -1 marks an entry without a position in the expected list.
         */
        final int index; // 1-based index
        final int action;

        public PackageEntry(int index, int action, String packageName) {
            this.index = index;
            this.action = action;
            this.packageName = packageName;
        }

        @Override
        public String toString() {
            return "{" + packageName + ":" + index + ":" + action + "}";
        }

        @Override
        public boolean equals(Object obj) {
            // Only the package name counts, so two entries with different index or action are
            // equal.
            return obj != null && obj instanceof PackageEntry && this.packageName.equals(((PackageEntry) obj).packageName);
        }
    }

    /**
     * 包集合
     */
    public static final class PackageSet extends ArrayList<PackageEntry> {

        int maxIndex = 0;

        private static final int MAX_SIZE = 500;
        private static final long serialVersionUID = -4253064367610919537L;

        static PackageSet fromApplications(List<ApplicationInfo> apps) {
            if (apps == null) {
                return null;
            }
            PackageSet set = new PackageSet();
            for (ApplicationInfo app : apps) {
                set.add(new PackageEntry(-1, PackageEntry.ACTION_ADD, app.packageName));
            }
            return set;
        }


        /**
         * Scans for the largest index, starting from the stored field; a value above MAX_SIZE
         * resets it to 0, which makes toHexString return "0".
         */
        private int computeMaxIndex() {
            for (PackageEntry entry : this) {
                if (entry.index > maxIndex) {
                    maxIndex = entry.index;
                }
            }
            if (maxIndex > MAX_SIZE) {
                maxIndex = 0;
            }
            return maxIndex;
        }

        /**
         * 按包序号生成位图，转换成16进制字符串
         *
         * @return 16进制字符串
         */
        public String toHexString() {
            String hexString = "0";
            BigInteger result = BigInteger.valueOf(0);
            int size = this.size();
            int maxIndex = computeMaxIndex();
            if (maxIndex > MAX_SIZE) {
                return hexString;
            }
            // Bit i is set when some entry has index i + 1. Example: indexes 1, 3 and 4 give
            // maxIndex 4 and bits 0, 2 and 3, binary 1101, returned as "d".
            for (int i = 0; i < maxIndex; i++) {
                int j = 0;
                // Linear search per bit, so the cost is maxIndex times size; entries with index -1
                // never match.
                while (j < size && (i + 1) != this.get(j).index) {
                    j++;
                }
                BigInteger hint = BigInteger.valueOf(1);
                result = j < size ? hint.shiftLeft(i).or(result) : result;
            }
            // Lowercase hex with no leading zeros, as BigInteger.toString(16) gives it.
            hexString = result.toString(16);
            return hexString;
        }
    }
}
