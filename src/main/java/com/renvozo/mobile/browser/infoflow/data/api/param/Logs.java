package com.renvozo.mobile.browser.infoflow.data.api.param;

import java.util.List;

/**
 * Body of a UC client event report: one log per article event.
 */
public class Logs {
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
        private String content;
        private long duration;
        private int item_type;
        private String recoid;
        private long tm;

        public void setAc(int ac) {
            this.ac = ac;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public void setCid(long cid) {
            this.cid = cid;
        }

        /**
         * The content object as JSON text.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setItem_type(int item_type) {
            this.item_type = item_type;
        }

        public void setRecoid(String recoid) {
            this.recoid = recoid;
        }

        public void setTm(long tm) {
            this.tm = tm;
        }

        /**
         * Video play details: auto (1 when played automatically), played time, scene.
         */
        public static class Content {
            private int auto;
            private long played;
            private int scene;

            public void setAuto(int auto) {
                this.auto = auto;
            }

            public void setPlayed(long played) {
                this.played = played;
            }

            public void setScene(int scene) {
                this.scene = scene;
            }
        }
    }
}
