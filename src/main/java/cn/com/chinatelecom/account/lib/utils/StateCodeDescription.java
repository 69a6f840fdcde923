package cn.com.chinatelecom.account.lib.utils;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 * 结果码的说明
 */
public class StateCodeDescription {
    private static final SparseArray<String> DESCRIPTIONS = new SparseArray<>();

    static {
        DESCRIPTIONS.put(0, "成功");
        DESCRIPTIONS.put(-7002, "关闭授权页");
        DESCRIPTIONS.put(-7999, "请求失败");
        DESCRIPTIONS.put(-8000, "服务端响应异常");
        DESCRIPTIONS.put(-8100, "网络不可用");
        DESCRIPTIONS.put(-8101, "切换蜂窝网络失败");
        DESCRIPTIONS.put(-8102, "取号失败");
        DESCRIPTIONS.put(-710001, "登录失败");
        DESCRIPTIONS.put(-720001, "蜂窝网络不可用");
        DESCRIPTIONS.put(-720002, "蜂窝网络申请异常");
        DESCRIPTIONS.put(-730001, "页面地址不合法");
        DESCRIPTIONS.put(-899405, "登录失败");
        DESCRIPTIONS.put(-8997002, "返回");
        DESCRIPTIONS.put(-89940141, "其他方式登录");
        DESCRIPTIONS.put(-89940142, "切换手机号登录");
        DESCRIPTIONS.put(-89940143, "天翼账号服务协议");
        DESCRIPTIONS.put(-89940144, "服务协议");
    }

    public static String getCodeDescription(int code) {
        return DESCRIPTIONS.get(code, "未知错误");
    }

    /**
     * 有 msg 时用 msg，否则用结果码的说明。
     */
    public static String getCodeDescription(int code, String msg) {
        return TextUtils.isEmpty(msg) ? getCodeDescription(code) : msg;
    }
}
