package com.renvozo.pushkit.sdk.info;

import java.util.LinkedList;
import java.util.List;

/**
 * One app to wake, as the push server's strategy lists it: by starting a service (method 1) or an
 * activity (method 2), at most every interval seconds, if its version is at least min_version.
 */
public class WakeBean {
    public String pkg;
    public String clazz;
    public String action;
    public int method;
    public int interval;
    public int version;
    public int min_version;

    /** The tasks whose method is not the given one. */
    public static List<WakeBean> clearExceptionTask(List<WakeBean> list, int method) {
        // Always a new list, empty for null input; the given list is not changed.
        List<WakeBean> kept = new LinkedList<>();
        if (list != null) {
            for (WakeBean bean : list) {
                // E.g. method 2 after a failed activity wake drops every activity task.
                if (bean.method != method) {
                    kept.add(bean);
                }
            }
        }
        return kept;
    }
}
