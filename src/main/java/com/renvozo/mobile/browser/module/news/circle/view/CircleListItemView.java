/*
 * Fills a circle list row through the recycler holder with an icon, a title, a follower count and
 * a follow badge. Views are reached through the holder rather than through fields of this layout,
 * and the badge's clicks are registered on the holder so its listener receives them.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.mobile.browser.lib.image.ImageManager;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleListBean;

public class CircleListItemView extends RelativeLayout {
    public CircleListItemView(Context context) {
        super(context);
    }

    public CircleListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void bind(BaseRefreshRecyclerViewHolder holder, CircleListBean bean) {
        // A missing URL sets the placeholder directly, so a recycled row does not keep the
        // previous row's icon; otherwise the placeholder covers both loading and failure, and the
        // image is rounded by the corners dimension.
        if (!TextUtils.isEmpty(bean.getIconUrl())) {
            ImageManager.getInstance().loadRounded(getContext(), bean.getIconUrl(), ((ImageView) holder.getView(R.id.iv_icon)), R.drawable.module_news_circle_icon_place_holder_drawable, R.drawable.module_news_circle_icon_place_holder_drawable,
                    getContext().getResources().getDimensionPixelSize(R.dimen.module_news_corners_dp_24));
        } else {
            holder.setImageResource(R.id.iv_icon, R.drawable.module_news_circle_icon_place_holder_drawable);
        }
        if (!TextUtils.isEmpty(bean.getSocialName())) {
            holder.setText(R.id.tv_title, bean.getSocialName());
        }
        // Negative counts are clamped, so -3 is shown as 0 in the formatted string.
        String description = String.format(getResources().getString(R.string.translate_uses_followed), String.valueOf(Math.max(0, bean.getFollowCount())));
        holder.setText(R.id.tv_description, description);
        ((CircleFollowIcon) holder.getView(R.id.view_follow_status)).setFollowed(bean.isFollow());
        holder.addOnClickListener(R.id.view_follow_status);
    }


}
