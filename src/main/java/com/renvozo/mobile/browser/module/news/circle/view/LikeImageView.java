/*
 * Image view that shows a like icon in one of four drawables, chosen from the liked flag and the
 * day/night mode, and can play a scale animation when the state changes. Both public setters go
 * through updateLike, which stores the flag, optionally starts the animation, and then redraws.
 * applyTheme redraws with the stored flag, so a theme switch keeps the like state.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightImageView;

public class LikeImageView extends DayNightImageView {

    /**
     * Starts false, so a new view shows the unliked icon until a setter is called.
     */
    private boolean liked = false;

    public LikeImageView(Context context) {
        super(context);
    }

    public LikeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(String themeMode) {
        // Runs the base theme handling first, then redraws with the stored flag and no animation.
        super.applyTheme(themeMode);
        updateLike(liked, false);
    }

    private void updateLike(boolean like, boolean animation) {
        // Stored before redrawing, because updateLikeIcon reads the field rather than the
        // argument.
        this.liked = like;
        if (animation) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.like_scale_anim);
            startAnimation(anim);
        }
        updateLikeIcon();
    }

    public void setLikeWithoutAnimator(boolean like) {
        updateLike(like, false);
    }

    public void setLikeAnimator(boolean like) {
        updateLike(like, true);
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Two choices are made: liked picks selected over normal, and night mode picks the night
     * variant. For example, liked in night mode gives the night selected drawable.
     */
    private void updateLikeIcon() {
        setImageResource(liked ?
                (DayNightManager.getInstance().isNightMode() ? R.drawable.ic_information_like_night_selected : R.drawable.ic_information_like_selected)
                : (DayNightManager.getInstance().isNightMode() ? R.drawable.ic_information_like_night_normal : R.drawable.ic_information_like_normal));
    }
}
