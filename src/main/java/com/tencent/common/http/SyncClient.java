/*
 * Sends a request and builds an HttpResponse. execute tells the request and the client's listener
 * that it started, then calls connect until it succeeds or the retries run out. In its finally
 * step it stores the response (null on failure) on the request and tells both that it finished.
 * connect opens the connection, sends the body, copies status, headers and content type, and reads
 * the body, unzipping gzip. release, called from another thread, sets cancelled and disconnects
 * the connection in use, which ends the read loop and prevents further retries.
 */
package com.tencent.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

/**
 * Runs a request on the calling thread with HttpURLConnection. The body is read into a
 * ResponseBody in 4 KB chunks; an I/O failure is retried maxRetries times, retryDelay ms apart.
 */
public class SyncClient extends HttpClient {
    /**
     * Volatile so that release, running on another thread, sees the connection that connect is
     * using.
     */
    private volatile HttpURLConnection connection;

    @Override
    public HttpResponse execute(HttpRequest request) throws Exception {
        request.onStart();
        if (listener != null) {
            listener.onStart(request);
        }
        HttpResponse response = null;
        try {
            for (int attempt = 0; ; attempt++) {
                try {
                    response = connect(request);
                    response.setRetryCount(attempt);
                    break;
                } catch (IOException e) {
                    // With maxRetries 2, a request is tried at most three times: attempts 0 and 1
                    // sleep and retry, and attempt 2 rethrows. Only IOException is retried; other
                    // exceptions leave at once.
                    if (cancelled || attempt >= maxRetries) {
                        throw e;
                    }
                    // Negative delays are clamped to zero, since Thread.sleep rejects a negative
                    // value.
                    Thread.sleep(Math.max(retryDelay, 0));
                }
            }
        } finally {
            // Runs on success and failure alike, so listeners hear onFinish with null when every
            // attempt failed.
            request.response = response;
            request.onFinish();
            if (listener != null) {
                listener.onFinish(request, response);
            }
        }
        return response;
    }

    private HttpResponse connect(HttpRequest request) throws IOException {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection = conn;
        conn.setConnectTimeout(getConnectTimeout());
        conn.setReadTimeout(getReadTimeout());
        conn.setRequestMethod(request.getMethod());
        conn.setUseCaches(cacheEnabled);
        conn.setRequestProperty("Connection", keepAlive && reuseConnection ? "keep-alive" : "close");
        if (useGzip) {
            conn.setRequestProperty("Accept-Encoding", "gzip");
        }
        try {
            byte[] body = request.getBody();
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            HttpResponse response = new HttpResponse();
            response.setUrl(request.getUrl());
            response.setStatusCode(conn.getResponseCode());
            response.setStatusMessage(conn.getResponseMessage());
            response.setResponseHeaders(conn.getHeaderFields());
            response.countHeaderBytes(conn.getHeaderFields());
            response.setContentLength(conn.getContentLengthLong());
            response.setContentEncoding(conn.getContentEncoding());
            response.setLocation(conn.getHeaderField("Location"));
            ContentType type = parseContentType(conn.getContentType(), request.getUrl());
            response.setContextProvider(type);
            response.setMimeType(type.type + "/" + type.subtype);

            final ResponseBody body2 = BodyFactory.createBody();
            // Status 400 and above put the body on the error stream, which may be null; the body
            // is then left empty.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                byte[] chunk = new byte[4096];
                int n;
                while (!cancelled && (n = in.read(chunk)) > 0) {
                    // Copies only the n bytes just read, because the buffer is reused for the next
                    // read.
                    body2.appendData(Arrays.copyOf(chunk, n));
                }
                in.close();
            }
            response.setResponseHandler(new ResponseHandler() {
                @Override
                public ResponseBody getBody() {
                    return body2;
                }
            });
            response.setTimeMillis(System.currentTimeMillis() - start);
            return response;
        } finally {
            // Disconnects even when a step above throws, before the exception reaches execute's
            // retry loop.
            conn.disconnect();
        }
    }

    @Override
    public void release() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
