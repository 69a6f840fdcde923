/*
 * Fills the inherited ConfigBean fields from a Properties file and returns this, so the call can
 * be chained. A missing file returns the object untouched.
 */
package com.renvozo.mobile.meituappupdate.utils;

import android.content.Context;

import com.renvozo.mobile.meituappupdate.SilentRequest;
import com.renvozo.mobile.meituappupdate.SilentUpdateManager;
import com.renvozo.mobile.meituappupdate.data.ConfigBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the debug settings file (update_time_interval.txt under appUpdate/<package> on external
 * storage): "key=value" lines with the keys updateTimeInterval, screenOnUpdateTime and
 * isOnlyDebugAllowed. A missing file or key leaves the field at its default.
 */
public class ConfigParser extends ConfigBean {

    public ConfigParser parseFromSD(Context context) {
        File file = new File(SilentUpdateManager.getParent(context), SilentRequest.fileName);
        if (!file.isFile()) {
            return this;
        }
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.load(in);
            // Current values act as defaults, so keys absent from the file keep them; values found
            // are trimmed of surrounding spaces.
            updateTimeInterval = properties.getProperty("updateTimeInterval", updateTimeInterval).trim();
            screenOnUpdateTime = properties.getProperty("screenOnUpdateTime", screenOnUpdateTime).trim();
            // Unlike the other two keys, this one defaults to false rather than to the current
            // value; only "true", in any letter case, gives true.
            isOnlyDebugAllowed = Boolean.parseBoolean(properties.getProperty("isOnlyDebugAllowed", "false").trim());
        } catch (IOException e) {
            LogUtil.e("parseFromSD: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return this;
    }
}
