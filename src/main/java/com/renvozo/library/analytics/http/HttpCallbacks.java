package com.renvozo.library.analytics.http;

import java.util.Arrays;

/**
 * Holds timeout and retry settings shared by the HTTP methods. Timeouts are in milliseconds.
 */
public abstract class HttpCallbacks {
    protected int connectTimeout;
    protected int readTimeout;
    protected int maxRetries;

    public HttpCallbacks() {
        // Defaults: 10000 ms connect timeout, 10000 ms read timeout, 3 connect attempts.
        this(10000, 10000, 3);
    }

    /**
     * maxRetry counts total connect attempts, not extra ones. A value of 1 means one try with no
     * retry.
     */
    public HttpCallbacks(final int connectTimeout, final int readTimeout, final int maxRetry) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.maxRetries = maxRetry;
    }

    /**
     * Result of the blocking post. statusCode is -1 whenever errorType is nonzero.
     */
    public static class HttpResponse {
        int statusCode;
        /**
         * Uses the same codes as ResponseCallback.onError, with 0 meaning a response was read.
         */
        int errorType;
        byte[] body;

        public int getStatusCode() {
            return statusCode;
        }

        public byte[] getBody() {
            return body;
        }

        @Override
        public String toString() {
            // Prints the body as a list of byte values, or "null" when there is no body.
            return "HttpResponse{" +
                    "code=" + statusCode +
                    ", body=" + Arrays.toString(body) +
                    '}';
        }
    }

    /**
     * The callback interface of send http request.
     */
    public interface ResponseCallback {

        /**
         * Method called before connecting.
         */
        void onStart();

        /**
         * Method called when connected successful
         */
        void onConnected();

        /**
         * Handle the status code when get response from server.
         * @param statusCode the status code of the return value.
         * @param body the body of the response.
         * @param error always 0 on success.
         */
        void onSuccess(int statusCode, String body, int error);

        /**
         * Handle the error status code when get response from server.
         * @param statusCode the error status code of the return value.
         * @param body the body of the response.
         * @param error 0: the response code is not 200.
         *               1: unknown exception happened.
         *               2: IOException happened.
         *               3: connect timeout(corresponding to SocketTimeoutException)
         *               4: read timeout(corresponding to SocketTimeoutException)
         */
        void onError(int statusCode, String body, int error);

        /**
         * Method called before the request method returns.
         */
        void onFinish();
    }


    /** Manipulate http POST method.
     * @param url The url of the resource.
     * @param data The data to be sent to server.
     * @return the response code, error type and body.
     * */
    public abstract HttpResponse post(String url, byte[] data);

    public abstract void get(String url, ResponseCallback callback);

    /**
     * Send data to the server and registered callback method is triggered when operation status changes.
     * @param url The url of the resource.
     * @param data The data to be sent to server.
     * @param callback Http status callback.
     * */
    public abstract void post(String url, byte[] data, ResponseCallback callback);

}
