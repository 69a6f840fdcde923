/*
 * Builds the list of sensitive programs declared in an XML resource, keeping only the entries that
 * match this device. findSecurityPrograms walks the XML events and passes each SecurityProgram
 * element's attributes to parseSecurityProgram. That method filters by device brand and
 * manufacturer and, when a package is named, requires that package to be installed. Each kept
 * entry carries an intent that either launches the app or opens an app-details settings page.
 * Parse failures are logged and return null rather than a partial list.
 */
package com.renvozo.library.camera.security;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.XmlRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.R;
import com.renvozo.library.camera.util.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 敏感程序搜索器，可根据res/xml文件内容返回本机安装的敏感程序结构集合。
 */
public class SecurityProgramFinder {
    private Context context;

    public SecurityProgramFinder(Context context) {
        // Keeps the application context, so the finder holds no reference to a shorter-lived
        // context that was passed in.
        this.context = context.getApplicationContext();
    }

    @Nullable
    private MTCamera.SecurityProgram parseSecurityProgram(@NonNull final AttributeSet attrSet) {
        TypedArray a = context.obtainStyledAttributes(attrSet, R.styleable.MTCameraSecurityProgram);

        String name = a.getString(R.styleable.MTCameraSecurityProgram_name);
        String packageName = a.getString(R.styleable.MTCameraSecurityProgram_packageName);
        String brand = a.getString(R.styleable.MTCameraSecurityProgram_brand);
        String manufacturer = a.getString(R.styleable.MTCameraSecurityProgram_manufacturer);
        String type = a.getString(R.styleable.MTCameraSecurityProgram_type);
        String value = a.getString(R.styleable.MTCameraSecurityProgram_value);

        // An empty brand or manufacturer attribute places no constraint. A non-empty one must
        // equal Build.BRAND or Build.MANUFACTURER, ignoring case, or the entry is dropped.
        boolean typeMatches = true;
        if (!TextUtils.isEmpty(brand) && !Build.BRAND.equalsIgnoreCase(brand)) {
            typeMatches = false;
        }
        if (!TextUtils.isEmpty(manufacturer) && (!typeMatches || !Build.MANUFACTURER.equalsIgnoreCase(manufacturer))) {
            typeMatches = false;
        }

        MTCamera.SecurityProgram result = null;
        // With a package name, the entry survives only if that exact package is installed and the
        // device checks passed; the scan stops at the first such match.
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);

            for (PackageInfo packageInfo : packageInfoList) {
                if (packageName.equals(packageInfo.packageName)) {
                    if (typeMatches) {
                        // A missing name attribute falls back to the installed app's label.
                        if (TextUtils.isEmpty(name)) {
                            name = packageInfo.applicationInfo.loadLabel(pm).toString();
                        }
                        int versionCode = packageInfo.versionCode;
                        String versionName = packageInfo.versionName;

                        Intent intent = pm.getLaunchIntentForPackage(packageInfo.packageName);
                        if (intent == null) {
                            //有些应用是在后台运行，而没有对应的Activity，再无法直接拉起目标应用的情况下，
                            // 跳转到目标应用的设置页面可能更合理（应该可以引导用户去关闭该应用，而不是打开该应用）。
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + packageInfo.packageName));
                        }

                        result = new MTCamera.SecurityProgram(name, intent, versionCode, versionName, packageName, brand, manufacturer, type, value);
                        break;
                    }
                }
            }
        } else if (typeMatches) {
            // Without a package name the entry depends only on the device. It points to this app's
            // own settings page, with a version code of 0 and a null version name.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));

            result = new MTCamera.SecurityProgram(name, intent, 0, null, packageName, brand, manufacturer, type, value);
        }

        // Returns the TypedArray to the system. Every path reaches this line because the method
        // has no early return.
        a.recycle();

        return result;
    }

    @Nullable
    public List<MTCamera.SecurityProgram> findSecurityPrograms(@XmlRes int xmlRes) {
        try {
            XmlResourceParser parser = context.getResources().getXml(xmlRes);
            // The attribute set is backed by the parser, so reading it later gives the attributes
            // of whatever tag the parser is currently on.
            AttributeSet attrSet = Xml.asAttributeSet(parser);

            int type;
            // Skips declarations and whitespace up to the root element, or to the end of an empty
            // document.
            while ((type = parser.next()) != XmlPullParser.START_TAG &&
                    type != XmlPullParser.END_DOCUMENT) {
                // Empty loop
            }

            // Any other root name falls through and returns null. A matching root with no usable
            // entries returns an empty list.
            if ("SecurityPrograms".equals(parser.getName())) {
                List<MTCamera.SecurityProgram> result = new ArrayList<>();

                while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    // SecurityProgram tags are picked up at any nesting depth, and each one is
                    // parsed while the parser is positioned on it.
                    if (type == XmlPullParser.START_TAG &&
                            parser.getName().equals("SecurityProgram")) {
                        MTCamera.SecurityProgram securityProgram = parseSecurityProgram(attrSet);
                        if (securityProgram != null) {
                            result.add(securityProgram);
                        }
                    }
                }

                return result;
            }
        } catch (Exception e) {
            // Any exception, including a missing resource, is logged and leads to null, and
            // entries gathered so far are discarded.
            e.printStackTrace();
            Logger.e("SecurityProgramsFinder", "Failed to find doubtful security guards: " + e.getMessage());
        }

        return null;
    }
}
