/*
 * String codes that label notifications for phone binding, phone change and unbinding, user info
 * update and clear, and the end of authorization.
 */
package com.renvozo.library.account.util;

/**
 * <p>
 * 通知code
 */
public class AccountSdkNoticeCode {

    /**
     * <p>
     * 用户绑定手机
     */
    public static final String CODE_USER_PHONE_BIND = "2000";
    /**
     * <p>
     * 用户手机号码变更
     */
    public static final String CODE_USER_PHONE_CHANGE = "2001";
    /**
     * 用户解绑手机
     */
    public static final String CODE_USER_PHONE_DELETE = "2003";
    /**
     * The values are strings, so callers must compare them with equals and not numerically.
     */
    public static final String CODE_USER_INFO_UPDATE = "5000";
    public static final String CODE_USER_INFO_CLEAR = "5001";

    /**
     * 授权结束，通知客户端
     */
    public static final String CODE_THREETEEN_AUTH_END_TO_CLIENT = "5002";

    /**
     * 授权结束
     */
    public static final String CODE_THREETEEN_AUTH_END = "5003";

}
