/*
 * Static helpers over one private SharedPreferences file of the application context;
 * SmartBoxDataManager keeps its session string there between requests. Each put opens and applies
 * its own editor.
 */
package com.tencent.mtt.search.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mtt.ContextHolder;

public class SearchPrefs
{
  public static synchronized Context getAppContext()
  {
    return ContextHolder.getAppContext();
  }

  public static void putInt(String key, int value)
  {
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.putInt(key, value);
    // apply updates memory at once and writes the file in the background, so a read right after
    // sees the new value.
    editor.apply();
  }

  public static void putString(String key, String value)
  {
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.putString(key, value);
    editor.apply();
  }

  public static boolean getBoolean(String key, boolean defValue)
  {
    return getPrefs().getBoolean(key, defValue);
  }

  public static String getString(String key, String defValue)
  {
    return getPrefs().getString(key, defValue);
  }

  public static int getInt(String key, int defValue)
  {
    return getPrefs().getInt(key, defValue);
  }

  public static SharedPreferences getPrefs()
  {
    // Every call reads the same named file.
    return getAppContext().getSharedPreferences("search_vertical.pref", Context.MODE_PRIVATE);
  }
}
