/*
 * A video player variant that swaps in an empty layout and ignores double taps. Surface drags
 * still run the parent's handling, but they leave the volume, position and brightness flags false.
 */
package com.renvozo.mobile.browser.module.widget.gsyplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.mobile.browser.module.widget.R;

/**
 * 使用空白布局的视频播放器
 */

public class MtGsyEmptyVideoPlayer extends MtGsyVideoPlayer {

    public MtGsyEmptyVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MtGsyEmptyVideoPlayer(Context context) {
        super(context);
    }

    public MtGsyEmptyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void touchDoubleUp() {
        // 不做任何处理
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_widget_meitu_gsy_empty_video_player;
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float deltaX, float deltaY) {
        super.touchSurfaceMoveFullLogic(deltaX, deltaY);
        // These flags are cleared after the parent call, so nothing the parent decided from the
        // drag deltas stays set.
        mChangeVolume = false;
        mChangePosition = false;
        mBrightness = false;
    }

}
