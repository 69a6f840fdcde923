/*
 * Nested holders for the offline-check answer: meta carries code and message, and response carries
 * the offline flag, text and a DataBean. There are no setters, so nothing in this code writes the
 * fields.
 */
package com.renvozo.library.account.bean;

/**
 * Answer of the offline check: offline = 1 with the text to show and where the other login came
 * from.
 */
public class AccountSdkCheckOfflineBean {
    /**
     * Null until filled, as is response; callers must check before reading nested values.
     */
    private MetaBean meta;
    private ResponseBean response;

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class MetaBean {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    public static class ResponseBean {
        /**
         * 0 until filled, so an unfilled response reads as not offline.
         */
        private int offline;
        private String text;
        private DataBean data;

        public int getOffline() {
            return offline;
        }

        public String getText() {
            return text;
        }

        public DataBean getData() {
            return data;
        }
    }

    /**
     * Three strings about the other login, each null until filled.
     */
    public static class DataBean {
        private String login_date;
        private String login_device_name;
        private String login_type;

        public String getLogin_date() {
            return login_date;
        }

        public String getLogin_device_name() {
            return login_device_name;
        }

        public String getLogin_type() {
            return login_type;
        }
    }
}
