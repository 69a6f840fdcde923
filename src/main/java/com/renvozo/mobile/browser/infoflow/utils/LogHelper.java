/*
 * Static logging facade that forwards each call to one shared delegate. The delegate joins the
 * arguments into a single message and passes it, with the current tag, to the matching Logger2
 * level. Both the tag and the debug switch live in that delegate, so setupTAG and setupDbg affect
 * every later call from any caller.
 */
package com.renvozo.mobile.browser.infoflow.utils;

import android.support.annotation.Keep;

import com.renvozo.mobile.browser.lib.common.logging.Logger2;

import java.util.Arrays;

@Keep
public class LogHelper {
    /**
     * The tag starts as the simple class name until setupTAG replaces it.
     */
    private static final LogDelegate LOG =
            new LogDelegate(LogHelper.class.getSimpleName());
    private static LogDelegate ins() {
        return LOG;
    }

    public interface DebugSwitch {
        boolean isEnabled();
    }

    private LogHelper() {
    }

    /**
     * The switch is polled on every debug call, so it can turn debug output on and off at runtime.
     * resetDbg clears it, which silences debug output again.
     */
    public static void setupDbg(DebugSwitch debugSwitch) {
        ins().setDebugSwitch(debugSwitch);
    }

    public static void resetDbg() {
        ins().resetDebugSwitch();
    }

    public static void setupTAG(String tag) {
        ins().setTag(tag);
    }

    public static void v(Object... args) {
        ins().verbose(args);
    }

    public static void d(Object... args) {
        ins().debug(args);
    }

    public static void i(Object... args) {
        ins().info(args);
    }

    public static void e(Object... args) {
        ins().error(args);
    }

    private static class LogDelegate {

        private String tag;

        private DebugSwitch debugSwitch;

        LogDelegate(String tag) {
            this.tag = tag;
        }

        void setDebugSwitch(DebugSwitch debugSwitch) {
            this.debugSwitch = debugSwitch;
        }

        void resetDebugSwitch() {
            this.debugSwitch = null;
        }

        void setTag(String tag) {
            this.tag = tag;
        }

        void verbose(Object... args) {
            Logger2.v(tag, joinArgs(args));
        }

        void debug(Object... args) {
            // only logged while a debug switch is set and enabled
            if (debugSwitch != null && debugSwitch.isEnabled()) {
                Logger2.d(tag, joinArgs(args));
            }
        }

        void info(Object... args) {
            Logger2.i(tag, joinArgs(args));
        }


        public void error(Object... args) {
            Logger2.e(tag, joinArgs(args));
        }

        /**
         * Arguments are concatenated through String.valueOf with no separator, so d("count=", 3)
         * logs "count=3" and a null element becomes "null".
         */
        private String joinArgs(Object... args) {
            String message;
            if (args != null && args.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (Object arg : args) {
                    sb.append(String.valueOf(arg));
                }
                message = sb.toString();
            } else {
                // Reached only for a null or empty array, giving "null" or "[]" respectively.
                message = Arrays.toString(args);
            }
            return message;
        }

    }
}
