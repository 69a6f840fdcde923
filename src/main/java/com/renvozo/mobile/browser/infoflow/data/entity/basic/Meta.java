package com.renvozo.mobile.browser.infoflow.data.entity.basic;

import com.renvozo.mobile.browser.infoflow.data.entity.IBaseEntity;

/**
 * The "meta" part of the feed server's answers: code 0 is success, msg tells why otherwise.
 */
public class Meta implements IBaseEntity {
    private int code = -1;
    private String msg;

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

    @Override
    public boolean isValidate() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "Meta{" + "code=" + code + ", msg='" + msg + '\'' + '}';
    }
}
