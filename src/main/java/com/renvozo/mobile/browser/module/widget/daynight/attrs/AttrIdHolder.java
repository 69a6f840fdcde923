/*
 * Reads framework styleable data by reflection once, when StyleableIds is first loaded: each
 * public field is looked up by name in the internal styleable class. Any lookup that fails gives a
 * default instead of an exception. Callers index the arrays with the matching indexes, and must
 * treat an empty array or an index of -1 as an attribute that is not available.
 */
package com.renvozo.mobile.browser.module.widget.daynight.attrs;

import java.lang.reflect.Field;

/**
 * Framework styleable arrays and indexes (com.android.internal.R.styleable, read by name at run
 * time) that the day/night theme applier reads from theme styles. A missing array is empty and a
 * missing index is -1, so nothing matches it.
 */
public class AttrIdHolder {

    public static class StyleableIds {
        /**
         * This must stay the first static field. Static initializers run in textual order, so if
         * it were declared below the arrays, field() would see null and every array and index
         * would fall back to its default.
         */
        private static final Class<?> styleableClass = loadClass();

        public static final int[] viewAttrs = intArray("View");
        public static final int backgroundAttrIndex = index("View_background");
        public static final int paddingAttrIndex = index("View_padding");
        public static final int alphaAttrIndex = index("View_alpha");

        public static final int[] textViewAttrs = intArray("TextView");
        public static final int textSizeAttrIndex = index("TextView_textSize");
        public static final int textColorAttrIndex = index("TextView_textColor");
        public static final int hintTextColorAttrIndex = index("TextView_textColorHint");
        public static final int cursorDrawableAttrIndex = index("TextView_textCursorDrawable");
        public static final int imeOptionsAttrIndex = index("TextView_privateImeOptions");

        public static final int[] imageViewAttrs = intArray("ImageView");
        public static final int srcAttrIndex = index("ImageView_src");

        public static final int[] absListViewAttrs = intArray("AbsListView");
        public static final int selectorAttrIndex = index("AbsListView_listSelector");

        public static final int[] listViewAttrs = intArray("ListView");
        public static final int dividerAttrIndex = index("ListView_divider");
        public static final int dividerHeightAttrIndex = index("ListView_dividerHeight");

        /** Groups no applier reads: left empty. */
        public static final int[] otherAttrs1 = new int[0];
        /**
         * -1 keeps these out of range of any array, the same value index() returns for a missing
         * name.
         */
        public static final int otherAttrIndex1 = -1;
        public static final int[] otherAttrs2 = new int[0];
        public static final int otherAttrIndex2 = -1;
        public static final int[] otherAttrs3 = new int[0];

        private static Class<?> loadClass() {
            try {
                return Class.forName("com.android.internal.R$styleable");
            } catch (Throwable e) {
                return null;
            }
        }

        /**
         * Reads a public static field by name; get(null) needs no instance. Any Throwable, such as
         * a missing field or denied access, gives null.
         */
        private static Object field(String name) {
            if (styleableClass == null) {
                return null;
            }
            try {
                Field field = styleableClass.getField(name);
                return field.get(null);
            } catch (Throwable e) {
                return null;
            }
        }

        private static int[] intArray(String name) {
            Object value = field(name);
            // A field that exists but is not an int array, such as a plain int, also falls back to
            // an empty array.
            return value instanceof int[] ? (int[]) value : new int[0];
        }

        private static int index(String name) {
            Object value = field(name);
            // Field.get boxes an int field into an Integer, and any other value gives -1.
            return value instanceof Integer ? (Integer) value : -1;
        }
    }
}
