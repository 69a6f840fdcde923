/*
 * Renders a special-topic card: a header title with an optional text mark and image mark, a top
 * article with a picture, and rows for the remaining articles. setSpecial stores the data, channel
 * id and adapter and then rebuilds the views. It relies on onFinishInflate having bound the child
 * views first. Row titles are dimmed when the channel's read records mark the article read, and
 * dimmed again on tap. Taps on the top area or a row open the article through the adapter, and
 * images load through Glide.
 */
package com.renvozo.mobile.browser.infoflow.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.infoflow.adapter.IFeedsAdapter;
import com.renvozo.mobile.browser.infoflow.adapter.ReadRecordStore;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsEnterDetail;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCArticles;
import com.renvozo.mobile.browser.infoflow.utils.ColorParser;
import com.renvozo.mobile.browser.infoflow.utils.DateFormatter;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;

import java.util.List;

public class SpecialNewsView extends LinearLayout {

    private TextView titleView;
    private TextView opMarkLabel;
    private ImageView opMarkImage;
    private ImageView topImage;
    private TextView topTitle;
    private View topArea;
    private LinearLayout newsList;
    private UCArticles.SDetails details;
    private IFeedsAdapter adapter;
    /**
     * Picks which read-record store is checked when titles are dimmed.
     */
    private long channelId;

    public SpecialNewsView(Context context) {
        super(context);
    }

