/*
 * Draws the placeholder row of the comment list through the recycler holder: it shows one tip
 * text, hides the loading indicator, and registers the tip so the list's item-child click handling
 * receives taps on it.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsCommentBean;

public class CommentEmptyView extends LinearLayout implements CommentItemRenderer {
    public CommentEmptyView(Context context) {
        super(context);
    }

    public CommentEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void render(BaseRefreshRecyclerViewHolder holder, NewsCommentBean item) {
        TextView tips = (TextView) holder.getView(R.id.tv_comment_item_empty_tips);
        tips.setVisibility(View.VISIBLE);
        // isLoading true selects the error tip and false selects the empty tip; either way the
        // loading view is hidden, so this row never shows a spinner.
        tips.setText(item.isLoading() //
                ? R.string.module_news_comment_error_tips //
                : R.string.module_news_comment_empty_tips);
        holder.getView(R.id.view_comment_item_empty_loading).setVisibility(View.GONE);

        holder.addOnClickListener(R.id.tv_comment_item_empty_tips);
    }
}
