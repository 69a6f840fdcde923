/*
 * Draws a horizontal strip of tabs linked to a ViewPager, sizing each tab from the tab count and
 * locale, and drawing a coloured indicator bar under the current tab. Tab views come in through
 * addTab, and each tab's click moves the pager to that tab's index. setViewPager installs an inner
 * listener, which feeds scroll position and offset into the fields read by onDraw and also passes
 * every callback on to the listener given to setOnPageChangeListener. setViewPager must be called
 * before any tab is clicked, because clicks call the pager directly. The current position is kept
 * across state save and restore.
 */
package com.renvozo.mobile.meitulib.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.mobile.meitulib.R;

public class ActionBarView extends LinearLayout {

    private static final String TAG = "PagerSlidingTabStrip";

    /**
     * Index of the tab the indicator starts from, with mCurrentPositionOffset in [0, 1) giving how
     * far it has slid toward the next tab.
     */
    private int mCurrentPosition = 0;
    private float mCurrentPositionOffset = 0f;


    private int mUnderlineColor = 0xFFFFFF; // default color: white
    private int mIndicatorHeight = 3;
    private int mUnderlineHeight = 4;

    private int mActionBarColor = 0x000000; // 背景色

    private int mTextSizeFirst; // 标签的默认字号
    private int mOtherLanguageSize; // 标签的默认字号，其他语言

    private int mTextSizeSecond;
    private int mTextSizeThird;

    private int mTabPaddingTwo;
    private int mTabItemPaddingTwo;

    private int mTabPaddingThree;
    private int mTabItemPaddingThree;
    private int mCount = 0;

    private Context mContext = null;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    /**
     * False whenever the locale language is not "zh", which makes every tab title use
     * mOtherLanguageSize whatever the tab count.
     */
    private boolean mIsZh = true;

    private Paint mIndicatorPaint;

    /**
     * Index handed to the last tab added. Starting at -1 makes the first addTab tag its view with
     * 0.
     */
    private int mIndex = -1;

    public ActionBarView(Context context) {
        this(context, null);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mtsTabStyle);
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mIndicatorPaint = new Paint();
        mContext = context;
        // A LinearLayout skips onDraw by default, so this is needed for the indicator to be drawn.
        setWillNotDraw(false);

        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        setLayoutParams(lp);

        TypedArray a = mContext.obtainStyledAttributes(attrs,
                R.styleable.ActionBarView, defStyle, 0);
        int defaultColor = mContext.getResources().getColor(R.color.mts_color_primary_selector);
        mIndicatorPaint.setColor(a.getColor(
                R.styleable.ActionBarView_MtsIndicatorColor, defaultColor));
        mUnderlineColor = a.getColor(R.styleable.ActionBarView_MtsUnderlineColor, mUnderlineColor);
        mIndicatorHeight = 3;
        mActionBarColor = a.getColor(R.styleable.ActionBarView_MtsActionBarColor, mActionBarColor);

        a.recycle();


        mTextSizeFirst = mContext.getResources().getDimensionPixelSize(R.dimen.mts_text_size_tab_material);
        mOtherLanguageSize = mContext.getResources().getDimensionPixelSize(
                R.dimen.mts_text_size_tab_material_other_language);
        // Reads the language once at construction, so a locale change only takes effect on views
        // built afterwards.
        String currentLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
        if (!"zh".equals(currentLanguage)) {
            mIsZh = false;
        }

        mTextSizeSecond = mContext.getResources().getDimensionPixelSize(R.dimen.mts_actiontab_text_size_second);
        mTextSizeThird = mContext.getResources().getDimensionPixelSize(R.dimen.mts_actiontab_text_size_third);

        mTabPaddingTwo = mContext.getResources().getDimensionPixelSize(R.dimen.mts_actiontab_padding_two);
        mTabItemPaddingTwo = mContext.getResources().getDimensionPixelSize(R.dimen.mts_actiontab_item_padding_two);

        mTabPaddingThree = mContext.getResources().getDimensionPixelSize(R.dimen.mts_actiontab_padding_three);
        mTabItemPaddingThree = mContext.getResources().getDimensionPixelSize(R.dimen.mts_actiontab_item_padding_three);

        setBackgroundColor(mActionBarColor);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int childCount = this.getChildCount();

        // With 2 to 4 tabs the first text size is used, with 5 the second and with 6 the third.
        // Any other count keeps the first size, with no padding and one full width per child.
        int textSize  = mTextSizeFirst;
        int childWidth = 0;

        int paddingH = 0;

        int itemPaddingH = 0;

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        switch (childCount) {
        case 2:
            paddingH = mTabPaddingTwo;
            itemPaddingH = mTabItemPaddingTwo;

            textSize = mTextSizeFirst;
            // Two and three tabs also get quarter widths, and the strip and item padding fill the
            // rest. For example, with 3 tabs on a width of 1080, each child gets 270 plus twice
            // the item padding.
            childWidth = width / 4;
            break;
        case 3:
            paddingH = mTabPaddingThree;
            itemPaddingH = mTabItemPaddingThree;

            textSize = mTextSizeFirst;
            childWidth = width / 4;
            break;
        case 4:
            textSize = mTextSizeFirst;
            childWidth = width / 4;
            break;
        case 5:
            textSize = mTextSizeSecond;
            childWidth = width / 5;
            break;
        case 6:
            textSize = mTextSizeThird;
            childWidth = width / 6;
            break;

        default:
            childWidth = width;
            break;
        }

