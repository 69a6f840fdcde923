package com.renvozo.mobile.browser.module.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The signed-in user, read from the account SDK's user JSON (MTAccount.getUserMessage()).
 */
public class UserInfo {

    /**
     * Field names are the JSON keys gson reads, so screen_name keeps its underscore.
     */
    private long id;
    private String screen_name;
    private String avatar;
    private String phone;

    /**
     * Null for an empty or unreadable message.
     */
    public static UserInfo create(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed JSON gives null, the same as an empty message.
        try {
            return new Gson().fromJson(json, UserInfo.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public long getId() {
        return id;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * masked: the middle digits are replaced by "****", e.g. 138****5678.
     */
    public String getPhone(boolean masked) {
        if (!masked || phone == null || phone.length() < 7) {
            return phone;
        }
        // The mask sits in the middle: 11 digits give start 3, so 3 digits, then four stars, then
        // the last 4; 8 digits give start 2, keeping 2 at each end. Phones shorter than 7 come
        // back unmasked.
        int start = (phone.length() - 4) / 2;
        return phone.substring(0, start) + "****" + phone.substring(start + 4);
    }
}
