/*
 * Carries only the meta status of the answer, an integer code and a message, which read as 0 and
 * null until filled from outside.
 */
package com.renvozo.library.account.bean;

/**
 * Answer of the send-SMS-code call.
 */
public class AccountSdkSmsVerifyBean {
    private MetaBean meta;

    public MetaBean getMeta() {
        return meta;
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
}
