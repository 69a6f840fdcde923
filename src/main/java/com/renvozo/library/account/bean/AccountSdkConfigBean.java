/*
 * Nested holders for the config answer, each getter-only, so nothing in this code writes them.
 */
package com.renvozo.library.account.bean;

/**
 * Answer of the app-config call: which operator one-tap logins the server supports (1 = yes).
 */
public class AccountSdkConfigBean {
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

        public int getCode() {
            return code;
        }
    }

    public static class ResponseBean {
        /**
         * Null until filled; callers must check it before reading cmcc or ctcc.
         */
        private PlatformsBean supported_external_platforms;

        public PlatformsBean getSupported_external_platforms() {
            return supported_external_platforms;
        }
    }

    public static class PlatformsBean {
        /**
         * Both flags are 0 until filled, so an unfilled bean reports neither login as supported.
         */
        private int cmcc;
        private int ctcc;

        public int getCmcc() {
            return cmcc;
        }

        public int getCtcc() {
            return ctcc;
        }
    }
}
