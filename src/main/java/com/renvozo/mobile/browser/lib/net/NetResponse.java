/*
 * Holds a converted value together with the raw body text, status fields and headers, plus a
 * source tag and expire flag that the dispatcher uses to decide whether to go to the network.
 * Instances are built from a NetResponseBuilder. toBuilder copies every field into a new builder,
 * so a response can be reissued with one field changed, as the dispatcher does when it attaches a
 * converted value.
 */
package com.renvozo.mobile.browser.lib.net;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class NetResponse<T> {
    /**
     * Fields start at Java defaults. Source 0 equals SOURCE_DEFAULT, so the dispatcher treats a
     * response built without setSource as a placeholder, and result 0 matches no ResultType
     * constant.
     */
    public static final class NetResponseBuilder<T> {
        private HashMap<String, String> headers = new HashMap<>();
        private T value;
        private int result;
        private int source;
        private int code;
        private String message;
        private boolean expire;
        private String body;

        public NetResponseBuilder() {

        }

        /**
         * Copies each field from response, but headers is the same map object, so a change through
         * either one shows in both.
         */
        public NetResponseBuilder(NetResponse<T> response) {
            value = response.getValue();
            result = response.getResult();
            source = response.source;
            code = response.code;
            message = response.message;
            expire = response.expire;
            message = response.message;
            body = response.body;
            headers = response.headers;
        }

        public NetResponseBuilder<T> setValue(T value) {
            this.value = value;
            return this;
        }

        public NetResponseBuilder<T> setResult(@ResultType int result) {
            this.result = result;
            return this;
        }

        public NetResponseBuilder<T> setSource(@SourceType int source) {
            this.source = source;
            return this;
        }

        public NetResponseBuilder<T> setCode(int code) {
            this.code = code;
            return this;
        }

        public NetResponseBuilder<T> setMessage(String message) {
            this.message = message;
            return this;
        }

        public NetResponseBuilder<T> setExpire(boolean expire) {
            this.expire = expire;
            return this;
        }

        public NetResponseBuilder<T> setBody(String body) {
            this.body = body;
            return this;
        }

        public NetResponseBuilder<T> setHeaders(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public NetResponse<T> build() {
            return new NetResponse<T>(this);
        }

    }

    private HashMap<String, String> headers = new HashMap<>();
    private T value;

    @ResultType
    private int result;

    @SourceType
    private int source;

    private int code;
    private String message;
    private boolean expire;
    private String body;

    /**
     * The headers map is taken by reference, so later changes to that map show here, while a later
     * setHeaders on the builder does not.
     */
    public NetResponse(NetResponseBuilder<T> builder) {
        this.value = builder.value;
        this.result = builder.result;
        this.source = builder.source;
        this.code = builder.code;
        this.message = builder.message;
        this.expire = builder.expire;
        this.body = builder.body;
        this.headers = builder.headers;
    }

    public T getValue() {
        return value;
    }

    public int getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    @SourceType
    public int getSource() {
        return source;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The cache store sets this from the entry's age; converter placeholders keep false.
     */
    public boolean isExpire() {
        return expire;
    }

    public String getBody() {
        return body;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public NetResponseBuilder<T> toBuilder() {
        return new NetResponseBuilder<>(this);
    }

    @Override
    public String toString() {
        return "NetResponse{" +
                "value=" + value +
                ", result=" + result +
                ", source=" + source +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", expire=" + expire +
                ", body='" + body + '\'' +
                ", headers=" + headers +
                '}';
    }

    /**
     * SOURCE retention means these annotations only steer lint checks, and at runtime the fields
     * are plain ints.
     */
    @IntDef({ResultType.RESULT_SUCCESS, ResultType.RESULT_ERROR, ResultType.RESULT_EXPIRED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultType {
        int RESULT_SUCCESS = 1;
        int RESULT_ERROR = 2;
        int RESULT_EXPIRED = 3;
    }

    /**
     * SOURCE_DEFAULT marks a converter placeholder and SOURCE_CACHE a stored entry, and the
     * dispatcher sends SOURCE_DEFAULT responses to the network.
     */
    @IntDef({SourceType.SOURCE_DEFAULT, SourceType.SOURCE_CACHE, SourceType.SOURCE_NETWORK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceType {
        int SOURCE_DEFAULT = 0;
        int SOURCE_CACHE = 1;
        int SOURCE_NETWORK = 2;
    }
}
