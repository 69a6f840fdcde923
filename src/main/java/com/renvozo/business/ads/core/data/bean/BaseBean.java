package com.renvozo.business.ads.core.data.bean;

import com.renvozo.business.ads.common.LogUtils;

import java.io.Serializable;

/**
 * Base of the beans parsed from the ad server's JSON: carries the server's error code.
 */
public class BaseBean implements Serializable {
    /**
     * Kept at 1 so that beans serialized earlier can still be read back while the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Copied from LogUtils.enabled once, when BaseBean is initialised.
     */
    protected static final boolean DEBUG = LogUtils.enabled;

    /**
     * 错误码, 0 when the server reported none.
     */
    public int error_code;

    /**
     * @return whether the server reported an error code.
     */
    public boolean isContainErrorCode() {
        return error_code != 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{error_code=" + error_code + '}';
    }
}
