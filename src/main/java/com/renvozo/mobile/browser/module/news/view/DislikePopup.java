/*
 * Shows a popup that lists a news item's dislike reasons as checkboxes and reports the chosen ones
 * to a listener. showDislikePopup adds one CheckBox per DislikeInfo to a MultiCheckLayout. It
 * keeps the submit and prompt texts in step with the check count, and measures the content to
 * place the popup below the anchor view, or above it when there is no room. While the popup is
 * open the activity window is dimmed, and the dismiss listener restores it. Submit closes the
 * popup, maps the checked positions back to DislikeInfo objects and passes them to the listener.
 */
package com.renvozo.mobile.browser.module.news.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.common.util.DisplayUtil;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.bean.NewsItem;
import com.renvozo.mobile.browser.module.news.bean.NewsItemInner;

import java.util.ArrayList;
import java.util.List;

public class DislikePopup {

    /**
     * Receives the reasons at the checked positions, in the order getCheckedPosition returns them.
     */
    public interface DislikeListener {
        void onDislikeSubmit(List<NewsItemInner.DislikeInfo> data);
    }

    private Activity activity;

    private DislikeListener listener;

    public DislikePopup(Context context) {
        super();
        // Only an Activity context is kept, and showDislikePopup needs it for inflating views,
        // reading the window manager and dimming the window.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public void setListener(DislikeListener listener) {
        this.listener = listener;
    }

    /**
     * newsItem.getDislikeInfos() is iterated directly, so it must not be null. Each call builds a
     * new PopupWindow.
     */
    public void showDislikePopup(View parentView, NewsItem newsItem) {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.module_news_meitu_infoflow_pop_dislike, null);
        final MultiCheckLayout multiCheckLayout = (MultiCheckLayout) popupView.findViewById(R.id.flow_layout);
        final TextView submit = (TextView) popupView.findViewById(R.id.submit);
        final TextView prompt = (TextView) popupView.findViewById(R.id.prompt);

        final List<NewsItemInner.DislikeInfo> dislikeInfos = newsItem.getDislikeInfos();

        for (NewsItemInner.DislikeInfo info : dislikeInfos) {
            // Children are added in list order because the submit handler looks up each checked
            // position as an index into dislikeInfos.
            CheckBox child = (CheckBox) LayoutInflater.from(activity).inflate(R.layout.module_news_meitu_infoflow_pop_dislike_item, null);
            child.setText(info.getMsg());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Gives each reason a 10dp top gap, converted to pixels for this activity.
            lp.setMargins(0, DisplayUtil.dpToPx(activity, 10.0F), 0, 0);
            child.setLayoutParams(lp);
            multiCheckLayout.addCheckBox(child);
        }

        multiCheckLayout.setCheckStateChangeListener(new MultiCheckLayout.CheckCountListener() {
            @Override
            public void onCheckedCountChanged(int checkCount) {
                // With two boxes checked, the prompt is formatted with the string "2" and submit
                // shows the OK text. With none checked, both texts go back to their defaults.
                if (checkCount > 0) {
                    submit.setText(R.string.meitu_common_ok);
                    prompt.setText(String.format(activity.getString(R.string.module_news_meitu_infoflow_uninteresting_prompt), checkCount + ""));
                } else {
                    submit.setText(R.string.module_news_meitu_infoflow_uninteresting);
                    prompt.setText(R.string.module_news_meitu_infoflow_dislike_title);
                }
            }
        });

        // 计算弹窗的尺寸.
        popupView.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so these are the content's natural sizes, known
        // before the popup is shown and used for placement below.
        int mPopupViewWidth = popupView.getMeasuredWidth();
        int mPopupViewHeight = popupView.getMeasuredHeight();

        // 窗口管理器
        WindowManager windowManager = activity.getWindowManager();
        // Display size in pixels. The width also becomes the popup width.
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        // After getLocationOnScreen, location[1] holds the anchor's top edge in screen
        // coordinates.
        final int[] location = new int[2];
        // 获得位置
        parentView.getLocationOnScreen(location);

        final PopupWindow window = new PopupWindow(popupView);
        window.setTouchable(true);
        window.setOutsideTouchable(false);
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setWidth(width);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Dims the whole activity window to 60% opacity. The dismiss listener sets it back to 1,
        // so every way of closing the popup restores the window.
        params.alpha = 0.6f;
        activity.getWindow().setAttributes(params);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != window) {
                    window.dismiss();
                }
                // Rebuilt on each click from the current check state.
                List<NewsItemInner.DislikeInfo> dislikeCheckedInfos = new ArrayList<NewsItemInner.DislikeInfo>();
                for (int index : multiCheckLayout.getCheckedPosition()) {
                    dislikeCheckedInfos.add(dislikeInfos.get(index));
                }
                if (null != listener) {
                    listener.onDislikeSubmit(dislikeCheckedInfos);
                }
            }
        });

        //下方空间不足时显示在上方
        if (location[1] + parentView.getHeight() + mPopupViewHeight > height) {
            // When the popup does not fit below the anchor, it is shown above it. For example,
            // with a screen height of 1920, an anchor top of 1500, an anchor height of 200 and a
            // popup height of 400, the total is 2100, which is over 1920, so y is 1500 − 400 =
            // 1100. The x position centres the measured width, (width − mPopupViewWidth) / 2.
            window.showAtLocation(parentView, Gravity.NO_GRAVITY, (width - mPopupViewWidth) / 2, location[1] - mPopupViewHeight);
        } else {
            // Otherwise the popup's top sits at the anchor's bottom edge.
            window.showAtLocation(parentView, Gravity.NO_GRAVITY, (width - mPopupViewWidth) / 2, location[1] + parentView.getHeight());
        }
    }
}
