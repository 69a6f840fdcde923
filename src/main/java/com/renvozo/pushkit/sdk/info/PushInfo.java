package com.renvozo.pushkit.sdk.info;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One push message, as PushHelper.parsePushInfo reads it from the payload JSON; payload keeps
 * the JSON itself.
 */
public class PushInfo implements Serializable {
    public String id;
    public String title;
    public String desc;
    public String url;
    public String uri;
    public String extra;
    public String payload;
    /** For a light push: the app to open and the scheme of its activity. */
    public String pkg;
    public String scheme;

    /** A light push opens another app (pkg) through its scheme instead of showing this app's notice. */
    public boolean isLightPush() {
        // Needs both pkg and scheme; either one null or empty makes it a normal push.
        return !TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(scheme);
    }

    @Override
    public String toString() {
        // Leaves out desc, extra, payload and scheme.
        return "PushInfo{id=" + id + ", title=" + title + ", url=" + url + ", uri=" + uri + ", pkg=" + pkg + "}";
    }
}
