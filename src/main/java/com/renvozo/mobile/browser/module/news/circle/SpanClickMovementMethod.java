/*
 * Handles taps on a TextView's ClickableSpans. The span under ACTION_DOWN is remembered and
 * highlighted by selecting its range; moving off it cancels the press. On any other action, the
 * superclass handles the event only if a span is still pressed, and then the state resets. The
 * return value and hasPressedSpan both report whether a span is currently pressed.
 */
package com.renvozo.mobile.browser.module.news.circle;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanClickMovementMethod extends LinkMovementMethod {
    private ClickableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(widget, buffer, event);
            if (pressedSpan != null) {
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            ClickableSpan span = findSpan(widget, buffer, event);
            if (pressedSpan != null && span != pressedSpan) {
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
            // else do nothing
        } else {
            if (pressedSpan != null) {
                // 调用ClickableSpan的原生事件
                super.onTouchEvent(widget, buffer, event);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }

        // After up or cancel this is always false, because pressedSpan was just cleared.
        return pressedSpan != null;
    }

    private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates into text-layout coordinates by removing the padding and
        // adding the scroll offset.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int pos = layout.getOffsetForHorizontal(line, x);

        // A zero-width range finds spans covering that offset; if several overlap, the first one
        // returned wins.
        ClickableSpan[] spans = buffer.getSpans(pos, pos, ClickableSpan.class);

        return spans.length > 0 ? spans[0] : null;
    }

    public boolean hasPressedSpan() {
        return pressedSpan != null;
    }
}
