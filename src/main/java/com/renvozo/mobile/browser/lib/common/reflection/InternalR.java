/*
 * Reads resource ids from the platform's internal R classes by reflection and exposes them as
 * public static fields, grouped into nested classes by resource type. Each nested class loads its
 * com.android.internal.R$... class with Class.forName in a field initializer. Its static block
 * then reads each named field in its own try. Each nested class initializes separately, so a
 * group's lookups run the first time code touches that group, not when InternalR itself loads. A
 * field that cannot be read keeps its Java default (0 for int, null for int[]), and the failure is
 * only logged.
 */
package com.renvozo.mobile.browser.lib.common.reflection;

import android.util.Log;

public class InternalR {
    /**
     * Shared by all nested classes for their error logs.
     */
    private static final String    TAG = "AndroidInternalR_R";

    public static class ViewIds {
        /**
         * Declared before the static block so it is assigned first, since Java runs static
         * initializers in textual order.
         */
        private static final Class<?> idClass = loadClass();
        public static int             placeholder;
        public static int             seekbar;

        static {
            // Each field has its own try, so the remaining lookups still run when one field is
            // missing. If idClass is null, getField throws and that failure is logged the same
            // way.
            try {
                placeholder = idClass.getField("placeholder").getInt(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            try {
                seekbar = idClass.getField("seekbar").getInt(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }

        /**
         * Returns null instead of throwing when the class is missing, so each lookup in the static
         * block fails on its own and is logged.
         */
        private static Class<?> loadClass() {
            Class<?> clazz = null;
            try {
                clazz = Class.forName("com.android.internal.R$id");
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            return clazz;
        }
    }

    public static class StringIds {
        private static final Class<?> stringClass = loadClass();
        public static int             reasonUnknown;
        public static int             sendText;

        static {
            try {
                reasonUnknown = stringClass.getField("reason_unknown").getInt(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            try {
                sendText = stringClass.getField("sendText").getInt(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }

        private static Class<?> loadClass() {
            Class<?> clazz = null;
            try {
                clazz = Class.forName("com.android.internal.R$string");
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            return clazz;
        }
    }

    /**
     * Mixes int fields, which are indices into styleable attribute arrays, with int[] fields that
     * hold the attribute arrays themselves.
     */
    public static class StyleableIds {
        private static final Class<?> styleableClass = loadClass();
        public static int             seekBarPreferenceLayout;
        public static int             scrollViewFillViewport;
        public static int             progressBarMax;
        public static int             themeDividerVertical;
        public static int[]           seekBarPreference;
        public static int[]           scrollView;
        public static int[]           progressBar;
        public static int[]           theme;

        static {
            try {
                // Field.get returns the array reference stored in the platform class, so theme is
                // that same int[] object.
                theme = ((int[]) styleableClass.getField("Theme").get(null));
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            try {
                // These int values are read with get and unboxed through the Integer cast, rather
                // than with getInt as in the other groups. A null class or missing field still
                // lands in the catch.
                scrollViewFillViewport = (Integer) styleableClass.getField("ScrollView_fillViewport").get(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            try {
                themeDividerVertical = (Integer) styleableClass.getField("Theme_dividerVertical").get(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            try {
                progressBar = (int[]) styleableClass.getField("ProgressBar").get(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            try {
                progressBarMax = (Integer) styleableClass.getField("ProgressBar_max").get(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            try {
                // SeekBarPreference and SeekBarPreference_layout are read independently, so one
                // can resolve while the other stays null or 0.
                seekBarPreference = (int[]) styleableClass.getField("SeekBarPreference").get(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            try {
                seekBarPreferenceLayout = (Integer) styleableClass.getField("SeekBarPreference_layout").get(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            try {
                scrollView = (int[]) styleableClass.getField("ScrollView").get(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }

        private static Class<?> loadClass() {
            Class<?> clazz = null;
            try {
                clazz = Class.forName("com.android.internal.R$styleable");
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            return clazz;
        }
    }

    /**
     * Five attribute ids, each read with getInt in its own try, so the order of the blocks does
     * not affect the results.
     */
    public static class AttrIds {
        private static final Class<?> attrClass = loadClass();
        public static int             actionBarSize;
        public static int             yesNoPreferenceStyle;
        public static int             seekBarPreferenceStyle;
        public static int             scrollViewStyle;
        public static int             popupWindowStyle;

        static {
            try {
                yesNoPreferenceStyle = attrClass.getField("yesNoPreferenceStyle").getInt(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            try {
                actionBarSize = attrClass.getField("actionBarSize").getInt(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            try {
                seekBarPreferenceStyle = attrClass.getField("seekBarPreferenceStyle").getInt(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            try {
                scrollViewStyle = attrClass.getField("scrollViewStyle").getInt(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            try {
                popupWindowStyle = attrClass.getField("popupWindowStyle").getInt(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }

        private static Class<?> loadClass() {
            Class<?> clazz = null;
            try {
                clazz = Class.forName("com.android.internal.R$attr");
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            return clazz;
        }
    }

    public static class StyleIds {
        private static final Class<?> styleClass = loadClass();
        public static int             animationDropDownUp;

        static {
            try {
                // A failed lookup leaves animationDropDownUp at 0. 0 is never a valid Android
                // resource id, so it can be tested to detect the failure.
                animationDropDownUp = styleClass.getField("Animation_DropDownUp").getInt(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }

        private static Class<?> loadClass() {
            Class<?> clazz = null;
            try {
                clazz = Class.forName("com.android.internal.R$style");
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            return clazz;
        }
    }

    public static class LayoutIds {
        private static final Class<?> layoutClass = loadClass();
        public static int             preferenceWidgetSeekbar;

        static {
            try {
                // As with the other single-field groups, a failure here leaves
                // preferenceWidgetSeekbar at 0.
                preferenceWidgetSeekbar = layoutClass.getField("preference_widget_seekbar").getInt(null);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }

        private static Class<?> loadClass() {
            Class<?> clazz = null;
            try {
                clazz = Class.forName("com.android.internal.R$layout");
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            return clazz;
        }
    }
}
