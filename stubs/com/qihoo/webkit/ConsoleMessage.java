/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit;

public class ConsoleMessage extends android.webkit.ConsoleMessage {

    ConsoleMessage(android.webkit.ConsoleMessage message) {
        super(message.message(), message.sourceId(), message.lineNumber(), message.messageLevel());
    }
}
