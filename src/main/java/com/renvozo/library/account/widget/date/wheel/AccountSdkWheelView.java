/*
 * Draws adapter items around the selected index and turns vertical drags into index changes.
 * onMeasure asks for five rows of height, and onDraw paints the current item larger in black with
 * two gray neighbours on each side, all shifted by the live drag offset. onTouchEvent adds up
 * finger movement in dragOffset, turns each full row height into a setCurrentItem call, and tells
 * the scroll listeners at the first move and again on release or cancel. currentItem, dragOffset
 * and scrolling are shared between touch handling and drawing.
 */
package com.renvozo.library.account.widget.date.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows the current item in the middle with its neighbours above and
 * below; dragging moves by whole items, optionally wrapping around (cyclic).
 */
public class AccountSdkWheelView extends View {

    /**
     * An odd count, so one row sits in the middle with VISIBLE_ITEMS / 2 = 2 rows above and 2
     * below.
     */
    private static final int VISIBLE_ITEMS = 5;

    private AccountSdkWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Called in the order they were added; a listener added twice is called twice.
     */
    private final List<OnAccountSdkWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The Y of the previous touch event, so each MOVE adds only the distance since then.
     */
    private float lastTouchY;
    /**
     * Pixels dragged but not yet turned into whole items; after each MOVE its size stays below one
     * row height.
     */
    private float dragOffset;
    /**
     * True from the first MOVE to the next UP or CANCEL, so started and finished are each sent
     * once per gesture.
     */
    private boolean scrolling;

    public AccountSdkWheelView(Context context) {
        this(context, null);
    }

    public AccountSdkWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountSdkWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 16sp turned into pixels for this display's density and font scale.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        // The current item is 1.2 times larger, and itemHeight is derived from this size.
        currentPaint.setTextSize(textSize * 1.2f);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setTextAlign(Paint.Align.CENTER);
    }

    public AccountSdkWheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(AccountSdkWheelAdapter adapter) {
        this.adapter = adapter;
        // currentItem is neither reset nor range checked against the new adapter.
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Selects index; outside the items it wraps when cyclic, else it is ignored. The wheel moves
     * at once (animated only changes nothing visible here).
     */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The double modulo maps any index into 0..count-1: with count 12, -1 gives ((-1 % 12)
            // + 12) % 12 = 11 and 13 gives 1.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            currentItem = index;
            invalidate();
        }
    }

    public void addScrollingListener(OnAccountSdkWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnAccountSdkWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    private float itemHeight() {
        // Example: 16sp at a scaled density of 2 is 32px, times 1.2 gives 38.4px of text and
        // 76.8px rows.
        return currentPaint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows is the wanted height; resolveSize lets an EXACTLY spec replace it and an
        // AT_MOST spec cap it.
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        int half = VISIBLE_ITEMS / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            int count = adapter.getItemsCount();
            // Outside cyclic mode, neighbours past either end keep an out-of-range index, so the
            // adapter gives null and the row is skipped.
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            Paint paint = i == 0 ? currentPaint : itemPaint;
            // Subtracting half of descent + ascent (ascent is negative) moves the baseline down so
            // the glyphs' middle sits on the row centre.
            float y = centerY + i * itemHeight() + dragOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, centerX, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Returning true on DOWN is what brings the later MOVE and UP events to this view.
                dragOffset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    // Iterating a copy lets a listener add or remove listeners during the
                    // callback.
                    for (OnAccountSdkWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                dragOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // Dragging down gives a positive offset and an earlier item: with 76.8px rows,
                // 160px gives steps 2, so currentItem - 2 and 6.4px kept.
                int steps = (int) (dragOffset / itemHeight());
                if (steps != 0) {
                    setCurrentItem(currentItem - steps);
                    dragOffset -= steps * itemHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The partial row is dropped, so the wheel jumps back to currentItem.
                dragOffset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    for (OnAccountSdkWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
