/*
 * Plain mutable holders for one reported feed event. The base class holds the event id, content
 * id, cpack, event time, scenario and a nested Refer, and two subclasses each add one string
 * field. Every field is a String except refer, and each stays null until its setter is called.
 */
package com.renvozo.mobile.browser.infoflow.data.entity.inveno;

/**
 * One event reported to Inveno (a click); Expose and ReadingTime add their own fields.
 */
public class InvenoBody {
    private String event_id;
    private String content_id;
    private String cpack;
    private String event_time;
    private String scenario;
    /**
     * Nested object for the content this event refers to; it is null when no referral is set.
     */
    private Refer refer;

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getCpack() {
        return cpack;
    }

    public void setCpack(String cpack) {
        this.cpack = cpack;
    }

    public String getEvent_time() {
        return event_time;
    }

    public void setEvent_time(String event_time) {
        this.event_time = event_time;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public Refer getRefer() {
        return refer;
    }

    public void setRefer(Refer refer) {
        this.refer = refer;
    }

    /**
     * Pairs the referred content's id with its type, both as strings.
     */
    public static class Refer {
        private String content_id;
        private String content_type;

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public String getContent_type() {
            return content_type;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }
    }

    /**
     * An exposure event: all the base fields plus server_time.
     */
    public static class Expose extends InvenoBody {
        private String server_time;

        public String getServer_time() {
            return server_time;
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }
    }

    /**
     * A reading-time event: all the base fields plus stay_time, kept as a string whose unit the
     * class does not fix.
     */
    public static class ReadingTime extends InvenoBody {
        private String stay_time;

        public String getStay_time() {
            return stay_time;
        }

        public void setStay_time(String stay_time) {
            this.stay_time = stay_time;
        }
    }
}
