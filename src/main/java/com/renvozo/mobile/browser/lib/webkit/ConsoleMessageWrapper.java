/*
 * Presents a JavaScript console message with this package's own Level enum, and falls back to TIP,
 * null or -1 when it wraps null.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.ConsoleMessage;

public class ConsoleMessageWrapper {
    private ConsoleMessage message;

    private ConsoleMessageWrapper(ConsoleMessage message) {
        this.message = message;
    }

    /**
     * These constants are matched to the library's levels by name, so their spelling must stay
     * identical.
     */
    public enum Level {
        TIP,
        LOG,
        WARNING,
        ERROR,
        DEBUG
    }

    public Level getLevel() {
        // valueOf throws IllegalArgumentException if the library reports a level name not listed
        // in Level.
        return message != null ? Level.valueOf(message.messageLevel().name()) : Level.TIP;
    }

    public String getMessage() {
        return message != null ? message.message() : null;
    }

    public String getSourceId() {
        return message != null ? message.sourceId() : null;
    }

    public int getLineNumber() {
        return message != null ? message.lineNumber() : -1;
    }

    public static ConsoleMessageWrapper wrap(ConsoleMessage message) {
        return new ConsoleMessageWrapper(message);
    }
}
