/*
 * Data holder for a channel list: a list of Info entries, each pairing a numeric scenario id with
 * a display name.
 */
package com.renvozo.mobile.browser.infoflow.data.entity.inveno;

import java.util.List;

/**
 * Inveno's channel list: one info entry per channel (scenario id and name).
 */
public class InvenoChannel {
    private List<Info> info;

    public List<Info> getInfo() {
        return info;
    }

    public void setInfo(List<Info> info) {
        this.info = info;
    }

    public static class Info {
        /**
         * Held as a long, unlike the String scenario field of InvenoBody.
         */
        private long scenario;
        private String name;

        public long getScenario() {
            return scenario;
        }

        public void setScenario(long scenario) {
            this.scenario = scenario;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
