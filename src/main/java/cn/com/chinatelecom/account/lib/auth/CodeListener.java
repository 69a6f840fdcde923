package cn.com.chinatelecom.account.lib.auth;

/**
 * 预取号结果回调
 */
public interface CodeListener {
    void onSuccess(int code, String message, String operatorType);

    void onFail(int code, String message);
}
