/*
 * Inflates the small ad-label layout and gives it fixed FrameLayout params so it sits at the
 * top-left of a FrameLayout. The inflated view is not attached to anything; the caller must add
 * the returned LinearLayout itself.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.util.DisplayUtils;

public class AdTextViewLayoutGenerator {

    private static final String TAG = "AdTextViewLayoutGenerator";

    private static final boolean DEBUG = LogUtils.isEnabled;

    public LinearLayout createAdTextLayout(MtbBaseLayout mtbBaseLayout, FrameLayout outerFrameLayout) {
        Context mContext = mtbBaseLayout.getContext();
        LayoutInflater factory = (LayoutInflater) mtbBaseLayout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // outerFrameLayout is passed only so the inflater can resolve the root's layout
        // attributes; with attachToRoot false nothing is added to it.
        LinearLayout adTextViewLayout = (LinearLayout) factory.inflate(R.layout.mtb_main_ad_text_view_layout, outerFrameLayout, false); // 实例化布局文件
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.LEFT;
        // The WRAP_CONTENT values above are replaced by 30 by 15 dp converted to pixels. The 10
        // top and left margins are raw pixels, since setMargins takes pixels.
        textParams.width = DisplayUtils.dp2px(mContext, 30);
        textParams.height = DisplayUtils.dp2px(mContext, 15);
        textParams.setMargins(10, 10, 0, 0);
        if (DEBUG) {
            LogUtils.e(TAG, "[generatorAdTextLayout] ad text layout generator success. textParams height : " + textParams.height);
        }
        adTextViewLayout.setLayoutParams(textParams);
        return adTextViewLayout;
    }
}
