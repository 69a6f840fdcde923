/*
 * Shows a popup of dislike reasons as check boxes and passes the reasons the user ticked to a
 * listener when they tap submit. showDislikePopup adds one check box per reason to a
 * MultiCheckLayout. It changes the submit and prompt text as the checked count changes and dims
 * the activity window while the popup is open. It places the popup below the anchor view, or above
 * it when there is no room below. On submit the checked positions are mapped back to the same
 * reasons list by index, so that list must keep its order while the popup is open.
 */
package com.renvozo.mobile.browser.infoflow.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCArticles;
import com.renvozo.mobile.browser.infoflow.utils.ColorParser;

import java.util.ArrayList;
import java.util.List;

public class DisLikeOptional {

    /**
     * Set only when the constructor gets an Activity; it is used for inflating, string lookup, the
     * window manager and dimming.
     */
    private Activity activity;
    private DislikeListener listener;

    public DisLikeOptional(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public void setDislikeListener(DislikeListener listener) {
        this.listener = listener;
    }

    public void showDislikePopup(View parent, final List<UCArticles.ADetails.DislikeInfos> dislikes) {
        View view = LayoutInflater.from(activity).inflate(R.layout.meitu_infoflow_pop_dislike, null);
        final MultiCheckLayout flowLayout = (MultiCheckLayout) view
                .findViewById(R.id.flow_layout);
        final TextView submit = (TextView) view.findViewById(R.id.submit);
        final TextView prompt = (TextView) view.findViewById(R.id.prompt);
        // Boxes are added in list order, so box position i always stands for dislikes.get(i).
        for (int i = 0; i < dislikes.size(); i++) {
            final UCArticles.ADetails.DislikeInfos disLike = dislikes.get(i);
            final CheckBox checkBox = (CheckBox) LayoutInflater.from(activity)
                    .inflate(R.layout.meitu_infoflow_pop_dislike_item, null);
            checkBox.setText(disLike.getMsg());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Puts a 10dp gap above each reason.
            layoutParams.setMargins(0, ColorParser.dp(activity, 10.0f), 0, 0);
            checkBox.setLayoutParams(layoutParams);
            flowLayout.addCheckBox(checkBox);
        }
        flowLayout.setCheckStateChangeListener(new MultiCheckLayout.CheckStateChangeListener() {
            @Override
            public void onCheckedCountChanged(int count) {
                // For example, with two boxes ticked the submit button shows the OK text and the
                // prompt is formatted with "2".
                if (count > 0) {
                    submit.setText(R.string.meitu_common_ok);
                    prompt.setText(String.format(activity.getString(R.string.meitu_infoflow_uninteresting_prompt), "" + count));
                } else {
                    submit.setText(R.string.meitu_infoflow_uninteresting);
                    prompt.setText(R.string.meitu_infoflow_dislike_title);
                }
            }
        });
        // A spec of 0 is UNSPECIFIED, so the view reports its natural size; the height decides
        // placement and the width the x offset.
        view.measure(0, 0);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        WindowManager windowManager = activity.getWindowManager();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        final PopupWindow window = new PopupWindow(view);
        window.setTouchable(true);
        window.setOutsideTouchable(false);
        // Focus lets the popup receive the back key, and on older platform versions back only
        // dismisses a PopupWindow that has a background drawable.
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        // The popup spans the full screen width and wraps its content height.
        window.setWidth(screenWidth);
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Dim the activity while the popup is shown.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.6f;
        activity.getWindow().setAttributes(params);
        // Restores full opacity on every dismissal, whether from submit or back.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow()
                        .getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window != null) {
                    // Dismissing first restores the window alpha before the listener runs.
                    window.dismiss();
                }
                List<UCArticles.ADetails.DislikeInfos> infosList = new ArrayList<>();
                // For example, ticking the first and third boxes gives [0, 2], which sends
                // dislikes.get(0) and dislikes.get(2).
                for (Integer i : flowLayout.getCheckedPosition()) {
                    infosList.add(dislikes.get(i));
                }
                // With no listener the selection is dropped; with nothing ticked an empty list is
                // sent.
                if (listener != null) {
                    listener.onDislikeSubmitted(infosList);
                }
            }
        });
        // Show above the anchor if there is no room below it.
        if (location[1] + parent.getHeight() + height > screenHeight) {
            // Gravity 0 makes x and y offsets from the top-left of the screen.
            window.showAtLocation(parent, 0, (screenWidth - width) / 2, location[1] - height);
        } else {
            window.showAtLocation(parent, 0, (screenWidth - width) / 2,
                    location[1] + parent.getHeight());
        }
    }

    public interface DislikeListener {

        void onDislikeSubmitted(List<UCArticles.ADetails.DislikeInfos> dislikes);
    }

}
