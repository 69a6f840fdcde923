package com.renvozo.mobile.browser.lib.common.entity;

/**
 * Envelope of the server's JSON answers: {"meta": {"code": 0, "msg": ".."}, "response": {..}}.
 * Code 0 means success.
 */
public class CommonResponse<T> {

    private Meta meta;
    private T response;

    public Meta getMeta() {
        return meta;
    }

    public T getResponse() {
        return response;
    }

    /**
     * A missing meta counts as failure, even when response is set.
     */
    public boolean isOk() {
        return meta != null && meta.getCode() == 0;
    }

    public static class Meta {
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
