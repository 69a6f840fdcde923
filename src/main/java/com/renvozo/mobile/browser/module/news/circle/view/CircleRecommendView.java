/*
 * Renders recommended circles as up to three rows of items inside a news list entry, followed by
 * an add item that opens the full circle list. bindItem passes the bean's list through
 * CircleNewsCache.rotateList, and renderRecommend rebuilds every child from scratch on each bind,
 * so recycled views never keep stale items. Tapping an item opens that circle's detail page.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.image.ImageManager;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.CircleNavigator;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.news.circle.cache.CircleNewsCache;
import com.renvozo.mobile.browser.module.repository.entities.SocialEntity;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightLinearLayout;

import java.util.List;

public class CircleRecommendView extends DayNightLinearLayout implements VideoItemView {
    /**
     * Row container ids in display order; the index into this array is the row number.
     */
    private static final int[] recommendRowIds = new int[]{R.id.ll_recommend_1,
            R.id.ll_recommend_2, R.id.ll_recommend_3};

    public CircleRecommendView(Context context) {
        super(context);
    }

    public CircleRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindItem(BaseRefreshRecyclerViewHolder holder, CircleNewsBean bean) {
        renderRecommend(bean.getRecommendResponse());
    }

    private void renderRecommend(final List<SocialEntity> recommendResponse) {
        List<SocialEntity> socialEntities = CircleNewsCache.getInstance().rotateList(recommendResponse);
        // For a null or empty rotated list, nothing is removed or added, so the view keeps
        // whatever it showed before.
        if (socialEntities != null && socialEntities.size() > 0) {
            // Counts the entities plus the trailing add item.
            int dataCount = socialEntities.size() + 1;
            removeAllViews();
            // Inflating with this view as root attaches the row containers directly, which the
            // findViewById calls below rely on.
            LayoutInflater.from(getContext()).inflate(R.layout.module_news_circle_recommend_container, this);
            // Entity i goes to row i/3 and the add item to row n/3, and both must be below 3.
            // For example, with 4 entities the rows are 0, 0, 0, 1, and the add item goes to row
            // 4/3 = 1.
            for (int i = 0; i < dataCount - 1; i++) {
                LinearLayout linearLayout = (LinearLayout) findViewById(recommendRowIds[i / 3]);
                final SocialEntity entity = socialEntities.get(i);
                ViewGroup childItem = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.module_news_list_circle_recommend_item,
                        linearLayout, false);
                ImageView logoImageView = (ImageView) childItem.findViewById(R.id.ivPost);
                TextView nameTextView = (TextView) childItem.findViewById(R.id.tv_title);
                linearLayout.addView(childItem);
                final String imgUrl = entity.getBackground_url();
                // Items without a background URL show the placeholder drawable instead of loading
                // an image.
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageManager.getInstance().loadRounded(getContext(), imgUrl, logoImageView,
                            R.drawable.module_news_circle_square_item_place_holder, R.drawable.module_news_circle_square_item_place_holder
                            , getResources().getDimension(R.dimen.module_news_circle_recommend_corners));
                } else {
                    logoImageView.setImageResource(R.drawable.module_news_circle_square_item_place_holder);
                }
                nameTextView.setText(entity.getSocial_name());
                // The whole item is clickable, not only its image.
                childItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CircleNavigator.startCircleDetail(getContext(), entity.getSocial_id(), entity.getSocial_name(), 12);
                    }
                });
            }
            ViewGroup lastContainer = (ViewGroup) findViewById(recommendRowIds[(dataCount - 1) / 3]);
            View addItem = LayoutInflater.from(getContext()).inflate(R.layout.module_news_list_circle_recommend_add_item,
                    lastContainer, false);
            lastContainer.addView(addItem);
            // The add item opens the full circle list.
            addItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CircleNavigator.startCircleList(getContext());
                }
            });
        }
    }
}
