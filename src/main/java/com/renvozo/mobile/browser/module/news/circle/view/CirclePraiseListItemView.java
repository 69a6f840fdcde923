/*
 * Fills one praise-list row through the holder's views: a rounded avatar loaded from the bean, or
 * a default image chosen by user type when the avatar URL is empty, plus the user's screen name.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.mobile.browser.lib.image.ImageManager;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleListBean;

public class CirclePraiseListItemView extends LinearLayout {
    public CirclePraiseListItemView(Context context) {
        super(context);
    }

    public CirclePraiseListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePraiseListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(BaseRefreshRecyclerViewHolder viewHolder, CircleListBean bean) {
        ImageView avatarImageView = (ImageView) viewHolder.getView(R.id.iv_avatar);
        if (TextUtils.isEmpty(bean.getAvatar())) {
            // With no avatar URL, user type 1 gets the user default image and every other type
            // gets the tourist image.
            avatarImageView.setImageResource(bean.getUserType() == 1 ? R.drawable.img_user_default : R.drawable.img_tourist);
        } else {
            // The same placeholder drawable is passed for both the loading and error images.
            ImageManager.getInstance().loadRounded(getContext(), bean.getAvatar(), avatarImageView,
                    R.drawable.module_news_circle_icon_place_holder_drawable, R.drawable.module_news_circle_icon_place_holder_drawable,
                    getResources().getDimensionPixelSize(R.dimen.module_news_corners_dp_20));
        }
        viewHolder.setText(R.id.iv_user_name, bean.getScreenName());
    }
}
