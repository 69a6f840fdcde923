/*
 * Reads day/night appearance attributes and pushes them onto views. Plain View, TextView,
 * ImageView, AbsListView and ListView values come from a style resource id, while the DayNight
 * views read their own styleable sets and hand each value to their setters. Each apply method gets
 * a TypedArray from the view's context theme and walks only the attributes that hold a value,
 * through getIndex. It dispatches on each attribute's position in the matching array and recycles
 * the array at the end. resolveThemeIds finds the default and custom style ids a view switches
 * between. setCursorDrawableRes reaches into private TextView state through reflection handles
 * kept in static fields.
 */
package com.renvozo.mobile.browser.module.widget.daynight;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.mobile.browser.module.widget.R;
import com.renvozo.mobile.browser.module.widget.daynight.attrs.AttrIdHolder;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightImageButton;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightImageView;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightTextView;

import java.lang.reflect.Field;

/**
 * 日夜间模式辅助类
 */
public class DayNightAttrApplier {

    /**
     * Attribute arrays, and the positions of single attributes within them, taken from
     * AttrIdHolder. The index constants are compared with TypedArray.getIndex results, so each
     * must be a position in its matching array, not an attribute id.
     */
    public static final int[] viewAttrs = AttrIdHolder.StyleableIds.viewAttrs;
    public static final int backgroundAttrIndex = AttrIdHolder.StyleableIds.backgroundAttrIndex;
    public static final int paddingAttrIndex = AttrIdHolder.StyleableIds.paddingAttrIndex;
    public static final int alphaAttrIndex = AttrIdHolder.StyleableIds.alphaAttrIndex;
    public static final int[] textViewAttrs = AttrIdHolder.StyleableIds.textViewAttrs;
    public static final int textSizeAttrIndex = AttrIdHolder.StyleableIds.textSizeAttrIndex;
    public static final int textColorAttrIndex = AttrIdHolder.StyleableIds.textColorAttrIndex;
    public static final int hintTextColorAttrIndex = AttrIdHolder.StyleableIds.hintTextColorAttrIndex;
    public static final int cursorDrawableAttrIndex = AttrIdHolder.StyleableIds.cursorDrawableAttrIndex;
    public static final int imeOptionsAttrIndex = AttrIdHolder.StyleableIds.imeOptionsAttrIndex;
    public static final int[] imageViewAttrs = AttrIdHolder.StyleableIds.imageViewAttrs;
    public static final int srcAttrIndex = AttrIdHolder.StyleableIds.srcAttrIndex;
    public static final int[] unusedAttrs1 = AttrIdHolder.StyleableIds.otherAttrs1;
    public static final int unusedAttrIndex1 = AttrIdHolder.StyleableIds.otherAttrIndex1;
    public static final int[] absListViewAttrs = AttrIdHolder.StyleableIds.absListViewAttrs;
    public static final int selectorAttrIndex = AttrIdHolder.StyleableIds.selectorAttrIndex;
    public static final int[] listViewAttrs = AttrIdHolder.StyleableIds.listViewAttrs;
    public static final int dividerAttrIndex = AttrIdHolder.StyleableIds.dividerAttrIndex;
    public static final int dividerHeightAttrIndex = AttrIdHolder.StyleableIds.dividerHeightAttrIndex;
    public static final int[] unusedAttrs2 = AttrIdHolder.StyleableIds.otherAttrs2;
    public static final int unusedAttrIndex2 = AttrIdHolder.StyleableIds.otherAttrIndex2;
    public static final int[] unusedAttrs3 = AttrIdHolder.StyleableIds.otherAttrs3;

    /**
     * Reflection handles are looked up on first use and reused for every later TextView.
     * cursorDrawableField is taken from the runtime class of the first editor object met.
     */
    private static Field cursorDrawableResField = null;
    private static Field editorField = null;
    private static Field cursorDrawableField = null;

