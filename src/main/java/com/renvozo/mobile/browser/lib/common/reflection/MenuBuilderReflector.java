/*
 * Creates and adjusts the platform's internal MenuBuilder through reflection. The static
 * initializer loads the class and its declared setCurrentMenuInfo(ContextMenuInfo) method, then
 * makes the method accessible. createMenu builds a MenuBuilder for an activity, and
 * setCurrentMenuInfo attaches a ContextMenuInfo to such a menu.
 */
package com.renvozo.mobile.browser.lib.common.reflection;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;

import java.lang.reflect.Method;

/**
 * {@link com.android.internal.view.menu.MenuBuilder}
 */
public class MenuBuilderReflector {

    private static final String TAG = "MenuBuilder_R";

    private static Class<?> menuBuilderClass;
    private static Method setCurrentMenuInfoMethod;

    static {
        try {
            // The class is assigned before the method lookup. If only the method is missing,
            // createMenu still works while setCurrentMenuInfo logs an error.
            menuBuilderClass = Class.forName("com.android.internal.view.menu.MenuBuilder");
            setCurrentMenuInfoMethod = menuBuilderClass.getDeclaredMethod("setCurrentMenuInfo",
                    ContextMenu.ContextMenuInfo.class);
            setCurrentMenuInfoMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.toString());
        }
    }

    public static Menu createMenu(Activity context) {
        Menu menu = null;
        try {
            // Uses the Context constructor. On any failure, including a class that never loaded,
            // the error is logged and null is returned.
            menu = (Menu) menuBuilderClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.toString());
        }
        return menu;
    }

    public static void setCurrentMenuInfo(Menu menu, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            // The menu must be a MenuBuilder, such as one from createMenu. Otherwise invoke throws
            // and the call ends as a logged no-op.
            setCurrentMenuInfoMethod.invoke(menu, menuInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.toString());
        }
    }
}
