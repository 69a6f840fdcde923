package com.renvozo.library.account.bean;

/**
 * Answer of a plain account API call: the HTTP status, the meta code and message, and the body.
 */
public class AccountCommonResult {
    private int statusCode;
    /**
     * Starts at -1 so a result whose meta code was never set cannot count as a success.
     */
    private int code = -1;
    private String msg;
    private String response;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Success needs both HTTP 200 and meta code 0. Either one alone is a failure.
     */
    public boolean isSuccess() {
        return statusCode == 200 && code == 0;
    }
}
