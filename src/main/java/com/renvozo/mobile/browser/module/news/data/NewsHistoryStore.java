/*
 * Keeps small per-key lists of strings, each capped at maxSize entries and persisted as one
 * comma-joined string per key in a PreferenceStore file. A key's list is loaded lazily on the
 * first addValue or containsValue for that key and then kept in memory. Every add is written
 * straight back to preferences.
 */
package com.renvozo.mobile.browser.module.news.data;

import android.text.TextUtils;

import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsHistoryStore {
	private Map<String, ArrayList<String>> valuesByKey = new HashMap<String, ArrayList<String>>();
	private int    maxSize;
	private String prefName;

	public NewsHistoryStore(String prefName, int maxSize) {
		this.maxSize = maxSize;
		this.prefName = prefName;
	}

	public void addValue(String key, String value) {
		ArrayList<String> values = valuesByKey.get(key);
		if (values == null) {
			values = parseList(PreferenceStore.getInstance().getString(prefName, key, null));
			valuesByKey.put(key, values);
		}
		values.add(value);
		// Only one value is added per call, so dropping the oldest entry at index 0 brings the
		// list back to maxSize. With maxSize 30, the 31st add removes the first value.
		if (values.size() > maxSize) {
			values.remove(0);
		}

		PreferenceStore.getInstance().putString(prefName, key, joinList(values));
	}

	public boolean containsValue(String key, String value) {
		ArrayList<String> values = valuesByKey.get(key);
		if (values == null) {
			String s = PreferenceStore.getInstance().getString(prefName, key, null);
			values = parseList(s);
			valuesByKey.put(key, values);
		}
		return values.contains(value);
	}

	private ArrayList<String> parseList(String listString) {
		ArrayList<String> list = new ArrayList<>();
		// A null or empty stored string yields an empty list, which is also what a key that was
		// never written gives.
		if (!TextUtils.isEmpty(listString)) {
			String[] array = listString.split(",");
			if (array.length > 0) {
				for (String s : array) {
					list.add(s);
				}
			}
		}
		return list;
	}

	private String joinList(ArrayList<String> values) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			builder.append(values.get(i));
			if (i != values.size() - 1) {
				builder.append(",");
			}
		}
		return builder.toString();
	}
}
