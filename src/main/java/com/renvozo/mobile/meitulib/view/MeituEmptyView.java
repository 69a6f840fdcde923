/*
 * Builds an empty-state column in code: an image, a main text, an optional secondary text and a
 * hidden refresh button, stacked vertically and centered. Each part's drawable, colors, sizes and
 * text come from XML attributes, falling back to library resources. Setters replace content and
 * force that part visible, and getters expose the child views. onMeasure switches to a separate
 * bottom padding when the image is GONE, so hiding or showing the image changes the spacing at the
 * next layout.
 */
package com.renvozo.mobile.meitulib.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.mobile.meitulib.R;

public class MeituEmptyView extends LinearLayout {
    private Context mContext;
    private ImageView mEmptyImg;
    private TextView mEmptyText;
    private TextView mEmptyTextSecondary;
    private Button mRefreshBtn;
    private int mPaddingBottom;
    private int mPaddingBottomNotImage;

    public MeituEmptyView(Context context) {
        this(context, null);
    }

    public MeituEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeituEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        Resources resources = context.getResources();

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // Only a positive XML bottom padding is kept; 0 falls back to the library dimension.
        // Either value is later reapplied by onMeasure.
        if (getPaddingBottom() > 0) {
            mPaddingBottom = getPaddingBottom();
        }
        else {
            mPaddingBottom = resources.getDimensionPixelOffset(R.dimen.mts_empty_padding_bottom);
        }

        // Bottom padding used instead when the image view is GONE.
        mPaddingBottomNotImage = resources.getDimensionPixelOffset(R.dimen.mts_empty_padding_bottom_withnotimage);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeituEmptyView);
        Drawable src = a.getDrawable(R.styleable.MeituEmptyView_android_src);
        if (src == null) {
            // Used when the layout gives no android:src.
            src = context.getResources().getDrawable(R.drawable.mts_empty_img);
        }
        int textColor = a.getColor(R.styleable.MeituEmptyView_android_textColor,
            resources.getColor(R.color.mts_empty_text_color));
        // Read as pixels, which is why setTextSize below uses COMPLEX_UNIT_PX, so the size is not
        // scaled a second time.
        int textSize = a.getDimensionPixelSize(R.styleable.MeituEmptyView_android_textSize,
            resources.getDimensionPixelOffset(R.dimen.mts_empty_text_size));
        CharSequence text = a.getText(R.styleable.MeituEmptyView_android_text);

        int textColorSecondary = a.getColor(R.styleable.MeituEmptyView_secondaryTextColor,
            resources.getColor(R.color.mts_empty_text_secondary_color));
        int textSizeSecondary = a.getDimensionPixelSize(R.styleable.MeituEmptyView_secondaryTextSize,
            resources.getDimensionPixelOffset(R.dimen.mts_empty_text_secondary_size));
        CharSequence textSecondary = a.getText(R.styleable.MeituEmptyView_secondaryText);
        // Read as a raw int and passed straight to setVisibility, so it must be one of View's
        // visibility values; it defaults to GONE.
        int visSecondary = a.getInt(R.styleable.MeituEmptyView_secondaryTextVis, View.GONE);
        a.recycle();

        mEmptyImg = new ImageView(context);
        // Fixed ids let callers find the children with findViewById.
        mEmptyImg.setId(R.id.mts_empty_img);
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mEmptyImg.setLayoutParams(params);
        mEmptyImg.setImageDrawable(src);
        addView(mEmptyImg);

        mEmptyText = new TextView(context);
        mEmptyText.setId(R.id.mts_empty_text);
        mEmptyText.setText(text);
        mEmptyText.setTextColor(textColor);
        mEmptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LayoutParams paramsText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mEmptyText.setLayoutParams(paramsText);
        // The horizontal padding comes from the dialog dimensions and is shared by both text
        // lines; only the main text gets a top gap.
        int padding = resources.getDimensionPixelOffset(R.dimen.mts_dialog_custom_padding_left);
        int paddingTop = resources.getDimensionPixelOffset(R.dimen.mts_empty_text_padding_top);
        int paddingRight = resources.getDimensionPixelOffset(R.dimen.mts_dialog_custom_padding_right);
        mEmptyText.setPadding(padding, paddingTop, paddingRight, 0);
        addView(mEmptyText);

        mEmptyTextSecondary = new TextView(context);
        mEmptyTextSecondary.setId(R.id.mts_empty_text_secondary);
        mEmptyTextSecondary.setText(textSecondary);
        mEmptyTextSecondary.setTextColor(textColorSecondary);
        mEmptyTextSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSecondary);
        LayoutParams paramsTextSecondary = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mEmptyTextSecondary.setLayoutParams(paramsTextSecondary);
        mEmptyTextSecondary.setPadding(padding, 0, paddingRight, 0);
        mEmptyTextSecondary.setVisibility(visSecondary);
        addView(mEmptyTextSecondary);

        // The button has no id and starts GONE; callers show it and wire it up through
        // getRefreshButton.
        mRefreshBtn = new Button(context);
        mRefreshBtn.setText(R.string.meitu_common_refresh);
        LayoutParams paramsBtn = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRefreshBtn.setLayoutParams(paramsBtn);
        mRefreshBtn.setVisibility(GONE);
        mRefreshBtn.setMinWidth(getResources().getDimensionPixelSize(R.dimen.mts_empty_button_minwidth));
        addView(mRefreshBtn);
    }

    /**
     * Forces the main text visible, even if it was hidden before.
     */
    public void setMainText(CharSequence txt) {
        if (mEmptyText != null) {
            mEmptyText.setText(txt);
            mEmptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the secondary line visible, which overrides the secondaryTextVis value read from XML.
     */
    public void setSecondaryText(CharSequence txt) {
        if (mEmptyTextSecondary != null) {
            mEmptyTextSecondary.setText(txt);
            mEmptyTextSecondary.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forces the image visible, so the next measure goes back to mPaddingBottom.
     */
    public void setImage(Drawable drawable) {
        mEmptyImg.setImageDrawable(drawable);
        mEmptyImg.setVisibility(VISIBLE);
    }

    public TextView getMainTextView() {
        return mEmptyText;
    }

    public TextView getSecondaryTextView() {
        return mEmptyTextSecondary;
    }

    public ImageView getImageView() {
        return mEmptyImg;
    }

    public Button getRefreshButton() {
        return mRefreshBtn;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingBottom = mPaddingBottom;

        // Only GONE switches the padding; an INVISIBLE image still keeps its space and the normal
        // padding.
        if (mEmptyImg.getVisibility() == View.GONE) {
            paddingBottom = mPaddingBottomNotImage;
        }

        setPadding(getPaddingLeft(), getPaddingTop(),
            getPaddingRight(), paddingBottom);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