    public static void applyViewAttrs(View view, int attributeSetId) {
        Context ctx = view.getContext();
        Theme theme = ctx.getTheme();
        // Reading a style resource by id means only values written in that style, with theme
        // references resolved, are seen; layout attributes play no part.
        TypedArray a = theme.obtainStyledAttributes(attributeSetId, viewAttrs);
        // getIndexCount counts only attributes the style defines, so attributes left out keep the
        // view's current value instead of being reset.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == backgroundAttrIndex) {
                view.setBackground(a.getDrawable(attr));
            } else if (attr == paddingAttrIndex) {
                // Only the left padding comes from the style, and the other three sides are
                // re-read from the view. A value of 16px on a view with top, right and bottom of
                // 4, 8 and 4 gives 16, 4, 8, 4.
                view.setPadding(a.getDimensionPixelOffset(attr, 0), view.getPaddingTop(), view.getPaddingRight(),
                                view.getPaddingBottom());
            } else if (attr == alphaAttrIndex) {
                view.setAlpha(a.getFloat(attr, 1.0f));
            }
        }
        // Recycling hands the TypedArray back for reuse, so it must follow the last read from it.
        a.recycle();
    }

    public static void applyTextViewAttrs(TextView view, int attributeSetId) {
        Context ctx = view.getContext();
        Theme theme = ctx.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attributeSetId, textViewAttrs);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == textSizeAttrIndex) {
                // getDimensionPixelSize already converts sp or dp to whole pixels, which is why
                // the size is set with COMPLEX_UNIT_PX. For example, 14sp at a scaled density of 2
                // becomes 28px. A zero result is skipped, so the view keeps its current size.
                int index = a.getDimensionPixelSize(attr, 0);
                if (index != 0) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, index);
                }
            } else if (attr == textColorAttrIndex) {
                // A ColorStateList keeps pressed, focused and other state-dependent colours that a
                // single colour int would lose.
                view.setTextColor(a.getColorStateList(attr));
            } else if (attr == hintTextColorAttrIndex) {
                view.setHintTextColor(a.getColorStateList(attr));
            } else if (attr == imeOptionsAttrIndex) {
                // The string goes to setPrivateImeOptions, the EditorInfo.privateImeOptions text,
                // not to the integer imeOptions flags.
                view.setPrivateImeOptions(a.getString(attr));
            } else if (attr == cursorDrawableAttrIndex) {
                // A zero id means the value is not a resource reference, so the cursor is left as
                // it is.
                int resourceId = a.getResourceId(attr, 0);
                if (resourceId != 0) {
                    setCursorDrawableRes(view, resourceId);
                }
            }
        }
        a.recycle();
    }

    /**
     * Changes the text cursor drawable through private framework fields. The resource id is stored
     * in TextView.mCursorDrawableRes. If the view already has an editor object, the drawable is
     * loaded and put into the editor's mCursorDrawable as well. Any exception stops the remaining
     * steps, so the id may be stored without the editor's drawable being replaced.
     */
    public static void setCursorDrawableRes(TextView textView, int cursorDrawableRes) {
        try {
            if (cursorDrawableResField == null) {
                cursorDrawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
                cursorDrawableResField.setAccessible(true);
            }
            cursorDrawableResField.set(textView, cursorDrawableRes);

            // Redraws the view so the new cursor resource can show without waiting for another
            // change.
            textView.invalidate();

            if (editorField == null) {
                editorField = TextView.class.getDeclaredField("mEditor");
                editorField.setAccessible(true);
            }
            Object editorObject = editorField.get(textView);
            // With no editor object only the resource id is stored.
            if (editorObject != null) {
                if (cursorDrawableField == null) {
                    Class<?> editorClass = editorObject.getClass();
                    cursorDrawableField = editorClass.getDeclaredField("mCursorDrawable");
                    cursorDrawableField.setAccessible(true);
                }
                Resources res = textView.getContext().getResources();
                // Resources.getDrawable(int) loads the drawable without a theme.
                Drawable cursorDrawable = res.getDrawable(cursorDrawableRes);
                cursorDrawableField.set(editorObject, cursorDrawable);
            }
        } catch (Exception e) {
            // reflection failure leaves the cursor unchanged
        }
    }

    public static void applyDayNightTextViewAttrs(DayNightTextView dView, AttributeSet attrs, int defStyle) {
        Context context = dView.getContext();
        Theme theme = context.getTheme();
        // defStyle is passed as the default style resource, with no default style attribute.
        // Values therefore come from the layout first, then that style, then the theme.
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.DayNightTextView, 0, defStyle);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.DayNightTextView_mt_br_day_night_selected_color) {
                // 0, fully transparent, is the fallback colour.
                int color = a.getColor(attr, 0);
                dView.setSelectedTextColor(color);
            } else if (attr == R.styleable.DayNightTextView_mt_br_day_night_unselected_color) {
                int color = a.getColor(attr, 0);
                dView.setUnSelectedTextColor(color);
            } else if (attr == R.styleable.DayNightTextView_mt_br_day_night_selected) {
                boolean selected = a.getBoolean(attr, false);
                dView.setMzSelected(selected);
            } else if (attr == R.styleable.DayNightTextView_mt_br_day_night_background_sets) {
                // The background set is a resource reference; a zero id means setBackgroundSets is
                // not called.
                int resId = a.getResourceId(attr, 0);
                if (resId != 0) {
                    dView.setBackgroundSets(resId);
                }
            } else if (attr == R.styleable.DayNightTextView_mt_br_day_night_current_background) {
                // The current background is picked by a string name.
                dView.setCurrentBackground(a.getString(attr));
            }
        }
        a.recycle();
    }

    public static void applyImageViewAttrs(ImageView view, int attributeSetId) {
        Context ctx = view.getContext();
        Theme theme = ctx.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attributeSetId, imageViewAttrs);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == srcAttrIndex) {
                view.setImageDrawable(a.getDrawable(attr));
            }
        }
        a.recycle();
    }

    public static void applyDayNightImageButtonAttrs(DayNightImageButton dImageBtn, int attributeSetId) {
        Context context = dImageBtn.getContext();
        Theme theme = context.getTheme();
        // Unlike the image view method, the button reads the DayNightImageView attributes from a
        // style resource id rather than a layout AttributeSet. Only the source set and the current
        // source are handled.
        TypedArray a = theme.obtainStyledAttributes(attributeSetId, R.styleable.DayNightImageView);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.DayNightImageView_mt_br_day_night_src_sets) {
                int resId = a.getResourceId(attr, 0);
                if (resId != 0) {
                    dImageBtn.setSrcSets(resId);
                }
            } else if (attr == R.styleable.DayNightImageView_mt_br_day_night_current_src) {
                dImageBtn.setCurrentSrc(a.getString(attr));
            }
        }
        a.recycle();
    }

    public static void applyDayNightImageViewAttrs(DayNightImageView dImageView, AttributeSet attrs, int defStyle) {
        Context context = dImageView.getContext();
        Theme theme = context.getTheme();
        // Same lookup order as the text view method: layout first, then the defStyle style
        // resource, then the theme.
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.DayNightImageView, 0, defStyle);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.DayNightImageView_mt_br_day_night_src_sets) {
                int resId = a.getResourceId(attr, 0);
                if (resId != 0) {
                    dImageView.setSrcSets(resId);
                }
            } else if (attr == R.styleable.DayNightImageView_mt_br_day_night_current_src) {
                dImageView.setCurrentSrc(a.getString(attr));
            } else if (attr == R.styleable.DayNightImageView_mt_br_day_night_mask) {
                dImageView.setMaskEnable(a.getBoolean(attr, false));
            } else if (attr == R.styleable.DayNightImageView_mt_br_day_night_tint) {
                // The tint is read only while the manager reports night mode. In day mode this
                // method sets no tint and clears none set earlier.
                if (DayNightManager.getInstance().isNightMode()) {
                    // -1 is the not-found marker for both reads. A colour value is used directly;
                    // otherwise the resource id is resolved through the array's Resources.
                    int color = a.getColor(attr, -1);
                    int tint = a.getResourceId(attr, -1);

                    if (color != -1) {
                        dImageView.setImageTintList(ColorStateList.valueOf(color));
                    } else if (tint != -1) {
                        Resources res = a.getResources();
                        // ColorStateList.valueOf gives the same tint in every view state.
                        dImageView.setImageTintList(ColorStateList.valueOf(res.getColor(tint)));
                    }
                }
            }
        }
        a.recycle();
    }

    /**
     * 获取View布局资源文件定义的资源ID
     */
    public static boolean resolveThemeIds(Context context, AttributeSet attrs, int defStyle, int[] outId) {
        Theme theme = context.getTheme();
        // Here defStyle is the default style attribute, unlike the DayNight view methods, where it
        // is a style resource. Both ids are read from the layout attributes first.
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.DayNightViewTheme, defStyle, 0);

        int defaultId = a.getResourceId(R.styleable.DayNightViewTheme_mt_br_day_night_theme_default, 0);
        int customId = a.getResourceId(R.styleable.DayNightViewTheme_mt_br_day_night_theme_custom, 0);
        a.recycle();

        // If either id is missing, dayNightViewTheme is read as a reference to a style, and that
        // style fills only the ids still at zero. For example, a layout giving only the default id
        // takes its custom id from the referenced style.
        if (defaultId == 0 || customId == 0) {
            int[] attrsOfRefThemeId = { R.attr.dayNightViewTheme };
            TypedArray arrayThemeRef = theme.obtainStyledAttributes(attrs, attrsOfRefThemeId, defStyle, 0);
            int refAttr = arrayThemeRef.getResourceId(0, 0);
            arrayThemeRef.recycle();
            if (refAttr != 0) {
                TypedArray arrayRef = theme.obtainStyledAttributes(refAttr, R.styleable.DayNightViewTheme);
                if (defaultId == 0) {
                    defaultId = arrayRef.getResourceId(R.styleable.DayNightViewTheme_mt_br_day_night_theme_default, 0);
                }
                if (customId == 0) {
                    customId = arrayRef.getResourceId(R.styleable.DayNightViewTheme_mt_br_day_night_theme_custom, 0);
                }
                arrayRef.recycle();
            }

        }
        // outId needs at least two slots: position 0 gets the default style id and position 1 the
        // custom one, each 0 when not found.
        outId[0] = defaultId;
        outId[1] = customId;
        // True when at least one id was found, so a caller can still receive a pair with one zero.
        return (defaultId != 0 || customId != 0);
    }

    public static void applyAbsListViewAttrs(AbsListView view, int attributeSetId) {
        Context ctx = view.getContext();
        Theme theme = ctx.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attributeSetId, absListViewAttrs);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == selectorAttrIndex) {
                view.setSelector(a.getDrawable(attr));
            }
        }
        a.recycle();
    }

    public static void applyListViewAttrs(ListView view, int attributeSetId) {
        // The selector from the AbsListView attributes is applied first, then the ListView values
        // from the same style.
        applyAbsListViewAttrs(view, attributeSetId);

        Context ctx = view.getContext();
        Theme theme = ctx.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attributeSetId, listViewAttrs);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == dividerAttrIndex) {
                view.setDivider(a.getDrawable(attr));
            } else if (attr == dividerHeightAttrIndex) {
                // getDimension returns a float in pixels and the cast truncates it, so 1.5px
                // becomes a 1px divider.
                view.setDividerHeight((int) a.getDimension(attr, 0));
            }
        }
        a.recycle();
    }
}
