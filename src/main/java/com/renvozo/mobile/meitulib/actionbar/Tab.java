/*
 * Holds one tab's view for ActionBarView. By default this is an inflated layout with an icon and a
 * title, and setCustomView can replace it with any view. getCustomView returns the custom view if
 * one has been set, otherwise the default. setIcon and setText switch the default view between
 * showing only the icon and only the title, so the last of the two calls decides which one is
 * visible. Weight, position and a TabListener are kept for callers.
 */
package com.renvozo.mobile.meitulib.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.mobile.meitulib.R;

public class Tab {
    private int mPostion; // 位置

    private Context mContext;
    private View mDefaultView; // 默认的view

    private TextView mTextView;
    private ImageView mImageView;
    private View mCustomView;

    private int mWeight = 1; // 权重
    private Drawable mIcon; // 图标
    private String mText; // 文字
    private TabListener mTabListener;

    public Tab(Context context) {
        mContext = context;
        // Inflated with no parent. The weighted layout params set here let the view sit in a
        // horizontal LinearLayout.
        mDefaultView = View.inflate(context, R.layout.mts_tab_indicator_meitu, null);
        mDefaultView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        mImageView = (ImageView) mDefaultView.findViewById(R.id.mts_icon);
        mTextView = (TextView) mDefaultView.findViewById(R.id.mts_title);
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setTabListener(TabListener listener) {
        mTabListener = listener;
    }

    public TabListener getTabListener() {
        return mTabListener;
    }

    /**
     * Showing the icon hides the title, and setText does the reverse.
     */
    public void setIcon(Drawable icon) {
        mIcon = icon;

        mImageView.setVisibility(View.VISIBLE);
        mImageView.setImageDrawable(mIcon);
        mTextView.setVisibility(View.GONE);
    }

    public void setIcon(int resId) {
        mIcon = mContext.getResources().getDrawable(resId);

        mImageView.setVisibility(View.VISIBLE);
        mImageView.setImageDrawable(mIcon);
        mTextView.setVisibility(View.GONE);
    }

    public void setText(String text) {
        mText = text;

        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(mText);
        mImageView.setVisibility(View.GONE);
    }

    /**
     * Resolves the string and then goes through setText(String), so the visibility switch stays in
     * one place.
     */
    public void setText(int resId) {
        mText = mContext.getResources().getString(resId);
        setText(mText);
    }

    public void setCustomView(View view) {
        mCustomView = view;
        // The replacement view gets the same weighted layout params as the default view.
        mCustomView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
    }

    public void setCustomView(int resId) {
        mCustomView = View.inflate(mContext, resId, null);
        mCustomView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
    }

    public View getCustomView() {
        // Called by ActionBarView.addTab, so any custom view must be set before the tab is added.
        return mCustomView == null ? mDefaultView : mCustomView;
    }

    public int getWeight() {
        return mWeight;
    }

    public void setWeight(int weight) {
        mWeight = weight;
    }

    public int getPosition() {
        return mPostion;
    }

    public void setPostion(int position) {
        mPostion = position;
    }
}
