/*
 * Builds the search page's hot-word grid on demand. Words come from the HotWordManager singleton
 * and are laid out two per inflated row inside root_container. Each tap runs a search through the
 * injected SearchPresenter and sends a click analytics event. Both setRootContainerVisible(true)
 * and refresh() lead into populateHotWords, which does nothing once rows exist. An exposure event
 * for every word is sent each time the rows are built. Until setSearchPresenter is called, a tap
 * only reports the click.
 */
package com.renvozo.mobile.browser.search.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsEvent;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsManager;
import com.renvozo.mobile.browser.search.HotWordManager;
import com.renvozo.mobile.browser.search.SearchPresenter;
import com.renvozo.mobile.browser.search.bean.SearchHotWordBean;

import java.util.List;

public class BrowserSearchHotWordLayout extends LinearLayout {
    /**
     * Kept for inflating layouts and looking up the icon and the padding dimension.
     */
    private Context context;
    /**
     * Stays null until setSearchPresenter is called; search() skips the presenter call while it is
     * null.
     */
    private SearchPresenter presenter;
    /**
     * Set true only after a row's right cell is filled. Together with root_container's child
     * count, it keeps the rows from being built twice.
     */
    private boolean loaded = false;
    private LinearLayout rootContainer;
    /**
     * Created on first use by getHotIcon, then shared by every TextView whose word is tagged "1".
     */
    private Drawable hotIcon;

    public BrowserSearchHotWordLayout(Context context) {
        this(context, null);
    }

    public BrowserSearchHotWordLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowserSearchHotWordLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor funnels here, so inflation happens at construction and
     * rootContainer is set before any public method can run.
     */
    public BrowserSearchHotWordLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    /**
     * Showing calls refresh first, so the rows exist before they become visible. Hiding only
     * changes visibility and keeps the existing rows.
     */
    public void setRootContainerVisible(boolean visible) {
        if (rootContainer != null) {
            if (visible) {
                refresh();
            }
            rootContainer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setSearchPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    public void refresh() {
        populateHotWords();
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_search_hot_word, this, true);
        // Rows are added to this container, and its child count is one of the two guards in
        // populateHotWords.
        rootContainer = (LinearLayout) view.findViewById(R.id.root_container);
    }

    private void populateHotWords() {
        // Skips the build once loaded is set or rows are already present, so repeated refresh
        // calls never add duplicate rows.
        if ((!loaded) && (rootContainer.getChildCount() <= 0)) {
            final List<SearchHotWordBean> hotWords = HotWordManager.getInstance().getHotWords();
            if (hotWords != null && hotWords.size() > 0) {
                final int size = hotWords.size();
                int train = size % 2;
                int lines = size / 2;
                lines = (lines + train);
                LayoutInflater inflater = null;
                View lineView = null;
                // index advances twice per row: once through ++index in the body for the right
                // cell, and once in the loop header. With 5 words, row 0 uses words 0 and 1, row 1
                // uses 2 and 3, and row 2 uses 4; ++index then reaches 5, so the right cell is
                // hidden and the loop breaks.
                for (int i = 0, index = 0; i < lines; i++, index++) {
                    inflater = LayoutInflater.from(context);
                    lineView = inflater.inflate(R.layout.layout_search_hot_word_line, null, false);
                    TextView textView1 = (TextView) lineView.findViewById(R.id.tv_search_hot_word_one);
                    final SearchHotWordBean word1 = hotWords.get(index);
                    textView1.setText(word1.getWords());
                    // A word whose tag equals "1" gets the hot icon drawn to the right of its
                    // text.
                    if ("1".equals(word1.getTag())) {
                        setRightHotIcon(textView1);
                    }
                    textView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            search(word1);
                            reportClick(word1);
                        }
                    });
                    // Only the last row gets the extra bottom padding. It is applied before the
                    // possible break, so a half-filled last row still receives it.
                    if (i == (lines - 1)) {
                        setPaddingBottom(lineView);
                    }
                    rootContainer.addView(lineView);
                    // Reaches size only on the final row when the word count is odd.
                    if (++index >= size) {
                        // 无则隐藏右侧
                        TextView textView2 = (TextView) lineView.findViewById(R.id.tv_search_hot_word_two);
                        textView2.setVisibility(View.GONE);
                        break;
                    }
                    TextView textView2 = (TextView) lineView.findViewById(R.id.tv_search_hot_word_two);
                    final SearchHotWordBean word2 = hotWords.get(index);
                    textView2.setText(word2.getWords());
                    if ("1".equals(word2.getTag())) {
                        setRightHotIcon(textView2);
                    }
                    textView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            search(word2);
                            reportClick(word2);
                        }
                    });
                    // Reached only after a right cell is filled. With a single word loaded stays
                    // false, but the child-count check still blocks a second build.
                    loaded = true;
                }

                // Sent once per build, after all rows are added, and covers the whole list.
                reportExposure(hotWords);// 上报热词曝光

            } else {
                // 隐藏整个Layout
                setRootContainerVisible(false);
            }
        }
    }

    /**
     * Dispatches one Hotwordexposed event per word, carrying its url, tag and words. A null or
     * empty list sends nothing.
     */
    private void reportExposure(List<SearchHotWordBean> list) {
        if (list != null) {
            if (list.size() > 0) {
                for (SearchHotWordBean bean : list) {
                    AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                            .setName("Hotwordexposed")
                            .addTag("mt")
                            .putParam("hotwordexposed_url", bean.getUrl())
                            .putParam("hotwordexposed_state", bean.getTag())
                            .putParam("hotwordexposed_name", bean.getWords())
                            .build();
                    AnalyticsManager.getInstance().dispatch(event);
                }
            }
        }
    }

    /**
     * Sends the same three fields under click parameter names. It is dispatched even when no
     * presenter is set, so the click is recorded without a search.
     */
    private void reportClick(SearchHotWordBean bean) {
        if (bean != null) {
            AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                    .setName("Hotwordclick")
                    .addTag("mt")
                    .putParam("hotwordclick_url", bean.getUrl())
                    .putParam("hotwordclick_state", bean.getTag())
                    .putParam("hotwordclick_name", bean.getWords())
                    .build();
            AnalyticsManager.getInstance().dispatch(event);
        }
    }

    /**
     * Prefers the word's URL and falls back to its text when the URL is null or empty. For
     * example, url "" with words "abc" searches "abc".
     */
    private void search(SearchHotWordBean bean) {
        if (presenter != null) {
            String content = bean.getUrl();
            String uri = TextUtils.isEmpty(content) ? bean.getWords() : content;
            presenter.search(uri, null, "browser-hot-word", false);
        }
    }

    private void setRightHotIcon(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getHotIcon(), null);
    }

    /**
     * The drawable is loaded and sized to its intrinsic bounds once, then the same instance is
     * returned on every later call.
     */
    private Drawable getHotIcon() {
        if (hotIcon == null) {
            hotIcon = context.getDrawable(R.drawable.ic_search_hot_word_icon);
            hotIcon.setBounds(0, 0, hotIcon.getIntrinsicWidth(), hotIcon.getIntrinsicHeight());
            return hotIcon;
        } else {
            return hotIcon;
        }
    }

    /**
     * Replaces only the bottom padding with the dimension value and keeps the row layout's other
     * three paddings.
     */
    private void setPaddingBottom(View view) {
        Resources resource = context.getResources();
        final int paddingBottom = resource.getDimensionPixelOffset(R.dimen.search_hot_word_padding_bottom);

        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), paddingBottom);
    }
}
