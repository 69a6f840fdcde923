package cn.com.chinatelecom.account.lib.net.http;

/**
 * 一次 HTTP 请求的结果：状态码与响应体。
 */
public class HttpResponse {
    public int code;
    public String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
