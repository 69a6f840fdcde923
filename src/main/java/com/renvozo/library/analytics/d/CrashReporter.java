/*
 * Uncaught-exception handler that logs the throwable, tells the session manager about the crash,
 * then delegates to whichever default handler was set when it was constructed.
 */
package com.renvozo.library.analytics.d;

import com.renvozo.library.analytics.session.SessionManager;
import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.h.LogUtils;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private Analytics config;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private SessionManager sessionManager;

    public CrashReporter(Analytics config, SessionManager sessionManager) {
        this.sessionManager = sessionManager;
        this.config = config;
        // Read once here, so the chained handler is the default at construction time; a handler
        // set as default after construction is not chained.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtils.Logger.logException(this.config, throwable);
        this.sessionManager.onCrash();
        // Hand the crash on to the handler that was installed before this one
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
