/*
 * Keeps two lists, bookmarks and history, as JSON arrays of title/url objects under separate keys
 * of one private preferences file. Each add reads the whole list, drops entries with the same URL,
 * puts the new entry first, trims the list to its limit and writes it back with apply(). Reads
 * rebuild Entry objects and return an empty list when nothing is stored or the JSON does not
 * parse.
 */
package com.android.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bookmarks and the pages visited, newest first, kept in the app's preferences.
 */
public class Bookmarks {

    static final String PREFS_NAME = "browser_bookmarks";
    static final String KEY_BOOKMARKS = "bookmarks";
    static final String KEY_HISTORY = "history";
    /**
     * History keeps the 200 newest entries. Bookmarks pass Integer.MAX_VALUE as their limit, so
     * they are never trimmed.
     */
    static final int MAX_HISTORY = 200;

    /** One saved page. */
    public static class Entry {
        public final String title;
        public final String url;

        public Entry(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    public static List<Entry> getBookmarks(Context context) {
        return read(context, KEY_BOOKMARKS);
    }

    public static List<Entry> getHistory(Context context) {
        return read(context, KEY_HISTORY);
    }

    /** Saves the page as a bookmark; a page already saved moves to the top with the new title. */
    public static void addBookmark(Context context, String title, String url) {
        add(context, KEY_BOOKMARKS, title, url, Integer.MAX_VALUE);
    }

    public static void addHistory(Context context, String title, String url) {
        add(context, KEY_HISTORY, title, url, MAX_HISTORY);
    }

    private static void add(Context context, String key, String title, String url, int max) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<Entry> entries = read(context, key);
        // Walking backwards means that removing by index does not skip the next element. Every
        // entry with this URL is removed, not only the first.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (url.equals(entries.get(i).url)) {
                entries.remove(i);
            }
        }
        // An empty or null title falls back to the URL, so a saved entry always has something to
        // show.
        entries.add(0, new Entry(TextUtils.isEmpty(title) ? url : title, url));
        while (entries.size() > max) {
            entries.remove(entries.size() - 1);
        }
        JSONArray array = new JSONArray();
        try {
            for (Entry entry : entries) {
                array.put(new JSONObject().put("title", entry.title).put("url", entry.url));
            }
        } catch (JSONException e) {
            // If any entry cannot be serialized, nothing is written and the stored list stays as
            // it was.
            return;
        }
        prefs(context).edit().putString(key, array.toString()).apply();
    }

    private static List<Entry> read(Context context, String key) {
        List<Entry> entries = new ArrayList<>();
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return entries;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                entries.add(new Entry(object.optString("title"), object.optString("url")));
            }
        } catch (JSONException e) {
            // A corrupt stored value yields an empty list rather than a partial one, and the next
            // add then overwrites it.
            entries.clear();
        }
        return entries;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
