/*
 * Builds a bottom action bar from a SparseArray of ActionMenuItem entries. addItems turns each
 * entry into a child view: a tinted icon-over-text TextView, a view the caller supplied, or a
 * "more" image that sits at the right edge. onMeasure gives every visible ordinary item the same
 * slot width (icon size plus a gap chosen by how many are visible) and stores the left offset that
 * centres that row; onLayout reads that offset and places the items side by side. The visible
 * count, the "more" flag and the shared tint ColorStateList are state that the setters change
 * after addItems. The per-index setters look views up by using the map key as the view id, so they
 * work only after addItems has added the views. A static helper pads a ListView so its last rows
 * can scroll clear of the bar.
 */
package com.renvozo.mobile.meitulib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.mobile.meitulib.R;

/**
 * <p>
 * 底部功能bar.
 * </P>
 */

public class MeituActionMenuView extends LinearLayout {
    private static final String TAG = MeituActionMenuView.class.getSimpleName();
    private static final boolean DEBUG = false;
    private static final int DISABLEFLOAT = 0x7F;
    private static final int[] ATTRS_PRIMARY_COLOR = new int[]{android.R.attr.colorAccent};
    /**
     * Null until addItems receives a non-empty map; the setters read entries from it by key.
     */
    private SparseArray<ActionMenuItem> mItemMaps;
    private Context mContext;
    /**
     * Left x of the first ordinary item, computed in onMeasure and read in onLayout.
     */
    private int mLayoutStart;
    /**
     * Width of one item slot, chosen in onMeasure from the visible count.
     */
    private int mIconWidth;
    /**
     * Number of visible items that take an equal-width slot; a visible "more" item is subtracted,
     * and setItemVisiable keeps it in step.
     */
    private int mVisChildCount;
    private int mGapOne;
    private int mGapTwo;
    private int mGapThree;
    private int mGapFour;
    private int mIconSize;
    private int mIconBottomPadding;
    private int mIconTopPadding;
    private float mFontSize;
    private ColorStateList mFontColor;
    private String mMoreString;
    /**
     * True when a background came from XML, which selects the default text colour list instead of
     * the light one.
     */
    private boolean mIsCustromBackgroundColor = false;
    /**
     * Tint list shared by every icon; checkColorSateList rebuilds it.
     */
    private ColorStateList mColorStateList;
    /**
     * Colour that mColorStateList was last built from, with -1 meaning none; checkColorSateList
     * skips work when asked for the same colour.
     */
    private int mIconTintColor;

    /**
     * Gap used instead of mGapThree when three items share the row with a visible "more" image.
     */
    private int mGapThreeWithMore;
    private boolean isMoreExist = false;

    public MeituActionMenuView(Context context) {
        this(context, null);
    }

