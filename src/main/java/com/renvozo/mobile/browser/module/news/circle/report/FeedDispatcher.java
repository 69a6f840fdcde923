/*
 * Reports feed exposures at most once per positive feed id, and holds them in a queue while
 * reporting is disabled. submit filters each bean and either reports it at once or queues it, and
 * setEnabled(true) drains the queue in submission order through FeedReporter.
 */
package com.renvozo.mobile.browser.module.news.circle.report;

import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;

import java.util.ArrayList;
import java.util.HashSet;

public class FeedDispatcher {
    private boolean enabled;
    private ArrayList<CircleNewsBean> pendingBeans = new ArrayList<>();
    private HashSet<Long> seenFeedIds = new HashSet<>();

    public void submit(CircleNewsBean bean) {
        // Ids are marked seen even when the bean is only queued, so a repeat submit never queues a
        // second copy; nothing in this class clears the set.
        if (bean.getFeedId() > 0 && !seenFeedIds.contains(bean.getFeedId())) {
            seenFeedIds.add(bean.getFeedId());
            if (enabled) {
                flushPending();
                FeedReporter.getInstance().reportFeedExposed(bean);
            } else
                pendingBeans.add(bean);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (this.enabled) {
            flushPending();
        }
    }


    private void flushPending() {
        if (pendingBeans.size() > 0) {
            for (CircleNewsBean bean : pendingBeans) {
                FeedReporter.getInstance().reportFeedExposed(bean);
            }
            pendingBeans.clear();
        }
    }
}
