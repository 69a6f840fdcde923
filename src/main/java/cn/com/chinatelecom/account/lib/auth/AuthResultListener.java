package cn.com.chinatelecom.account.lib.auth;

import android.app.Activity;

import cn.com.chinatelecom.account.lib.model.AuthResultModel;

/**
 * 授权页的登录结果回调：成功、失败，或页面上交给接入方处理的动作（其它登录方式、协议等）。
 */
public interface AuthResultListener {
    void onSuccess(Activity activity, AuthResultModel result);

    void onFail(Activity activity, AuthResultModel result);

    void onCustomDeal(Activity activity, int result, String msg);
}