    public SpecialNewsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Each field stays null if the inflated layout lacks its id.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.info_flow_title);
        opMarkLabel = (TextView) findViewById(R.id.info_flow_op_mark_label);
        opMarkImage = (ImageView) findViewById(R.id.info_flow_op_mark_img);
        topImage = (ImageView) findViewById(R.id.top_img);
        topTitle = (TextView) findViewById(R.id.top_title);
        topArea = findViewById(R.id.top_area);
        newsList = (LinearLayout) findViewById(R.id.news_list);
    }

    /**
     * All three fields are stored before rendering because rendering and the click handlers read
     * them. channelId selects the read records used to dim titles. With null details the views are
     * left unchanged.
     */
    public void setSpecial(UCArticles.SDetails details, long channelId, IFeedsAdapter adapter) {
        this.details = details;
        this.channelId = channelId;
        this.adapter = adapter;
        renderSpecial();
    }

    private void renderSpecial() {
        if (details == null) {
            return;
        }
        titleView.setText(details.getTitle());
        String opMark = details.getOp_mark();
        // A null or empty mark hides the header label.
        if (!TextUtils.isEmpty(opMark)) {
            opMarkLabel.setVisibility(View.VISIBLE);
            opMarkLabel.setText(opMark);
            int markColor = ColorParser.parseColor(details.getOp_mark_icolor());
            opMarkLabel.setTextColor(markColor);
            Drawable background = opMarkLabel.getBackground();
            if (background != null) {
                GradientDrawable drawable = (GradientDrawable) background;
                // Draws a 2-pixel border in the mark colour so the outline matches the text.
                drawable.setStroke(2, markColor);
            }
        } else {
            opMarkLabel.setVisibility(View.GONE);
        }
        String imageUrl = details.getOp_mark_iurl();
        if (!TextUtils.isEmpty(imageUrl)) {
            opMarkImage.setVisibility(View.VISIBLE);
            loadImage(opMarkImage, imageUrl);
        } else {
            opMarkImage.setVisibility(View.GONE);
        }
        // Clearing first stops rows from an earlier setSpecial call from piling up.
        newsList.removeAllViews();
        if (details.getArticles() != null) {
            renderArticles(details.getArticles());
        }
    }

    private void renderArticles(List<UCArticles.ADetails> articles) {
        // The first article fills the top area, the rest go into the list.
        for (int i = 0; i < articles.size(); i++) {
            final UCArticles.ADetails article = articles.get(i);
            // For example, four articles give one top article and three rows; an empty list
            // renders nothing.
            if (i == 0) {
                renderTopArticle(article);
            } else {
                addNewsItem(article);
            }
        }
    }

    private void renderTopArticle(final UCArticles.ADetails article) {
        String title = article.getTitle();
        topTitle.setText(title);
        final List<UCArticles.ADetails.Thumbnails> thumbnails = article.getThumbnails();
        // Without a thumbnail the top image is not reloaded.
        if (thumbnails != null && thumbnails.size() > 0) {
            loadImage(topImage, thumbnails.get(0).getUrl());
        }
        // The listener is set again on each render, so it opens the current top article.
        topArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openArticle(article);
            }
        });
    }

    private void addNewsItem(final UCArticles.ADetails article) {
        View newsItem = View.inflate(getContext(), R.layout.meitu_infoflow_item_type_special_item, null);
        TextView titleView = (TextView) newsItem.findViewById(R.id.news_title);
        // The title view is stored as a tag on the row so the click handler can find it from the
        // clicked view.
        newsItem.setTag(R.id.news_title, titleView);
        // Read state is looked up by article id in the store for this card's channel, and read
        // titles show at half opacity.
        boolean hasRead = ReadRecordStore.get(channelId).isRead(article.getId());
        if (hasRead) {
            titleView.setAlpha(0.5f);
        } else {
            titleView.setAlpha(1.0f);
        }
        ImageView newsImg = (ImageView) newsItem.findViewById(R.id.news_img);
        TextView sourceView = (TextView) newsItem.findViewById(R.id.news_source);
        TextView timeView = (TextView) newsItem.findViewById(R.id.news_time);
        TextView markLabel = (TextView) newsItem.findViewById(R.id.info_flow_op_mark_label);
        ImageView mImageView = (ImageView) newsItem.findViewById(R.id.info_flow_op_mark_img);
        titleView.setText(article.getTitle());
        timeView.setText(DateFormatter.formatRelativeTime(article.getPublish_time()));
        sourceView.setText(article.getSource_name());
        List<UCArticles.ADetails.Thumbnails> thumbnails = article.getThumbnails();
        if (thumbnails != null && thumbnails.size() > 0) {
            loadImage(newsImg, thumbnails.get(0).getUrl());
        }
        String opMark = article.getOp_mark();
        // The label and image mark are only made visible here; otherwise they keep the visibility
        // from the item layout.
        if (!TextUtils.isEmpty(opMark)) {
            markLabel.setVisibility(View.VISIBLE);
            markLabel.setText(opMark);
            int markColor = ColorParser.parseColor(article.getOp_mark_icolor());
            markLabel.setTextColor(markColor);
            if (markLabel.getBackground() != null) {
                GradientDrawable drawable = (GradientDrawable) markLabel.getBackground();
                drawable.setStroke(2, markColor);
            }
        }
        String imageUrl = article.getOp_mark_iurl();
        if (!TextUtils.isEmpty(imageUrl)) {
            mImageView.setVisibility(View.VISIBLE);
            loadImage(mImageView, imageUrl);
        }
        newsItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView titleView = (TextView) v.getTag(R.id.news_title);
                // Dims the title at once, without waiting for a re-render.
                titleView.setAlpha(0.5f);
                openArticle(article);
            }
        });
        newsList.addView(newsItem);
    }

    private void openArticle(UCArticles.ADetails article) {
        // Without an adapter, taps do nothing; otherwise the detail carries the adapter's channel
        // name and the article.
        if (adapter != null) {
            adapter.openDetail(getContext(),
                    new FeedsEnterDetail(adapter.getChannelName(), article));
        }
    }

    private void loadImage(ImageView imgv, String url){
        // Logs the URL and target view at error level on every load.
        Logger2.e("SpecialNewsView", url);
        Logger2.e("SpecialNewsView", "igV:" + imgv);
        // Shows the placeholder until the image arrives, then center-crops it to fill the view.
        Glide.with(getContext()).load(url).apply(new RequestOptions().centerCrop().placeholder(R.drawable.meitu_infoflow_default_pic)).into(imgv);
    }

}
