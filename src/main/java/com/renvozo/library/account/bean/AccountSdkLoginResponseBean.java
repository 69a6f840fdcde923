package com.renvozo.library.account.bean;

import com.google.gson.JsonObject;

/**
 * Login answer of the account server: meta (code, msg, sid) and the response object, which is
 * handed on as JSON to the login-success handling.
 */
public class AccountSdkLoginResponseBean {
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
        /**
         * sid comes with the meta, not with the response object.
         */
        private String sid;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getError() {
            return error;
        }

        public String getSid() {
            return sid;
        }
    }

    /** The response object; gson writes these fields back for the login-success handling. */
    public static class ResponseBean {
        /**
         * These fields have no getters because gson reads and writes them by name. Renaming one
         * changes its JSON key, so names must stay equal to the server's keys.
         */
        private String access_token;
        private String refresh_token;
        private String webview_token;
        private long expires_at;
        private long refresh_expires_at;
        private long refresh_time;
        private String client_id;
        private long uid;
        private int is_register;
        private boolean register_process;
        /**
         * user, suggested_info and module_client_token stay raw JsonObject values, so their
         * contents pass on unchanged.
         */
        private JsonObject user;
        private JsonObject suggested_info;
        private JsonObject module_client_token;

        public boolean isRegister_process() {
            return register_process;
        }
    }
}
