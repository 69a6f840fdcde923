/*
 * Two debug helpers. One writes a tagged, time-stamped line both to the Debug log and to a text
 * file on external storage. The other, only when the account SDK API version is 1, logs a message
 * together with a chain of calling method names taken from the current stack trace.
 */
package com.renvozo.library.account.util;

import android.os.Environment;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Brief:模块函数调用跟踪
 */
public class AccountSdkTrackFuncLogUtils {

    /**
     * 最大堆栈深度
     */
    public static final int MAX_TRACE_LENGTH = 8;
    /**
     * 文件的路径
     */
    public static final String LOG_FILE_PATH = Environment.getExternalStorageDirectory() + "/AccountLog.txt";

    /**
     * 输出log到文件
     *
     * @param tag tag
     * @param msg msg
     */
    public static void debug2File(String tag, String msg) {
        // Any failure, such as missing storage permission, is printed and swallowed, so the
        // Debug.d line may appear without a file entry.
        try {
            Debug.d(tag, msg);
            FileWriter fileWriter = new FileWriter(LOG_FILE_PATH, true);
            PrintWriter writer = new PrintWriter(fileWriter);
            // A line for day 05 at 14:30 with tag "A" and message "x" reads "05 14:30[A] = x";
            // there is no month or year.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd HH:mm");
            String theday = dateFormat.format(new Date(System.currentTimeMillis()));
            writer.append(theday + "[" + tag + "] = " + msg + "\r\n");
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印函数调用
     *
     * @param tag       tag
     * @param connector 连接符
     * @param msg       msg
     */
    public static void buildMessage(String tag, String connector, String msg) {
        // Other API versions produce no output at all.
        if (AccountSdk.getAPiVersion() == 1) {
            if (msg == null) {
                msg = "noMsg";
            }
            StringBuffer sb;
            StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
            // Frame 0 is this method and frame 1 its direct caller, so the chain starts at frame
            // 2; through the two-argument overload, frame 2 is that overload's caller.
            int stackOffset = 2;

            // Capped at the actual stack depth, so at most six frames, 2 through 7, are listed.
            int maxLength = MAX_TRACE_LENGTH;

            if (maxLength > trace.length) {
                maxLength = trace.length;
            }
            sb = new StringBuffer();
            for (int i = stackOffset; i < maxLength; i++) {
                if (trace[i].getClass().equals(AccountSdkTrackFuncLogUtils.class)) {
                    continue;
                }
                String callerName = trace[i].getClassName();
                callerName = callerName.substring(callerName.lastIndexOf(46) + 1);
                /**
                 * 去掉$前面的外部类名
                 */
                callerName = callerName.substring(callerName.lastIndexOf(36) + 1);


                sb.append("<----" + callerName + "." + trace[i].getMethodName());
            }

            // A stack shorter than three frames leaves the chain empty, so a placeholder is shown
            // instead.
            if (TextUtils.isEmpty(sb.toString())) {
                sb.append("<unknown>");
            }


            // The result looks like "connector==[threadName] {msg} Caller: <----...", with
            // Locale.US fixing the formatting.
            Debug.d(tag,
                    String.format(
                            Locale.US,
                            "%s==[%s] {%s} Caller: %s",
                            connector,
                            Thread.currentThread().getName(),
                            msg,
                            sb.toString()));
        }
    }

    /**
     * 打印函数调用
     *
     * @param tag tag
     * @param msg msg
     */
    public static void buildMessage(String tag, String msg) {
        // Passes an empty connector, so the line begins with "==".
        buildMessage(tag, "", msg);
    }
}