    public MeituActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before init so that, if XML supplies a tint, checkColorSateList sees it as different
        // from -1 and builds the list on the first call.
        mIconTintColor = -1;
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        mContext = context;
        Resources res = context.getResources();
        mMoreString = res.getString(R.string.meitu_common_more);
        setClipChildren(false);
        setClickable(true);
        // LinearLayout's constructor has already applied any background from the attributes, so
        // null here means none was given and the white default is used.
        if (getBackground() == null) {
            setBackground(getActionMenuViewBackground(context, true));
        } else {
            mIsCustromBackgroundColor = true;
        }
        // The theme-aware getColorStateList overload exists from API 23; older versions use the
        // overload without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFontColor = res.getColorStateList(mIsCustromBackgroundColor
                    ? R.color.mts_primary_text_default_material
                    : R.color.mts_primary_text_material_light, this.mContext.getTheme());
        } else {
            mFontColor = res.getColorStateList(mIsCustromBackgroundColor
                    ? R.color.mts_primary_text_default_material
                    : R.color.mts_primary_text_material_light);
        }

        mGapOne = res.getDimensionPixelSize(R.dimen.mts_action_view_gap_one);
        mGapTwo = res.getDimensionPixelSize(R.dimen.mts_action_view_gap_two);
        mGapThree = res.getDimensionPixelSize(R.dimen.mts_action_view_gap_three);
        mGapThreeWithMore = res.getDimensionPixelSize(R.dimen.mts_action_view_gap_three_more);
        mGapFour = res.getDimensionPixelSize(R.dimen.mts_action_view_gap_four);

        mIconSize = res.getDimensionPixelSize(R.dimen.mts_action_view_icon_size);
        mIconBottomPadding = res.getDimensionPixelSize(R.dimen.mts_action_view_icon_padding_bottom);
        mIconTopPadding = res.getDimensionPixelSize(R.dimen.mts_action_view_icon_padding_top);
        mFontSize = res.getDimension(R.dimen.mts_action_view_font_size);

        ColorStateList colorStateList = null;

        int viewTintColor = -1;

        // XML attributes override the dimension defaults read above; fontColor is held back and
        // applied only after the tint setup.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs,
                    R.styleable.MeituActionMenuView, 0, 0);
            mIconSize = ta.getDimensionPixelSize(R.styleable.MeituActionMenuView_iconSize,
                    mIconSize);
            mFontSize = ta.getDimension(R.styleable.MeituActionMenuView_fontSize, mFontSize);
            colorStateList = ta
                    .getColorStateList(R.styleable.MeituActionMenuView_fontColor);
            viewTintColor = ta.getColor(R.styleable.MeituActionMenuView_iconBackgroundTint, -1);
            ta.recycle();
        }
        // -1 is the "not set" default, so an opaque white tint (0xFFFFFFFF, which is -1 as an int)
        // is handled as if no tint was given, and the accent selector is used.
        if (viewTintColor == -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mColorStateList = res.getColorStateList(R.color.mts_color_accent_selector,
                        this.mContext.getTheme());
            } else {
                mColorStateList = res.getColorStateList(R.color.mts_color_accent_selector);
            }
            // Stores the theme's colorAccent as the cached tint, so a later setIconBackgroundTint
            // with that same colour leaves the accent selector in place.
            TypedArray ta = context.obtainStyledAttributes(ATTRS_PRIMARY_COLOR);
            mIconTintColor = ta.getColor(0, -1);
            ta.recycle();

        } else {
            checkColorSateList(viewTintColor);
        }

        if (colorStateList != null) {
            mFontColor = colorStateList;
        }

        // The bar is at least the height of its dimension resource and never shorter than the icon
        // size.
        int minHeightInt = this.mContext.getResources().getDimensionPixelSize(
                R.dimen.mts_action_view_height);
        setMinimumHeight(Math.max(minHeightInt, mIconSize));
    }

    /**
     * Rebuilds the tint list and applies it to children already added. Each TextView's top
     * compound drawable is mutated before tinting so other users of that drawable are not changed,
     * and the "more" image gets the list as its image tint. Other kinds of views are left as they
     * are.
     */
    public void setIconBackgroundTint(final int viewTintColor) {
        checkColorSateList(viewTintColor);

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                Drawable iconDrawable = tv.getCompoundDrawables()[1];
                if (iconDrawable != null) {
                    Drawable mutableDrawable = iconDrawable.mutate();
                    mutableDrawable.setTintList(mColorStateList);
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, mutableDrawable, null, null);
                }
            } else if (v instanceof ActionMenuMore) {
                ((ActionMenuMore) v).setImageTintList(mColorStateList);
            }
        }
    }

    /**
     * Builds a three-state list from one colour. Enabled items show viewTintColor as given;
     * pressed items, and items in no listed state (disabled), use the same RGB with the alpha
     * forced to 0x7F. For example, 0xFF2196F3 gives 0x7F2196F3. State sets are matched in order,
     * so pressed has to come before enabled or a pressed item would match the enabled entry first.
     */
    private void checkColorSateList(final int viewTintColor) {
        if (mIconTintColor != viewTintColor) {
            // 按下与默认状态使用半透明的同色
            int color = 0x7F;
            int alpha = (color << 24) | (viewTintColor >> 16 & 0xff) << 16
                    | (viewTintColor >> 8 & 0xff) << 8 | (viewTintColor & 0xff);
            mColorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{
                                    android.R.attr.state_pressed
                            }, new int[]{
                            android.R.attr.state_enabled
                    }, new int[]{}

                    }, new int[]{
                    alpha, viewTintColor, alpha
            }

            );
            mIconTintColor = viewTintColor;
        }

    }

    /**
     * 加载所有item.
     */
    public void addItems(final SparseArray<ActionMenuItem> itemMaps) {
        // A null or empty map returns early and leaves all state as it was. Visible entries are
        // counted first so the "more" entry can be subtracted below; the count adds to any earlier
        // value instead of replacing it.
        Resources res = mContext.getResources();
        if (itemMaps == null || itemMaps.size() == 0) {
            return;
        }
        mItemMaps = itemMaps;
        for (int i = 0; i < mItemMaps.size(); i++) {
            int index = mItemMaps.keyAt(i);
            if (mItemMaps.get(index).visiable) {
                mVisChildCount++;
            }
        }

        // SparseArray iterates in ascending key order, and that order becomes the left-to-right
        // order of the children.
        int size = mItemMaps.size();
        for (int i = 0; i < size; i++) {
            View v = null;
            int index = mItemMaps.keyAt(i);
            ActionMenuItem item = mItemMaps.get(index);
            if (item.view != null) {
                v = item.view;
                if (item.id != 0) {
                    v.setId(item.id);
                }
                // A view can have only one parent, so a supplied view that is still attached is
                // detached by removing every child of its old parent, without asking that parent
                // for a layout.
                ViewGroup parentViewGroup = (ViewGroup) v.getParent();
                if (parentViewGroup != null) {
                    parentViewGroup.removeAllViewsInLayout();
                }
            } else {
                if (item.titleResourceId != 0) {
                    item.title = res.getText(item.titleResourceId);
                }
                // Only an entry whose title and icon are exactly the "more" resources becomes an
                // ActionMenuMore. When it is visible it leaves the equal-width count and sets
                // isMoreExist.
                if (item.titleResourceId == R.string.meitu_common_more
                        && item.iconResourceId == R.drawable.mts_action_menu_icon_more) {
                    ActionMenuMore mUImoreView = new ActionMenuMore(mContext);
                    if (item.id != 0) {
                        mUImoreView.setId(item.id);
                    }
                    mUImoreView.setImageTintList(mColorStateList);
                    mUImoreView.setForegroundGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    // "更多"按钮单独靠右布局,不参与等分宽度
                    if (mItemMaps.get(index).visiable) {
                        isMoreExist = true;
                        mVisChildCount--;
                    }
                    v = mUImoreView;
                } else {
                    TextView itemTextView = new TextView(mContext);
                    itemTextView.setBackground(mContext
                            .getDrawable(R.drawable.mts_item_background_borderless));
                    itemTextView.setEllipsize(TextUtils.TruncateAt.END);
                    itemTextView.setSingleLine();
                    itemTextView.setTextColor(mFontColor);
                    itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
                    itemTextView.setGravity(Gravity.CENTER_HORIZONTAL);

                    itemTextView.setCompoundDrawablePadding(mIconBottomPadding);
                    if (item.id != 0) {
                        itemTextView.setId(item.id);
                    }
                    itemTextView.setText(item.title);
                    // Icons are taken in this order: resource id, then Drawable, then Bitmap. An
                    // entry with none of these is skipped entirely, so it is never added and later
                    // lookups by its id find nothing.
                    Drawable d = null;
                    if (item.iconResourceId != 0) {
                        d = res.getDrawable(item.iconResourceId);
                    } else if (item.iconDrawable != null) {
                        d = item.iconDrawable;
                    } else if (item.iconBitmap != null) {
                        d = new BitmapDrawable(res, item.iconBitmap);
                    } else {
                        continue;
                    }
                    // mutate gives this item its own drawable state, so tinting it does not change
                    // the same resource drawn elsewhere.
                    Drawable mutableDrawable = d.mutate();

                    mutableDrawable.setTintList(mColorStateList);

                    itemTextView.setCompoundDrawablesWithIntrinsicBounds(null, mutableDrawable,
                            null, null);
                    v = itemTextView;
                }

            }
            v.setOnClickListener(getItemClickListener(item.listener));
            // Hidden entries are still added, as GONE children, so setItemVisiable can show them
            // later.
            if (!item.visiable) {
                v.setVisibility(View.GONE);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            addView(v, params);

        }
    }

    /**
     * LinearLayout measures first; then each visible child other than the "more" image is measured
     * again at an exact slot width. With more than four visible items no case matches, and
     * mIconWidth keeps whatever value it had. The start offset is half of the width the slots
     * leave unused. For example, a width of 1080 with three slots of 300 gives (1080 - 900) / 2 =
     * 90. When no items are counted, mLayoutStart stays at the full width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 控件的总宽度
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        mLayoutStart = measureWidth;

        if (mVisChildCount != 0) {
            switch (mVisChildCount) {
                case 1:
                    mIconWidth = mIconSize + mGapOne;
                    break;
                case 2:
                    mIconWidth = mIconSize + mGapTwo;
                    break;
                case 3:
                    mIconWidth = mIconSize + (isMoreExist ? mGapThreeWithMore : mGapThree);
                    break;
                case 4:
                    mIconWidth = mIconSize + mGapFour;
                    break;
                default:
                    break;

            }

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE && !(child instanceof ActionMenuMore)) {
                    child.measure(
                            MeasureSpec.makeMeasureSpec(mIconWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.AT_MOST));
                    mLayoutStart -= mIconWidth;
                }
            }
            mLayoutStart = mLayoutStart / 2;
        }
    }

    /**
     * Ordinary children fill slots of mIconWidth starting at mLayoutStart, and each is moved down
     * by half the space left below it. For example, with a height of 150, top padding 0,
     * mIconTopPadding 10 and a child 100 tall, bottomY is 110, delta is 20 and the child spans 30
     * to 130. The "more" image is centred vertically and placed from the right edge using its
     * fixed width and right padding; a width of 1080 gives 948 to 1044. startY is reassigned in
     * that branch, so children laid out after the "more" view start from its top.
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top,
            final int right, final int bottom) {
        int height = bottom - top;
        int vis = 0;
        int startX = mLayoutStart;
        int startY = getPaddingTop() + mIconTopPadding;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == VISIBLE) {
                int bottomY = startY + v.getMeasuredHeight();

                int delta = (height - bottomY) / 2;

                if (v instanceof ActionMenuMore) {
                    ActionMenuMore view = (ActionMenuMore) v;
                    startY = getPaddingTop()
                            + ((height - view.getMeasuredHeight()) / 2);
                    int l1 = getWidth() - view.mPaddingRight - view.mWidth;
                    int r = getWidth() - view.mPaddingRight;
                    int b = startY + v.getMeasuredHeight();
                    v.layout(l1, startY, r, b);
                } else {
                    int l = startX + (vis++) * mIconWidth;
                    v.layout(l, startY + delta, l + mIconWidth, bottomY + delta);
                }
            }
        }
    }

    /**
     * Wraps the caller's listener so that a null listener is allowed; each call creates a new
     * wrapper.
     */
    private OnClickListener getItemClickListener(final OnClickListener onClickListener) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }

            }
        };
    }

    /**
     * Updates the stored title and the view whose id equals index, casting that view to TextView.
     * Nothing happens when the map has no entry for that key.
     */
    public void setTitle(final int index, final CharSequence title) {
        ActionMenuItem item = mItemMaps.get(index);
        if (item != null) {
            item.title = title;
            ((TextView) findViewById(index)).setText(title);
            invalidate();
        }
    }

    /**
     * Resolves the string resource, then defers to the CharSequence overload.
     */
    public void setTitle(final int index, final int titleResourceId) {
        Resources res = mContext.getResources();
        CharSequence title = res.getText(titleResourceId);
        setTitle(index, title);
    }

    /**
     * Stores the drawable, then sets a mutated, tinted copy of it as the top icon. A null drawable
     * or an unknown key is ignored.
     */
    public void setIcon(final int index, final Drawable iconDrawable) {
        if (iconDrawable != null) {
            ActionMenuItem item = mItemMaps.get(index);
            if (item != null) {
                item.iconDrawable = iconDrawable;
                TextView itemTextView = (TextView) findViewById(index);
                Drawable mutableDrawable = iconDrawable.mutate();
                mutableDrawable.setTintList(mColorStateList);
                itemTextView.setCompoundDrawablesWithIntrinsicBounds(null, mutableDrawable, null,
                        null);
            }
        }
    }

    /**
     * Ids of zero or below are ignored. A resource that resolves to null raises a RuntimeException
     * that names the id in hex.
     */
    public void setIcon(final int index, final int iconResourceId) {
        if (iconResourceId > 0) {
            ActionMenuItem item = mItemMaps.get(index);
            if (item != null) {
                item.iconResourceId = iconResourceId;
                TextView itemTextView = (TextView) findViewById(index);
                Resources res = mContext.getResources();
                Drawable d = res.getDrawable(iconResourceId, this.mContext.getTheme());
                if (d != null) {
                    Drawable mutableDrawable = d.mutate();
                    mutableDrawable.setTintList(mColorStateList);
                    itemTextView.setCompoundDrawablesWithIntrinsicBounds(null, mutableDrawable,
                            null, null);
                } else {
                    throw new RuntimeException("setIcon iconId no find iconId="
                            + Integer.toHexString(iconResourceId));
                }
            }
        }
    }

    /**
     * Wraps the bitmap in a BitmapDrawable with this view's resources so that density scaling
     * follows them, then tints it like the other icon setters do.
     */
    public void setIcon(final int index, final Bitmap iconBitmap) {
        if (iconBitmap != null) {
            ActionMenuItem item = mItemMaps.get(index);
            if (item != null) {
                item.iconBitmap = iconBitmap;
                TextView itemTextView = (TextView) findViewById(index);
                Resources res = mContext.getResources();
                Drawable mutableDrawable = new BitmapDrawable(res, iconBitmap).mutate();
                mutableDrawable.setTintList(mColorStateList);

                itemTextView.setCompoundDrawablesWithIntrinsicBounds(null, mutableDrawable, null,
                        null);
            }
        }
    }

    /**
     * Replaces the stored listener and installs a fresh wrapper for it on the view with that id.
     */
    public void setItemClickListener(final int index, final OnClickListener itemClickListener) {
        ActionMenuItem item = mItemMaps.get(index);
        if (item != null) {
            item.listener = itemClickListener;
            View itemTextView = findViewById(index);
            itemTextView.setOnClickListener(getItemClickListener(item.listener));
        }

    }

    /**
     * Changes only the view's enabled state, which moves the icon between the enabled tint and the
     * translucent default; the item record itself is not changed.
     */
    public void setItemEnable(final int index, final boolean enable) {
        ActionMenuItem item = mItemMaps.get(index);
        if (item != null) {
            View itemTextView = findViewById(index);
            itemTextView.setEnabled(enable);
        }
    }

    /**
     * The "more" item is recognised by its title matching the localised "more" string. For it,
     * only isMoreExist and its visibility change, because it never counts toward mVisChildCount.
     * Other items change the count only when their visibility actually changes, so repeating a
     * call with the same value does not alter the count. setVisibility triggers a new layout, in
     * which onMeasure recomputes the slot width.
     */
    public void setItemVisiable(final int index, final boolean visiable) {
        ActionMenuItem item = mItemMaps.get(index);
        if (item != null && mMoreString.equals(item.title)) {
            isMoreExist = visiable;
            View itemTextView = findViewById(index);
            itemTextView.setVisibility(visiable ? VISIBLE : GONE);
        } else {
            if (item != null && item.visiable != visiable) {
                item.visiable = visiable;
                if (visiable) {
                    mVisChildCount++;
                    View itemTextView = findViewById(index);
                    itemTextView.setVisibility(VISIBLE);

                } else {
                    mVisChildCount--;
                    View itemTextView = findViewById(index);
                    itemTextView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Record read by addItems. The title comes either as a CharSequence or from titleResourceId,
     * which addItems resolves and lets override the title. visiable defaults to true. An entry
     * that carries a view bypasses the built-in TextView and its tinting.
     */
    public static class ActionMenuItem {
        Drawable iconDrawable;
        Bitmap iconBitmap;
        CharSequence title;
        int id;
        int titleResourceId;
        int iconResourceId;
        boolean visiable = true;
        View view = null;
        OnClickListener listener;

        public ActionMenuItem(final int id, final int titleResourceId, final int iconResourceId,
                final OnClickListener listener) {
            super();
            this.id = id;
            this.titleResourceId = titleResourceId;
            this.iconResourceId = iconResourceId;
            this.listener = listener;
        }

        public ActionMenuItem(final int id, final int titleResourceId, final Bitmap iconBitmap,
                final OnClickListener listener) {
            super();
            this.id = id;
            this.titleResourceId = titleResourceId;
            this.iconBitmap = iconBitmap;
            this.listener = listener;
        }

        public ActionMenuItem(final int id, final View view, final OnClickListener listener) {
            this(id, view, listener, true);
        }

        public ActionMenuItem(final int id, final View view, final OnClickListener listener,
                boolean visiable) {
            super();
            this.id = id;
            this.view = view;
            this.listener = listener;
            this.visiable = visiable;
        }

        public ActionMenuItem(final int id, final CharSequence title, final Drawable iconDrawable,
                final OnClickListener listener) {
            super();
            this.id = id;
            this.title = title;
            this.iconDrawable = iconDrawable;
            this.listener = listener;
        }

        public ActionMenuItem(final int id, final CharSequence title, final Drawable iconDrawable,
                final OnClickListener listener, boolean visiable) {
            this(id, title, iconDrawable, listener);
            this.visiable = visiable;
        }

        // 添加可显示控制按钮
        public ActionMenuItem(final int id, final int titleResourceId, final int iconResourceId,
                final OnClickListener listener, boolean visiable) {
            this(id, titleResourceId, iconResourceId, listener);
            this.visiable = visiable;
        }

        public ActionMenuItem(final int id, final int titleResourceId, final Bitmap iconBitmap,
                final OnClickListener listener, boolean visiable) {
            this(id, titleResourceId, iconBitmap, listener);
            this.visiable = visiable;
        }

    }

    /**
     * Adds a non-selectable footer as tall as the bar's relative height and turns footer dividers
     * off, so the list's last rows can scroll above a bar that overlays the list.
     */
    public static void addPaddingforListView(Context context, ListView listView) {

        View paddingView = new View(context);

        int actionMenuHeight = context.getResources().getDimensionPixelSize(
                R.dimen.mts_action_view_relative_height);

        paddingView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                actionMenuHeight));
        listView.setFooterDividersEnabled(false);

        listView.addFooterView(paddingView, null, false);
    }

    /**
     * ImageView that shows the "more" background drawable. mWidth and mPaddingRight are fixed
     * pixel values that onLayout uses to pin it to the right edge, and its class is how onMeasure
     * and onLayout tell it apart from ordinary items.
     */
    class ActionMenuMore extends ImageView {
        int mDrawableRes = R.drawable.mts_action_menu_icon_more_bg;
        int mTitleRes = R.string.meitu_common_more;
        int mWidth = 96;
        int mHeight = 96;
        int mPaddingRight = 36;

        ActionMenuMore(Context context) {
            super(context);
            Drawable d = context.getResources().getDrawable(mDrawableRes);
            setImageDrawable(d);
        }
    }

    /**
     * Returns the white or the black bar background drawable, depending on isWhite.
     */
    private Drawable getActionMenuViewBackground(Context context, boolean isWhite) {
        int resId = isWhite ? R.drawable.mts_action_menu_view_bg_whilte
                : R.drawable.mts_action_menu_view_bg_black;

        Drawable d = context.getResources().getDrawable(resId);

        return d;
    }

    /**
     * Replaces only the background; the text colours chosen in init are not recomputed.
     */
    public void setActionMenuBackgroundColor(boolean isWhite) {
        setBackground(getActionMenuViewBackground(mContext, isWhite));
    }

    /**
     * Returns the drawable itself when it already has the requested size. Otherwise it draws the
     * drawable into a bitmap at its intrinsic size and scales that bitmap with a matrix: 48x48 to
     * 96x64 gives factors 2.0 and about 1.33. It returns null for a null drawable, a negative
     * target size, or a drawable with no intrinsic size (-1).
     */
    private Drawable scaleDrawable(Drawable drawable, int mwidth, int mhight, Context context) {

        if (drawable == null || mwidth < 0 || mhight < 0) {
            return null;
        }

        int dwidth = drawable.getIntrinsicWidth();
        int dhight = drawable.getIntrinsicHeight();

        if (mwidth == dwidth && mhight == dhight) {
            return drawable;
        }

        // 先将Drawable转换为Bitmap
        Bitmap oldbmp = drawableToBitmap(drawable);

        if (oldbmp == null) {
            return null;
        }

        // 获得图片的宽高
        int width = dwidth;
        int height = dhight;
        // 设置想要的大小
        int newWidth = mwidth;
        int newHeight = mhight;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        if (width < 0 || height < 0) {
            return null;
        }

        Bitmap newbmp = Bitmap.createBitmap(oldbmp,
                0, 0, width, height, matrix, true);

        Drawable newDrawable = new BitmapDrawable(context.getResources(), newbmp);

        return newDrawable;
    }

    // Drawable转换成Bitmap
    private Bitmap drawableToBitmap(Drawable drawable) {

        // Returns null for a drawable without an intrinsic size (-1). Non-opaque drawables get
        // ARGB_8888 to keep their transparency, and opaque ones get RGB_565, which uses half the
        // memory. setBounds is needed because draw paints within the drawable's bounds.
        int width = drawable.getIntrinsicWidth();// 取drawable的长宽

        int height = drawable.getIntrinsicHeight();

        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        if (width < 0 || height < 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, width, height);

        drawable.draw(canvas);

        return bitmap;

    }

}