        // The strip padding is 0 for every count other than 2 or 3, which clears any padding set
        // earlier.
        setPadding(paddingH, 0, paddingH, 0);

        // 设置每个item的padding
        for (int i = 0; i < childCount; i++) {
            // Every child must be a ViewGroup, or this cast throws. Text sizes are applied only to
            // direct TextView children of each tab.
            ViewGroup vg = (ViewGroup) getChildAt(i);
            vg.setPadding(itemPaddingH, 0, itemPaddingH, 0);

            for (int j = 0; j < vg.getChildCount(); j++) {
                View child = vg.getChildAt(j);
                if (child instanceof TextView) {
                    ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            mIsZh ? textSize : mOtherLanguageSize);
                }
            }
            // Children are measured at an exact width and height, so their own layout params do
            // not shape them. Only this strip's own dimensions come straight from the specs.
            vg.measure(MeasureSpec.makeMeasureSpec(childWidth + itemPaddingH * 2, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(width, height);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Brings the selected state back in line with the pager's item whenever the window regains
        // focus. A negative item is clamped to 0.
        if (hasWindowFocus && mViewPager != null) {
            int initPosition = mViewPager.getCurrentItem();
            if (initPosition < 0) {
                initPosition = 0;
            }
            for (int index = 0; index < getChildCount(); index++) {
                if (initPosition == index) {
                    getChildAt(index).setSelected(true);
                } else {
                    getChildAt(index).setSelected(false);
                }
            }
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Null when there are no children or the position is out of range. In that case nothing
        // more is drawn.
        final View currentTab = getChildAt(mCurrentPosition);
        if (currentTab == null) {
            super.onDraw(canvas);
            return;
        }
        int lineLeft = currentTab.getLeft();
        int lineRight = currentTab.getRight();

        final int height = getHeight();
        final int lineTop = height - mIndicatorHeight;

        // Moves between the current and next tab edges in proportion to the offset. For example,
        // with an offset of 0.25, a current left of 0 and a next left of 270, lineLeft =
        // (int)(67.5) = 67. The last tab has no next tab, so it is never interpolated.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < getChildCount() - 1) {
            final View nextTab = this.getChildAt(mCurrentPosition + 1);
            if (nextTab == null) {
                super.onDraw(canvas);
                return;
            }
            final int nextLeft = nextTab.getLeft();
            final int nextRight = nextTab.getRight();

            lineLeft = (int) (mCurrentPositionOffset * nextLeft
                    + (1 - mCurrentPositionOffset) * lineLeft);
            lineRight = (int) (mCurrentPositionOffset * nextRight
                    + (1 - mCurrentPositionOffset) * lineRight);
        }

        // The bar is inset by the current tab's padding on both sides, so it covers the content
        // area and not the padded width. It is mIndicatorHeight pixels tall at the bottom edge.
        canvas.drawRect(lineLeft + currentTab.getPaddingLeft(), lineTop, lineRight - currentTab.getPaddingRight(), height,
                mIndicatorPaint);
    }

    public void setViewPager(ViewPager pager) {
        mViewPager = pager;
        if (pager != null) {
            // Replaces any page change listener already on the pager. Callers who need the events
            // should register through setOnPageChangeListener on this view.
            pager.setOnPageChangeListener(new InternalViewPagerListener());
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Shared entry point for scroll and selection updates. It only stores the values and schedules
     * a redraw.
     */
    void onViewPagerPageChanged(int position, float positionOffset) {
        mCurrentPosition = position;
        mCurrentPositionOffset = positionOffset;
        invalidate();
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            final int tabCount = getChildCount();
            // Ignores positions with no matching tab, so onDraw never gets an index beyond the
            // children.
            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }

            ActionBarView.this
                    .onViewPagerPageChanged(position, positionOffset);

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position,
                        positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Kept so that onPageSelected can tell a settled selection from one made during a drag
            // or settle.
            mScrollState = state;

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            for (int index = 0; index < getChildCount(); index ++) {
                if (position == index) {
                    getChildAt(index).setSelected(true);
                } else {
                    getChildAt(index).setSelected(false);
                }
            }
            // While the pager is moving, onPageScrolled already drives the indicator. Only an idle
            // selection, such as a jump with no animation, snaps it here with offset 0.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                ActionBarView.this.onViewPagerPageChanged(position, 0f);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    public void addTab(Tab tab) {
        // Tags match child indices only if every child is added through addTab, in order, with
        // none removed.
        mIndex = mIndex + 1;
        final View tabView = tab.getCustomView();

        tabView.setTag(mIndex);
        addView(tabView);

        tabView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Object object = view.getTag();
                // The tag holds the tab's index, so a click selects that page in the pager.
                if (object instanceof Integer) {
                    int index = (Integer) object;
                    mViewPager.setCurrentItem(index);
                }
            }
        });
    }

    public void onTabStripScrolled(int position, float positionOffset) {

    }

    public void onPageScrollStateChanged(int state) {

    }

    public void onPageSelected(int position) {

    }

    /**
     * Saves only the current position. The offset is not saved, so after a restore the indicator
     * sits squarely on that tab.
     */
    static class SavedState extends View.BaseSavedState {
        int mCurrentPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            mCurrentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mCurrentPosition);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.mCurrentPosition = mCurrentPosition;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be the SavedState made by onSaveInstanceState, or this cast throws.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mCurrentPosition = savedState.mCurrentPosition;
        requestLayout();
    }
}
