/*
 * Models the UC event upload body as a list of Log records, each one user action on an item, with
 * fields named as their JSON keys. A Log's content is plain text; for play logs the nested Content
 * type gives the shape of that text, which a caller turns into a JSON string before setting it.
 * Every setter stores its value unchecked.
 */
package com.renvozo.mobile.browser.module.news.cpevents;

import java.util.List;

/**
 * Body of the UC client event upload: {"logs": [...]}.
 */
public class UCEventLogs {
    /**
     * Null until setLogs is called; the list is kept as given, not copied.
     */
    private List<Log> logs;

    public List<Log> getLogs() {
        return logs;
    }

    public void setLogs(List<Log> logs) {
        this.logs = logs;
    }


    public static class Log {
        private int ac;
        private String aid;
        private long cid;
        private long duration;
        private int item_type;
        private String recoid;
        private long tm;
        /**
         * A String rather than a Content object, so the play details travel as serialised text
         * inside the log and not as a nested JSON object.
         */
        private String content;

        public int getAc() {
            return ac;
        }

        public void setAc(int ac) {
            this.ac = ac;
        }

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public long getCid() {
            return cid;
        }

        public void setCid(long cid) {
            this.cid = cid;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public int getItem_type() {
            return item_type;
        }

        public void setItem_type(int item_type) {
            this.item_type = item_type;
        }

        public String getRecoid() {
            return recoid;
        }

        public void setRecoid(String recoid) {
            this.recoid = recoid;
        }

        public long getTm() {
            return tm;
        }

        public void setTm(long tm) {
            this.tm = tm;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }


        /** Play details of a play log (ac 15), sent as a JSON string. */
        public static class Content {
            private int auto;
            private long played;
            private int scene;

            public int getAuto() {
                return auto;
            }

            public void setAuto(int auto) {
                this.auto = auto;
            }

            public long getPlayed() {
                return played;
            }

            public void setPlayed(long played) {
                this.played = played;
            }

            public int getScene() {
                return scene;
            }

            public void setScene(int scene) {
                this.scene = scene;
            }

        }
    }
}
