/*
 * Builds a three-row picker of selectable label chips from a CircleLabelChoiceBean and styles a
 * confirm button by how many chips are on. bindLabels clears and reinflates the content, deals the
 * labels across the rows, and wires each chip's click to flip its own selection tag and adjust
 * selectedCount. The count switches the confirm button between enabled and disabled styling, and a
 * confirm tap goes to the presenter with the bound holder.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.NewsActionIds;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleLabelChoiceBean;
import com.renvozo.mobile.browser.module.news.circle.presenter.CircleNewsListPresenter;
import com.renvozo.mobile.browser.module.repository.entities.LabelTagEntity;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightDynamicTextView;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightLinearLayout;

import java.util.List;

public class CircleLabelView extends DayNightLinearLayout {

    /**
     * Number of chips currently toggled on; reset to zero on every bind because the old chips are
     * removed.
     */
    private int selectedCount;
    private TextView confirmView;

    public CircleLabelView(Context context) {
        super(context);
    }

    public CircleLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindLabels(final CircleNewsListPresenter presenter, final BaseRefreshRecyclerViewHolder holder, CircleLabelChoiceBean bean) {
        // A null bean returns before anything is cleared, so the previous labels stay on screen.
        if (bean == null) return;
        selectedCount = 0;

        removeAllViews();
        List<LabelTagEntity> labelTagEntities = bean.getLabelTagEntities();

        // Inflating with this view as root attaches the content and returns this view, so the
        // lookups below search the new children.
        View labels = LayoutInflater.from(getContext()).inflate(R.layout.module_news_circle_label_content, this);
        confirmView = labels.findViewById(R.id.tv_sure);

        int itemCount = labelTagEntities.size();
        ViewGroup[] lineViews = new ViewGroup[3];
        lineViews[0] = labels.findViewById(R.id.ll_line_1);
        lineViews[1] = labels.findViewById(R.id.ll_line_2);
        lineViews[2] = labels.findViewById(R.id.ll_line_3);
        int bigMargin = getResources().getDimensionPixelSize(R.dimen.module_news_label_item_big_margin);
        int smallMargin = getResources().getDimensionPixelSize(R.dimen.module_news_label_item_small_margin);
        for (int i = 0; i < itemCount; i++) {
            // Labels are dealt round-robin, so index i goes to row i % 3; seven labels fill the
            // rows as 0,3,6 / 1,4 / 2,5.
            ViewGroup parent = lineViews[i % lineViews.length];
            final View itemContent = LayoutInflater.from(getContext()).inflate(R.layout.module_news_circle_label_item, parent, false);
            ((MarginLayoutParams) itemContent.getLayoutParams()).leftMargin = i > 2 ? smallMargin : bigMargin;
            ((MarginLayoutParams) itemContent.getLayoutParams()).rightMargin = i > 2 ? smallMargin : smallMargin;
            final LabelTagEntity entity = labelTagEntities.get(i);
            // The selection flag lives on the chip as a tag, so the click handler reads and flips
            // it without keeping a separate list.
            itemContent.setTag(R.id.id_label_sel, false);
            itemContent.setTag(R.id.id_label_data, entity);
            NewsActionIds.setLabelStyle((DayNightDynamicTextView) itemContent, entity.getTag_name(), false);
            itemContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Style and tag flip together and the count moves by one; for example, tapping
                    // an on chip when the count is 2 turns it off and leaves 1.
                    boolean isSelected = (boolean) v.getTag(R.id.id_label_sel);
                    NewsActionIds.setLabelStyle((DayNightDynamicTextView) v, entity.getTag_name(), !isSelected);
                    v.setTag(R.id.id_label_sel, !isSelected);
                    if (isSelected) {
                        selectedCount--;
                    } else {
                        selectedCount++;
                    }
                    if (null != confirmView) {
                        if (selectedCount > 0) {
                            updateConfirmStyle(confirmView, true);
                        } else {
                            updateConfirmStyle(confirmView, false);
                        }
                    }
                }
            });
            parent.addView(itemContent);
        }
        // The tap is forwarded whatever selectedCount is, because the disabled look only changes
        // styling; nothing happens when there is no presenter.
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onLabelsConfirmed(holder);
                }
            }
        });
        // Starts in the disabled style because no chip is selected yet.
        updateConfirmStyle(confirmView, false);
    }

    /**
     * Applies the look for the current mode now, then registers both the day and night resources
     * on the DayNightDynamicTextView so it can swap them later; the cast needs tv_sure to be that
     * type.
     */
    private void updateConfirmStyle(TextView view, boolean selected) {
        int confirmBgRes = selected ? (DayNightManager.getInstance().isNightMode() ? R.drawable.module_news_circle_news_label_item_bg_night : R.drawable.module_news_circle_news_label_item_bg)
                : DayNightManager.getInstance().isNightMode() ? R.drawable.module_news_circle_news_label_item_bg_disable_night : R.drawable.module_news_circle_news_label_item_bg_disable;
        int textSelectedColor = selected ? DayNightManager.getInstance().isNightMode() ? R.color.module_news_color_white : R.color.module_news_color_white :
                DayNightManager.getInstance().isNightMode() ? R.color.module_news_color_A9A9AB : R.color.module_news_color_white;

        view.setBackgroundResource(confirmBgRes);
        view.setTextColor(getResources().getColor(textSelectedColor));
        ((DayNightDynamicTextView) view).setBgResId(selected ? R.drawable.module_news_circle_news_label_item_bg : R.drawable.module_news_circle_news_label_item_bg_disable
                , selected ? R.drawable.module_news_circle_news_label_item_bg_night : R.drawable.module_news_circle_news_label_item_bg_disable_night);
        ((DayNightDynamicTextView) view).setResId(R.color.module_news_color_white, selected ? R.color.module_news_color_white : R.color.module_news_color_A9A9AB);

    }


}
