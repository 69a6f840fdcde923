/*
 * install puts a CrashHandler in front of whatever default handler the process already had, so
 * crash logging adds to the earlier behavior instead of replacing it. Calling install twice stacks
 * two handlers, and each crash is then logged twice.
 */
package com.renvozo.mobile.browser.lib.webkit;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs the full stack trace of an uncaught exception, then passes the exception to the handler
 * that was the default at install time.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{
    /**
     * May be null when no default handler was set; the crash is then only logged.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean handling;

    CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String crashInfo = getStackTraceString("", e);
        Log.e("MtCrashHandler", "uncaughtException:" + crashInfo);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    private String getStackTraceString(String message, Throwable th) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The empty message passed by uncaughtException adds no leading line.
        if (message != null && !TextUtils.isEmpty(message)) {
            pw.println(message);
        }
        // Walks the cause chain and prints each throwable in turn into one string.
        while (th != null) {
            th.printStackTrace(pw);
            th = th.getCause();
        }
        String trace = sw.toString();
        // The trace is taken from the StringWriter before the PrintWriter is closed.
        pw.close();
        return trace;
    }

    public static void install() {
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(oldHandler));
    }
}
