package cn.com.chinatelecom.account.lib.crypto;

/**
 * 请求签名：SHA-256 的十六进制摘要。
 */
public class SignUtil {
    public static String sign(String content) {
        return CryptoUtil.hex(CryptoUtil.digest("SHA-256", content == null ? "" : content));
    }
}
