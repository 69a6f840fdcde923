/*
 * init stores the application context and config in static volatile fields and puts a CrashHandler
 * in front of the current default handler. On a crash, record writes one file named by the current
 * time in milliseconds: the exception class on the first line, its message on the second, then
 * device details and the stack trace. getCrashReports reads those files back by splitting each one
 * at its first two newlines.
 */
package com.renvozo.mtblibcrashreporter;

import android.content.Context;
import android.os.Build;

import com.renvozo.mtblibcrashreporter.feedback.CrashReport2;
import com.renvozo.mtblibcrashreporter.feedback.CrashSendPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Records uncaught exceptions as crash reports (one file each, under files/crash_reports) ahead
 * of the handler that was installed before, by the configured CrashSendPolicy: with
 * CrashManagerUserInputDontSend nothing is kept.
 */
public class CrashReporter {

    private static final String DIR_NAME = "crash_reports";
    private static volatile Config sConfig;
    private static volatile Context sContext;

    /**
     * Calling init again replaces the context and config. It installs no second handler while the
     * current default is already a CrashHandler, so the previous handler captured at the first
     * install is kept.
     */
    public static synchronized void init(Context context, Config config) {
        // The application context is kept so the static field does not hold a shorter-lived
        // context. A context whose getApplicationContext returns null is kept itself.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sConfig = config;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
        }
    }

    /** Records the crash, then hands it to the handler installed before. */
    private static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        CrashHandler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            // Recording runs before delegating, so the report is on disk before the previous
            // handler takes over. With no previous handler, nothing else is called.
            record(thread, e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        }
    }

    private static void record(Thread thread, Throwable e) {
        // Read once into a local because init may swap the volatile field. A crash before init has
        // no config and writes nothing.
        Config config = sConfig;
        if (config == null || config.sendPolicy == CrashSendPolicy.CrashManagerUserInputDontSend) {
            return;
        }
        try {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            String title = e.getClass().getName();
            // String.valueOf turns a null message into the text "null", so the summary line still
            // holds text.
            String summary = String.valueOf(e.getMessage());
            String content = "Package: " + config.packageName + "\nVersion: " + config.versionName + " (" + config.versionCode
                    + ")\nFlavor: " + config.flavor + "\nPolicy: " + config.sendPolicy + "\nAndroid: " + Build.VERSION.RELEASE
                    + "\nModel: " + Build.MODEL + "\nThread: " + thread.getName() + "\nDate: " + System.currentTimeMillis()
                    + "\n\n" + trace;
            // init sets sContext before sConfig, so a non-null config means the context is
            // present.
            File dir = new File(sContext.getFilesDir(), DIR_NAME);
            // The result is not checked. If the directory cannot be made, the FileOutputStream
            // below throws, and the outer catch swallows it.
            dir.mkdirs();
            // Millisecond timestamps of equal digit count sort in time order, which
            // getCrashReports relies on to list reports oldest first.
            File file = new File(dir, System.currentTimeMillis() + ".log");
            CrashReport2 report = new CrashReport2(title, file.getPath(), content, summary);
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                // The layout is title line, summary line, then content. Reading splits only at the
                // first two newlines, so the content may span any number of lines.
                writer.write(report.getTitle() + "\n" + report.getSummary() + "\n" + report.getContent());
            } finally {
                writer.close();
            }
        } catch (Throwable ignored) {
            // recording must never hide the crash from the previous handler
        }
    }

    /** The recorded crash reports, oldest first. */
    public static List<CrashReport2> getCrashReports(Context context) {
        List<CrashReport2> reports = new ArrayList<>();
        // listFiles returns null when the directory is missing (no crash recorded yet) or
        // unreadable, and the empty list is returned then.
        File[] files = new File(context.getFilesDir(), DIR_NAME).listFiles();
        if (files == null) {
            return reports;
        }
        // File sorts by path name, which puts the time-named files oldest first.
        Arrays.sort(files);
        for (File file : files) {
            try {
                // The whole file is read into one array sized by its length. The loop repeats
                // because read may return fewer bytes than asked, and it stops early at end of
                // stream. A file that fails to read is skipped.
                byte[] data = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                try {
                    int read = 0;
                    while (read < data.length) {
                        int n = in.read(data, read, data.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                } finally {
                    in.close();
                }
                // A limit of 3 keeps any newlines in the content inside the third part. A file
                // with fewer lines gets empty strings for the missing summary or content.
                String[] parts = new String(data, "UTF-8").split("\n", 3);
                // Arguments follow the constructor's order of title, path, content, summary, the
                // same order used in record.
                reports.add(new CrashReport2(parts[0], file.getPath(), parts.length > 2 ? parts[2] : "", parts.length > 1 ? parts[1] : ""));
            } catch (IOException ignored) {
            }
        }
        return reports;
    }

    /**
     * What a crash report says about the app, and its send policy.
     */
    public static class Config {
        private final String versionName;
        /**
         * A string, written into the report exactly as given.
         */
        private final String versionCode;
        private final String flavor;
        private final String packageName;
        private final CrashSendPolicy sendPolicy;

        /**
         * Private, so a Config comes only from Builder.build. Its values are copied once and never
         * change.
         */
        private Config(Builder builder) {
            versionName = builder.versionName;
            versionCode = builder.versionCode;
            flavor = builder.flavor;
            packageName = builder.packageName;
            sendPolicy = builder.sendPolicy;
        }

        public static class Builder {
            private String versionName;
            private String versionCode;
            private String flavor;
            private String packageName;
            /**
             * Defaults to always-send, so a config built without setSendPolicy has record write a
             * report for every crash.
             */
            private CrashSendPolicy sendPolicy = CrashSendPolicy.CrashManagerUserInputAlwaysSend;

            public Builder setVersionName(String versionName) {
                this.versionName = versionName;
                return this;
            }

            public Builder setVersionCode(String versionCode) {
                this.versionCode = versionCode;
                return this;
            }

            public Builder setFlavor(String flavor) {
                this.flavor = flavor;
                return this;
            }

            public Builder setPackageName(String packageName) {
                this.packageName = packageName;
                return this;
            }

            public Builder setSendPolicy(CrashSendPolicy sendPolicy) {
                this.sendPolicy = sendPolicy;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
