/*
 * Shows HTML text in a child text view. When the text runs longer than five lines, it is cut to
 * five lines and a tip appears that toggles between showing all of it and cutting it again. The
 * width and line count are learned lazily: a one-shot pre-draw listener records the laid-out width
 * and runs the first updateViews, and updateViews reads the line count the first time it needs it.
 * setText and setIsNeedCollapse reset to collapsed, clear the cached count, and redraw at once
 * only when a width is already known.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.mobile.browser.module.news.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/***
 * 可折叠的文本视图
 * 展开后可以收起
 */
public class NewsExpandableTextView extends LinearLayout {

    private TextView expandTipsView;  //收起全文的view
    private CircleTextView contentView; //文本的view
    /**
     * Taken from the content view and cached on first use.
     */
    private TextPaint textPaint;
    private Context context;
    @ExpandStateMarker
    private int expandState = STATE_COLLAPSED;  //当前状态是折叠还是展开
    private String expandLabel = "全文";
    private String collapseLabel = "收起";

    /**
     * Zero means not yet measured; updateViews fills it from the content view on the next
     * collapsed pass.
     */
    private int lineCount = 0;
    /**
     * Stays zero until the first pre-draw, which is how setText and setIsNeedCollapse tell whether
     * layout has happened yet.
     */
    private int contentWidth = 0;

    /**
     * When false, updateViews forces the expanded state and hides the tip, whatever the line
     * count.
     */
    private boolean needCollapse = true; //是否为一定要折叠的文本

    /**
     * Only a count strictly above this collapses: 5 lines shows in full with no tip, while 6 lines
     * is cut to 5.
     */
    private static final int COLLAPSE_LINE_LIMIT = 5;   //超过这个行数的话，就需要折叠
    private static final int STATE_EXPANDED = 1;    //展开
    private static final int STATE_COLLAPSED = 2;   //折叠

    @IntDef({STATE_EXPANDED, STATE_COLLAPSED})
    @Retention(RetentionPolicy.SOURCE)
    private @interface ExpandStateMarker {
    }

    public NewsExpandableTextView(Context context) {
        this(context, null);
    }

    public NewsExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsExpandableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NewsExpandableTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.module_news_expendable_text_view, this, true);
        contentView = findViewById(R.id.tv_content);
        expandTipsView = findViewById(R.id.tv_expand_tips);
        if (getViewTreeObserver() != null) {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once, so the width is captured and the first update runs only on
                    // the first draw.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    Layout layout = contentView.getLayout();
                    if (layout != null) {
                        contentWidth = layout.getWidth();
                    }
                    updateViews();
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });
        }

    }


    /**
     * 切换折叠和展开状态
     */
    public void toggleExpand() {
        if (expandState == STATE_COLLAPSED) {
            expandState = STATE_EXPANDED;
        } else {
            expandState = STATE_COLLAPSED;
        }
        updateViews();
    }

    //根据不同状态更新视图
    private void updateViews() {
        if (!needCollapse) {
            // Acts only on the change into the expanded state, so later calls leave the views
            // alone.
            if (expandState != STATE_EXPANDED) {
                expandState = STATE_EXPANDED;
                // Uses the view's own current line count here rather than the cached value.
                contentView.setMaxLines(contentView.getLineCount());
                expandTipsView.setVisibility(GONE);
            }
            return;
        }
        if (expandState == STATE_COLLAPSED) {
            // Only this collapsed branch fills the cache; the expanded branch below reuses
            // whatever count it left.
            if (lineCount <= 0) {
                lineCount = contentView.getLineCount();
            }
            if (lineCount > COLLAPSE_LINE_LIMIT) {
                contentView.setMaxLines(COLLAPSE_LINE_LIMIT);
                expandTipsView.setVisibility(VISIBLE);
                expandTipsView.setText(expandLabel);
            } else {
                expandTipsView.setVisibility(GONE);
            }
        } else {
            // Raises the limit back to the full count measured while collapsed.
            contentView.setMaxLines(lineCount);
            if (lineCount > COLLAPSE_LINE_LIMIT) {
                expandTipsView.setVisibility(VISIBLE);
                expandTipsView.setText(collapseLabel);
            } else {
                expandTipsView.setVisibility(GONE);
            }
        }
    }

    //测量文本的行数
    private void measureLineCount(CharSequence text) {
        Layout layout = contentView.getLayout();
        if (layout != null) {
            contentWidth = layout.getWidth();
        }
        if (textPaint == null) {
            textPaint = contentView.getPaint();
        }
        DynamicLayout dynamicLayout;
        if (contentWidth > 0) {
            dynamicLayout = new DynamicLayout(text, textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            lineCount = dynamicLayout.getLineCount();
        }
    }

    public void setText(String htmlText, boolean needCollapse) {
        // Every new text starts collapsed with its count cleared, so a reused view does not keep
        // the previous text's state.
        expandState = STATE_COLLAPSED;
        lineCount = 0;
        contentView.bindHtmlText(this, htmlText, needCollapse);
        // Before the first pre-draw the width is zero, and the pre-draw listener performs this
        // update instead.
        if (contentWidth != 0) {
            updateViews();
        }
    }

    /**
     * Changing the flag also restarts from collapsed, so turning it back on after an expand cuts
     * the text again on the next update.
     */
    public void setIsNeedCollapse(boolean needCollapse) {
        this.needCollapse = needCollapse;
        expandState = STATE_COLLAPSED;
        lineCount = 0;
        if (contentWidth != 0) {
            updateViews();
        }
    }
}
