/*
 * Builds a plain-text report: a header with the platform id and SDK version, then one line per
 * trace point with its time offset from the trace start, ad position, key and description. The
 * report is offered through a share chooser, and a failure to start the chooser is logged instead
 * of thrown.
 */
package com.renvozo.business.ads.core.util;

import android.content.Context;
import android.content.Intent;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.leaks.LeakData;
import com.renvozo.business.ads.core.leaks.LeakManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the SDK's debug trace (platform, version and the LeakManager timing points) to an app the
 * user picks, as text.
 */
public final class DebugFileUpload {

    private DebugFileUpload() {
    }

    public static void postDebugFile(Context context) {
        StringBuilder text = new StringBuilder();
        text.append("platform=").append(GlobalAdConfig.getPlatformId())
                .append(", sdk=").append(GlobalAdConfig.getSdkVersion()).append('\n');
        List<LeakData> trace;
        // Copying while holding the synchronized list's lock keeps appends from other threads from
        // breaking the iteration.
        synchronized (LeakManager.leakList) {
            trace = new ArrayList<>(LeakManager.leakList);
        }
        for (LeakData data : trace) {
            // For example, a point at time 1250 with startTime 1000 is written as "250ms" followed
            // by its fields.
            text.append(data.time - LeakManager.startTime).append("ms ").append(data.positionId)
                    .append(' ').append(data.key).append(' ').append(data.desc).append('\n');
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, "MTBusiness debug");
        // Required because the context may not be an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            LogUtils.printException(e);
        }
    }
}
