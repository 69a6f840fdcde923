package com.renvozo.mobile.browser.module.news.cpevents;

import java.util.UUID;

/**
 * Answer of the Inveno report ({"code": 0}), and the reporting session its events belong to.
 */
public class InvenoEvent {

    private int code;

    public int getCode() {
        return code;
    }

    /**
     * A session lasts from one flow report to the next; each upload takes the next sequence number.
     */
    public static class SessionInfo {
        /**
         * A new random id for each SessionInfo, so each flow report starts a fresh session.
         */
        private final String sessionId = UUID.randomUUID().toString();
        private int sequence;

        public String getSessionId() {
            return sessionId;
        }

        /**
         * Starts at 0; flush calls next() before the first upload, so the first batch sends "1".
         */
        public String getSequence() {
            return String.valueOf(sequence);
        }

        void next() {
            sequence++;
        }
    }
}
