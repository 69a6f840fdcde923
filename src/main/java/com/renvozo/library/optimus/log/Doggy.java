/*
 * Instance logger with its own default tag. Every write first checks that this exact instance is
 * registered with Dog, so output can be switched on and off per instance. The overloads without a
 * tag use the stored tag and forward to the tagged forms, which alone perform the check.
 */
package com.renvozo.library.optimus.log;

import android.util.Log;

/**
 * A tagged logger over android.util.Log; it writes only while added to {@link Dog}.
 */
public class Doggy {

    /**
     * Used by the overloads that take no tag; setTag changes it for later calls.
     */
    private String tag = "Doggy";

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        d(tag, msg);
    }

    public void d(String tag, String msg) {
        // Checked on every call, so adding or removing this instance in Dog takes effect with the
        // next message.
        if (Dog.isAdded(this)) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public void d(String tag, Throwable t) {
        if (Dog.isAdded(this)) {
            // Logs an empty message with the throwable's stack trace attached.
            Log.d(tag, "", t);
        }
    }

    public void d(Throwable t) {
        d(tag, t);
    }

    public void i(String msg) {
        i(tag, msg);
    }

    public void i(String tag, String msg) {
        if (Dog.isAdded(this)) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public void w(String msg) {
        w(tag, msg);
    }

    public void w(String tag, String msg) {
        if (Dog.isAdded(this)) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public void w(String tag, Throwable t) {
        if (Dog.isAdded(this)) {
            Log.w(tag, "", t);
        }
    }

    public void w(Throwable t) {
        w(tag, t);
    }

    public void e(String msg) {
        e(tag, msg);
    }

    public void e(String tag, String msg) {
        if (Dog.isAdded(this)) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public void e(String tag, Throwable t) {
        if (Dog.isAdded(this)) {
            Log.e(tag, "", t);
        }
    }

    public void e(Throwable t) {
        e(tag, t);
    }
}
