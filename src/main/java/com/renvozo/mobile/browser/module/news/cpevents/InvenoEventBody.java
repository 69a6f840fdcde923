/*
 * Holds one event record for the Inveno report, with fields named as the keys they are sent under.
 * Setters store values unchecked; unset strings stay null and the timestamp stays 0 until set.
 */
package com.renvozo.mobile.browser.module.news.cpevents;

/**
 * One user action on an Inveno news item (gson body of the Inveno report).
 */
public class InvenoEventBody {
    private String event_id;
    private String content_id;
    private String cpack;
    /**
     * Held as text, while timestamp is a number; nothing here converts between the two.
     */
    private String server_time;
    private String content_type;
    private String scenario;
    private long timestamp;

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

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
