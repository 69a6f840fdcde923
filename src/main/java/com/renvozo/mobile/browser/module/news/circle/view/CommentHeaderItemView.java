/*
 * Renders a comment-list header row by putting the bean's text into the header title view through
 * the recycler holder.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsCommentBean;

public class CommentHeaderItemView extends LinearLayout implements CommentItemRenderer {
    public CommentHeaderItemView(Context context) {
        super(context);
    }

    public CommentHeaderItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentHeaderItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void render(BaseRefreshRecyclerViewHolder holder, NewsCommentBean item) {
        // Only the title is set; the holder lookup by id means the row layout must contain
        // tv_comment_header_title.
        holder.setText(R.id.tv_comment_header_title, item.getText());
    }
}
