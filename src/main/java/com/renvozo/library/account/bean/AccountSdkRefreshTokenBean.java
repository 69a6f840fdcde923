/*
 * Splits the answer into a meta part, with the status code and messages, and a response part, with
 * the new tokens, their expiry times and a phone flag. No field has a setter or constructor, so
 * code here never writes them, and fields left unfilled read as null, 0 or false.
 */
package com.renvozo.library.account.bean;

/**
 * Answer of the refresh-token and grant calls.
 */
public class AccountSdkRefreshTokenBean {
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
        private String error;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getError() {
            return error;
        }
    }

    public static class ResponseBean {
        private String access_token;
        private String refresh_token;
        /**
         * These times are longs, unlike the string times in AccountSdkMTAppClientInfo, so storing
         * them there means converting them to text.
         */
        private long expires_at;
        private long refresh_expires_at;
        private long refresh_time;
        private boolean need_phone;

        public String getAccess_token() {
            return access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public long getExpires_at() {
            return expires_at;
        }

        public long getRefresh_expires_at() {
            return refresh_expires_at;
        }

        public long getRefresh_time() {
            return refresh_time;
        }

        public boolean isNeed_phone() {
            return need_phone;
        }
    }
}
