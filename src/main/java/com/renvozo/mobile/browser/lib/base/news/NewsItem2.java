/*
 * Carries one news item (counts, type, title, author, summary, address) plus an Extra of provider
 * report fields, all as plain values with no checks. Both the item and its Extra implement
 * Serializable, so the whole object graph can be written into an intent and rebuilt on the other
 * side. NewsExtra adds no fields and serializes exactly like Extra. Setters store what they get,
 * including null, and getters return it unchanged.
 */
package com.renvozo.mobile.browser.lib.base.news;

import java.io.Serializable;

/**
 * A news item handed to the detail screen in an intent extra. The detail screen reads the page
 * address from author and the picture from summary, as the list builds it.
 */
public class NewsItem2 implements Serializable {
    /**
     * Plain ints that default to 0 when never set; nothing here gives them meaning or a range.
     */
    private int count;
    private int type;
    private String title;
    private String author;
    private String summary;
    private String url;
    /**
     * Written along with the item, so any object stored here must itself serialize; a subclass of
     * Extra with a non-serializable field would make writing the item fail with
     * NotSerializableException.
     */
    private Extra extra;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    /**
     * Report fields of the content provider.
     */
    public static class Extra implements Serializable {
        /**
         * Every report field is kept as text, serverTime included, so nothing is parsed or
         * validated when it is set or serialized.
         */
        private String cpack;
        private String upack;
        private String contentId;
        private String serverTime;
        private String contentType;
        private String scenario;
        private String uid;

        public String getCpack() {
            return cpack;
        }

        public void setCpack(String cpack) {
            this.cpack = cpack;
        }

        public String getUpack() {
            return upack;
        }

        public void setUpack(String upack) {
            this.upack = upack;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getServerTime() {
            return serverTime;
        }

        public void setServerTime(String serverTime) {
            this.serverTime = serverTime;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getScenario() {
            return scenario;
        }

        public void setScenario(String scenario) {
            this.scenario = scenario;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * The name the list builds the extra under.
     */
    public static class NewsExtra extends Extra {
    }
}
