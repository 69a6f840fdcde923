/*
 * Sends log messages to Android's Log at a chosen level and writes log text to files on a
 * background thread. A static initializer starts one HandlerThread, builds a Handler on its
 * looper, and reads two boolean system properties once through SystemPropertyAccessor. All of this
 * state is static and shared by every caller. Each level method goes through println, which picks
 * the tag. printJson pretty-prints JSON before logging it. writeToFile posts a LogWriteTask that
 * passes the context from setContext, the file name and the message to FileUtils2.
 */
package com.renvozo.mobile.browser.lib.common.logging;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.renvozo.mobile.browser.lib.common.util.FileUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Logger2 {

    private static final String DEFAULT_TAG = "LogUtil";
    private static final String LOG_THREAD_NAME = "log_thread";
    private static final String LOG_FILE_NAME = "log_file.txt";

    private static final int INDENT_SPACES = 2;

    private static final String UTIL_PROPERTY = "ro.log.util";
    private static final String GLOBAL_PROPERTY = "ro.log.global";

    /**
     * Read only when a LogWriteTask runs, not when it is posted, so setContext must have been
     * called by the time log_thread reaches a queued write.
     */
    private static Context appContext;
    private static Handler handler;
    public static final boolean utilEnabled;
    /**
     * Read once at class load. When true, println ignores every per-call tag and uses currentTag
     * instead.
     */
    private static final boolean globalEnabled;
    /**
     * Starts as DEFAULT_TAG and is replaced by setTag. It is used for calls without a tag, and for
     * all calls when globalEnabled is true.
     */
    private static String currentTag;

    static {
        // The thread is started and never quit, so it lives for the rest of the process. Its
        // looper runs queued writes one at a time, in the order they were posted.
        HandlerThread logThread = new HandlerThread(LOG_THREAD_NAME);
        logThread.start();
        handler = new Handler(logThread.getLooper());
        utilEnabled = SystemPropertyAccessor.getBoolean(UTIL_PROPERTY, false);
        globalEnabled = SystemPropertyAccessor.getBoolean(GLOBAL_PROPERTY, false);

        currentTag = DEFAULT_TAG;
    }

    /**
     * Affects every later log call on any thread, because currentTag is static.
     */
    public static void setTag(String tag) {
        currentTag = tag;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static void v(String msg) {
        println(Log.VERBOSE, null, msg);
    }

    public static void v(String tag, String msg) {
        println(Log.VERBOSE, tag, msg);
    }

    public static void w(String msg) {
        println(Log.WARN, null, msg);
    }

    public static void w(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    public static void e(String msg) {
        println(Log.ERROR, null, msg);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void i(String msg) {
        println(Log.INFO, null, msg);
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    public static void d(String msg) {
        println(Log.DEBUG, null, msg);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    // The callers also use these names for the same levels.
    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    /**
     * Passes a null tag, so the formatted output is logged under currentTag.
     */
    public static void printJson(String json) {
        printFormattedJson(null, json);
    }

    public static void printJson(String tag, String json) {
        printFormattedJson(tag, json);
    }

    public static void writeToFile(String msg) {
        writeToFileAsync(LOG_FILE_NAME, msg);
    }

    /**
     * Returns at once and the write happens later on log_thread. Writes queued from several
     * threads reach their files in the order they were posted.
     */
    public static void writeToFileAsync(String logFileName, String msg) {
        handler.post(new LogWriteTask(logFileName, msg));
    }

    // Falls back to the shared tag when none is given or the global flag is set
    private static void println(int priority, String tag, String msg) {
        // For example, println(Log.DEBUG, "Net", m) logs under "Net" when globalEnabled is false.
        // It logs under currentTag ("LogUtil" by default) when globalEnabled is true or the tag is
        // null.
        String log_tag = (tag == null || globalEnabled) ? currentTag : tag;
        Log.println(priority, log_tag, msg);
    }

    /**
     * Trims the text and picks a parser by its first character, indenting each nesting level by
     * INDENT_SPACES spaces.
     */
    private static void printFormattedJson(String tag, String json) {
        // Null and "" both take this branch, because TextUtils.isEmpty treats them alike.
        if (SystemPropertyAccessor.isEmpty(json)) {
            println(Log.DEBUG, tag, "Empty Json");
        } else {
            try {
                json = json.trim();
                if (json.startsWith("{")) {
                    JSONObject jsonObject = new JSONObject(json);
                    String message = jsonObject.toString(INDENT_SPACES);

                    println(Log.DEBUG, tag, message);
                } else if (json.startsWith("[")) {
                    JSONArray jsonArray = new JSONArray(json);
                    String message = jsonArray.toString(INDENT_SPACES);

                    println(Log.DEBUG, tag, message);
                } else {
                    // Text starting with neither bracket is logged at ERROR. Text that starts with
                    // one but fails to parse is logged at DEBUG by the catch below.
                    println(Log.ERROR, tag, "Invalid  Json");
                }
            } catch (JSONException e) {
                println(Log.DEBUG, tag, "Invalid  Json");
            }
        }
    }

    /**
     * The field named tag receives the file name passed by writeToFileAsync, not a log tag.
     */
    static class LogWriteTask implements Runnable {
        private String tag;
        private String message;

        LogWriteTask(String tag, String message) {
            this.tag = tag;
            this.message = message;
        }

        @Override
        public void run() {
            // Runs on log_thread, with appContext read at this moment rather than when the task
            // was created.
            FileUtils2.writeToExternalFile(appContext, tag, message, true);
        }
    }
}
