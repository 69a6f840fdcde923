package com.renvozo.mobile.browser.module.news.cpevents;

/**
 * A content provider event of the news flow: which flow (content provider channel) is shown.
 */
public class Event {

    /**
     * The only type NewsCpEventReporter acts on: it starts a new Inveno session.
     */
    public static final int TYPE_FLOW = 1;

    private final int type;
    private final String flowId;

    /**
     * Package-private, so events are made through CpEventFactory.
     */
    Event(int type, String flowId) {
        this.type = type;
        this.flowId = flowId;
    }

    public int getType() {
        return type;
    }

    public String getFlowId() {
        return flowId;
    }

    public static class CpEventFactory {
        /** The event telling that the flow flowId is now shown. */
        public static Event create(String flowId) {
            return new Event(TYPE_FLOW, flowId);
        }
    }
}
