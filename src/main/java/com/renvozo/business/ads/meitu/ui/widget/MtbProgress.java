/*
 * A horizontal ProgressBar that paints a single label over itself once the bar has been drawn. The
 * label is picked by state index from a string array resource and centred on the view. It also
 * keeps a paused flag that it never reads itself.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.renvozo.business.ads.meitu.R;

/**
 * The app download button: a horizontal progress bar that draws the label of its download state
 * (R.array.mtb_progress_texts: 0 download, 1 continue, 2 waiting, 3 install, 4 open, 5 connecting,
 * 6 retry) over its progress.
 */
public class MtbProgress extends ProgressBar {
    /**
     * White, centred, anti-aliased paint set to 14 scaled pixels, so the label follows the user's
     * font scale.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private boolean paused;

    public MtbProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        setText(0);
    }

    public void setText(int state) {
        String[] texts = getResources().getStringArray(R.array.mtb_progress_texts);
        // An index outside the array gives an empty label rather than an exception, for example -1
        // or texts.length. invalidate makes onDraw paint the new label.
        text = state >= 0 && state < texts.length ? texts[state] : "";
        invalidate();
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Baseline that centres the text vertically, since ascent is negative. For example, height
        // 40, ascent -13 and descent 3 give 20 - (-10)/2 = 25.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
