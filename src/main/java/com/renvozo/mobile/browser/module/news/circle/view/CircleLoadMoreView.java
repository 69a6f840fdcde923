/*
 * Footer row that shows a loading indicator, a failure message or neither while a list loads more
 * items. Both children are found in onFinishInflate, so the setters must run after inflation, and
 * each setter registers the failure text's click on the holder.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;

public class CircleLoadMoreView extends RelativeLayout {

    private View loadingView;
    private View failedView;

    public CircleLoadMoreView(Context context) {
        super(context);
    }

    public CircleLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingView = findViewById(R.id.load_more_loading);
        failedView = findViewById(R.id.tv_load_more_failed);

    }

    /**
     * State 1 hides both children, 2 shows only loading and 3 shows only failure; any other value
     * leaves visibility unchanged but still registers the click.
     */
    public void setLoadMoreState(BaseRefreshRecyclerViewHolder holder, int state) {
        switch (state) {
            case 1: // nothing to show
                loadingView.setVisibility(GONE);
                failedView.setVisibility(GONE);
                break;
            case 2: // loading
                loadingView.setVisibility(VISIBLE);
                failedView.setVisibility(GONE);
                break;
            case 3: // failed
                loadingView.setVisibility(GONE);
                failedView.setVisibility(VISIBLE);
                break;
        }
        // Registered on every bind, even while the failure text is hidden, so the holder's
        // listener is already in place when it appears.
        holder.addOnClickListener(R.id.tv_load_more_failed);
    }

    public void setLoadMoreLoading(BaseRefreshRecyclerViewHolder holder,boolean isLoadMoreLoading) {
        // No value hides both children here: false always shows the failure text.
        if (isLoadMoreLoading) {
            loadingView.setVisibility(VISIBLE);
            failedView.setVisibility(GONE);
        } else {
            loadingView.setVisibility(GONE);
            failedView.setVisibility(VISIBLE);
        }
        holder.addOnClickListener(R.id.tv_load_more_failed);
    }
}
