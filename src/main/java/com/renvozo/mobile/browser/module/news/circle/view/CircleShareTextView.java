/*
 * Text view that shows the share icon to the left of its text, switching between the day and night
 * icon each time a theme is applied.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightTextView;

public class CircleShareTextView extends DayNightTextView {
    public CircleShareTextView(Context context) {
        super(context);
    }

    public CircleShareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleShareTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(String theme) {
        super.applyTheme(theme);
        int resOff;
        resOff = DayNightManager.getInstance().isNightMode() ? R.drawable.ic_information_share_night_normal : R.drawable.ic_information_share_normal;
        Drawable drawable = getResources().getDrawable(resOff);
        // setCompoundDrawables uses the drawable's bounds as given, so without setting them to the
        // intrinsic size the icon would have no size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        setCompoundDrawables(drawable, null, null, null);
    }
}
