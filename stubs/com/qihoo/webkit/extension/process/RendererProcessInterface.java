/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit.extension.process;

import android.os.Message;

public interface RendererProcessInterface {
    boolean sendMiscMessage(Message msg);
}
