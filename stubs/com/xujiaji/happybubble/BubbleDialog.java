// Stand-in for happy-bubble's BubbleDialog (com.xujiaji.happybubble, not served): a dialog shown
// as a bubble next to a view; the tree only dismisses it.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;

public class BubbleDialog extends Dialog {

    public BubbleDialog(Context context) {
        super(context);
    }
}
