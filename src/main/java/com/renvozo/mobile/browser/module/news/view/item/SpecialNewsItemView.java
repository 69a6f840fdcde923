/*
 * Renders a topic row: a header with topic title and subtitle, and a list of sub-item rows rebuilt
 * at every bind. Child views are looked up once in onFinishInflate; bind delegates to bindItem,
 * which stores the adapter and position, fills the header, hooks the header and each sub-item row
 * to adapter.openTopicDetail and rebuilds the list through addSubItems.
 */
package com.renvozo.mobile.browser.module.news.view.item;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.common.util.RelativeTimeFormatter;
import com.renvozo.mobile.browser.module.news.NewsAdapter;
import com.renvozo.mobile.browser.module.news.NewsViewHolder;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.bean.NewsItem;
import com.renvozo.mobile.browser.module.news.bean.NewsItemInner;

import java.util.List;

public class SpecialNewsItemView extends LinearLayout implements NewsItemBindable {
    private TextView opMarkLabel;
    private TextView titleView;
    private ImageView opMarkImage;
    private TextView topTitle;
    private ImageView topImage;
    private LinearLayout newsList;
    private View topArea;
    private View closeButton;


    /**
     * Set on every bindItem call, even for items that return early, and read by the click
     * listeners at click time, so a recycled view opens details for its newest position.
     */
    private NewsAdapter adapter;
    private int position;


    public SpecialNewsItemView(Context context) {
        super(context);
    }

    public SpecialNewsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Field views are found only here, which runs after inflation from XML, so this view has to be
     * inflated from a layout before bindItem is called.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void bind(NewsViewHolder viewHolder, NewsItem item, NewsAdapter adapter, int position) {
        bindItem(viewHolder, item, adapter, position);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.info_flow_title);
        opMarkLabel = (TextView) findViewById(R.id.info_flow_op_mark_label);
        opMarkImage = (ImageView) findViewById(R.id.info_flow_op_mark_img);
        topImage = (ImageView) findViewById(R.id.top_img);
        topTitle = (TextView) findViewById(R.id.top_title);
        topArea = findViewById(R.id.top_area);
        newsList = (LinearLayout) findViewById(R.id.news_list);
        closeButton = findViewById(R.id.close);
    }

    public void bindItem(final NewsViewHolder viewHolder, final NewsItem item, final NewsAdapter adapter, int position) {
        NewsItemInner.Special special;

        this.adapter = adapter;
        this.position = position;

        // Items that are not normal return here after the adapter and position are stored but
        // before any view is touched, so the row keeps whatever it showed from a previous bind.
        if (!item.isNormalItem()) {
            return;
        }

        // The close click is registered with the holder for every normal item, before the null
        // check on the special data.
        viewHolder.addOnClickListener(R.id.close);

        special = item.getSpecial();
        if (special == null) {
            return;
        }

        String topicTitle = special.getTopic();
        String topicSubTitle = special.getTitle();
        String topImageUrl = special.getImageUrl();

        titleView.setText(topicTitle);
        topTitle.setText(topicSubTitle);
        opMarkLabel.setVisibility(View.GONE);
        opMarkImage.setVisibility(View.GONE);

        topArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header passes index 0 and true; sub-item rows pass their own index and
                // false, so index 0 alone does not tell the header from the first sub-item.
                SpecialNewsItemView.this.adapter.openTopicDetail(getContext(), item, SpecialNewsItemView.this.position, 0, true);
            }
        });

        closeButton.setVisibility(item.isEnableDislike() ? View.VISIBLE : View.GONE);

        List<NewsItemInner.SpecialSubItem> subItems = special.getSubItems();
        addSubItems(item, viewHolder, subItems);
    }

    private void addSubItems(final NewsItem item, NewsViewHolder viewHolder, final List<NewsItemInner.SpecialSubItem> subItems) {
        // Clears rows from an earlier bind first; without this a recycled view would stack old
        // sub-items under new ones. A null list leaves the list empty.
        newsList.removeAllViews();
        int i = 0;
        if (subItems != null) {
            for (final NewsItemInner.SpecialSubItem subItem : subItems) {
                // Inflated with a null parent, so the XML root's layout parameters are dropped and
                // addView gives the row the list's default parameters.
                ViewGroup vg = (ViewGroup) View.inflate(getContext(), R.layout.module_news_meitu_infoflow_item_type_special_item, null);

                TextView newsTitle = (TextView) vg.findViewById(R.id.news_title);
                TextView newsSource = (TextView) vg.findViewById(R.id.news_source);
                TextView newsTime = (TextView) vg.findViewById(R.id.news_time);
                ImageView newsOpMarkImage = (ImageView) vg.findViewById(R.id.info_flow_op_mark_img);
                TextView newsOpMarkLabel = (TextView) vg.findViewById(R.id.info_flow_op_mark_label);
                ImageView newsImage = (ImageView) vg.findViewById(R.id.news_img);

                newsTitle.setText(subItem.getTitle());
                newsSource.setText(subItem.getSource());
                newsTime.setText(RelativeTimeFormatter.formatTimeAgo(Long.valueOf(subItem.getPublishTime())));
                newsOpMarkImage.setVisibility(View.GONE);
                newsOpMarkLabel.setVisibility(View.GONE);

                // Copied into a final local so each listener keeps its own index; with three
                // sub-items the rows open details with 0, 1 and 2.
                final int index = i;
                vg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.openTopicDetail(getContext(), item, SpecialNewsItemView.this.position, index, false);
                    }
                });

                newsList.addView(vg);

                i++;
            }
        }
    }
}
