/*
 * Carries one AccountSdkLoginConnectBean in a public field; the constructor stores it without
 * checking, so a null bean is kept as given.
 */
package com.renvozo.library.account.event;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;

/**
 * 刷新token时的event
 */
public class AccountSdkRefreshTokenEvent {

    /**
     * 登录连接数据
     */
    public AccountSdkLoginConnectBean connectBean;

    public AccountSdkRefreshTokenEvent(AccountSdkLoginConnectBean connectBean) {
        this.connectBean = connectBean;
    }
}
