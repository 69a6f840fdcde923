/*
 * Holds one page visit: its row id, owning session, page id and start and end times, with toString
 * listing all of them.
 */
package com.renvozo.library.analytics.c;

/**
 * One page row of t_page.
 */
public class PageRecord {
    public long id;
    public String sessionId;
    public String pageId;
    public long startTime;
    public long endTime;

    @Override
    public String toString() {
        return "Page{_id=" + id + ", sessionId='" + sessionId + "', pageId='" + pageId + "', startTime="
                + startTime + ", endTime=" + endTime + "}";
    }
}
