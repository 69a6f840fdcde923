/*
 * Follow badge that switches between a followed label and a follow label with its icon, and picks
 * a day or night background to match. Its three children are found once in onFinishInflate, so
 * setFollowed may only be called after the layout has been inflated.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

public class CircleFollowIcon extends RelativeLayout {

    private View followIcon;
    private View followText;
    private View followedText;

    public CircleFollowIcon(Context context) {
        super(context);
    }

    public CircleFollowIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleFollowIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        followIcon = findViewById(R.id.iv_to_follow);
        followText = findViewById(R.id.tv_to_follow);
        followedText = findViewById(R.id.tv_is_follow);
    }

    /**
     * Each call leaves exactly one state visible: followed shows only followedText, otherwise
     * followText and followIcon show. The background comes from the night mode at call time and is
     * not updated here if the mode later changes.
     */
    public void setFollowed(boolean isFollowed) {
        if (isFollowed) {
            followedText.setVisibility(VISIBLE);
            followText.setVisibility(GONE);
            followIcon.setVisibility(GONE);
            setBackgroundResource(DayNightManager.getInstance().isNightMode() ? R.drawable.module_news_circle_is_follow_bg_night : R.drawable.module_news_circle_is_follow_bg);
        } else {
            followedText.setVisibility(GONE);
            followText.setVisibility(VISIBLE);
            followIcon.setVisibility(VISIBLE);
            setBackgroundResource(DayNightManager.getInstance().isNightMode() ? R.drawable.module_news_circle_to_follow_bg_night : R.drawable.module_news_circle_to_follow_bg);
        }
    }
}
