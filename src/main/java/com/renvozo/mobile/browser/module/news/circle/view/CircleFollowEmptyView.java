/*
 * Layout whose follow button opens the circle list screen through CircleNavigator; the three
 * constructors only pass through to LinearLayout.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.CircleNavigator;

public class CircleFollowEmptyView extends LinearLayout {

    /**
     * Held only to attach the click listener, and set once per inflation.
     */
    private View followView;

    public CircleFollowEmptyView(Context context) {
        super(context);
    }

    public CircleFollowEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleFollowEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The button is looked up after inflation, so the layout must contain a tv_to_follow
        // child; without it the listener call below throws a NullPointerException.
        super.onFinishInflate();
        followView = findViewById(R.id.tv_to_follow);
        followView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleNavigator.startCircleList(getContext());
            }
        });
    }
}
