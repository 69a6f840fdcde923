package cn.com.chinatelecom.account.lib.manage;

import android.content.Context;

/**
 * 授权页地址：域名配置里的 loginUrl，为空时授权页使用内置页面（assets/ctares）。
 */
public class LoginUrlProvider {
    private static volatile String loginUrl = "";

    public static void init(Context context) {
        String url = DomainChecker.getUrl(context, "loginUrl");
        loginUrl = DomainChecker.isAllowedDomain(url, DomainChecker.getDomainList(context), true) ? url : "";
    }

    public static String getLoginUrl() {
        return loginUrl;
    }
}
