/*
 * Sends HTTPS requests through HttpsURLConnection for the HttpCallbacks contract: a blocking POST
 * that returns an HttpResponse, and GET and POST variants that report through a ResponseCallback.
 * Each method takes the preset connection field if set, or else opens one for the url, installs a
 * default TLS socket factory, configures the request, then retries connect() on timeout with a
 * growing connect timeout. Failures leave status -1 and set an error type: 3 when every connect
 * attempt timed out, 4 for a later timeout, 2 for other IOExceptions and 1 for any other
 * exception. In the callback variants, onStart comes first and the finally block makes onFinish
 * last, even after an early return.
 */
package com.renvozo.library.analytics.http;

import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.renvozo.library.analytics.h.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpClient extends HttpCallbacks {

    /**
     * When non-null, all three methods use this connection instead of opening one, so the url
     * argument is then ignored; nothing in this class assigns or clears it.
     */
    @VisibleForTesting
    private HttpsURLConnection connection;

    @Override
    public HttpResponse post(String url, byte[] data) {
        DataOutputStream os = null;
        BufferedInputStream is = null;
        ByteArrayOutputStream mOutput = null;
        HttpResponse result = new HttpResponse();
        try {
            HttpsURLConnection connection;
            if (this.connection != null) {
                connection = this.connection;
            } else {
                connection = (HttpsURLConnection) new URL(url).openConnection();
            }
            // Passing nulls to init makes the context use the default key managers, trust managers
            // and random source, so certificates are checked by the platform defaults.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            connection.setSSLSocketFactory(ssf);

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setReadTimeout(readTimeout);

            // Attempt i waits connectTimeout * (i + 1); with the defaults of 10000 ms and 3
            // retries that is 10 s, 20 s, then 30 s. Only SocketTimeoutException is retried; other
            // exceptions fall to the outer catches. If maxRetries is 0 the loop is skipped and
            // getOutputStream connects on its own.
            for (int i = 0; i < maxRetries; i++) {
                try {
                    connection.setConnectTimeout(connectTimeout * (i + 1));
                    connection.connect();
                    break;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    // Giving up returns right away; the finally block still runs, with every
                    // stream still null.
                    if (i == maxRetries - 1) {
                        result.statusCode = -1;
                        result.errorType = 3;
                        return result;
                    }
                }
            }

            // The body must be fully written and closed before the response is read; the finally
            // block closes the stream again harmlessly.
            os = new DataOutputStream(connection.getOutputStream());
            os.write(data);
            os.close();

            // Copies the response in 64-byte chunks. For status 400 or above, getInputStream
            // throws, so such replies end here as error type 2 with no body, unlike the callback
            // variants, which read the error stream.
            byte[] buffer = new byte[64];
            int size = -1;
            mOutput = new ByteArrayOutputStream();
            is = new BufferedInputStream(connection.getInputStream());
            while ((size = is.read(buffer)) != -1) {
                mOutput.write(buffer, 0, size);
            }

            // Any status that reached this point keeps error type 0, so callers must check the
            // status code themselves.
            result.statusCode = connection.getResponseCode();
            result.errorType = 0;
            result.body = mOutput.toByteArray();
        } catch (SocketTimeoutException e) {
            result.statusCode = -1;
            result.errorType = 4;
        } catch (IOException e) {
            result.statusCode = -1;
            result.errorType = 2;
        } catch (Exception e) {
            result.statusCode = -1;
            result.errorType = 1;
        } finally {
            IoUtils.closeAll(is, os, mOutput);
        }

        return result;
    }

    @Override
    public void get(String url, ResponseCallback callback) {
        InputStreamReader in = null;

        try {
            if (callback != null) {
                callback.onStart();
            }

            HttpsURLConnection connection;
            if (this.connection != null) {
                connection = this.connection;
            } else {
                connection = (HttpsURLConnection) new URL(url).openConnection();
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            connection.setSSLSocketFactory(ssf);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(connectTimeout);

            // Same growing-timeout retry as the blocking post, logging each attempt index.
            for (int i = 0; i < maxRetries; i++) {
                try {
                    Log.d("HttpsClient", "Try connect ro resource: "+i);
                    connection.setConnectTimeout(connectTimeout * (i + 1));
                    connection.connect();
                    break;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    if (i == maxRetries -1) {
                        if (callback != null) {
                            // Returning here still runs the finally block, so onFinish follows
                            // this onError.
                            callback.onError(-1, null, 3);
                        }
                        return;
                    }
                }
            }

            // Only reached once connect() succeeded within the retry limit.
            if (callback != null) {
                callback.onConnected();
            }

            // Error statuses (400 and up) are read from the error stream, which may be null when
            // there is no body; an empty stream then stands in, so the body becomes "".
            int statusCode = connection.getResponseCode();
            InputStream body = statusCode >= HttpsURLConnection.HTTP_BAD_REQUEST
                    ? connection.getErrorStream() : connection.getInputStream();
            in = new InputStreamReader(body != null ? body : new ByteArrayInputStream(new byte[0]));
            BufferedReader bufferedReader = new BufferedReader(in);
            StringBuilder strBuilder = new StringBuilder();

            String line ;
            // readLine drops line terminators, so a body "a\nb" is delivered as "ab".
            while( (line = bufferedReader.readLine()) != null){
                strBuilder.append(line);
            }
            // Only exactly 200 counts as success; for example 204 goes to onError with error 0 and
            // whatever body was read.
            if (statusCode == HttpsURLConnection.HTTP_OK) {
                if (callback != null) {
                    callback.onSuccess(statusCode, strBuilder.toString(), 0);
                }
            } else if (statusCode != HttpsURLConnection.HTTP_OK) {
                if (callback != null) {
                    callback.onError(statusCode, strBuilder.toString(), 0);
                }
            }
        } catch (SocketTimeoutException e) {
            if (callback != null) {
                callback.onError(-1, null, 4);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(-1, null, 2);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(-1, null, 1);
            }
        } finally {
            // Closing the reader comes before onFinish, so the callback's last notification
            // happens after the stream is released.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    @Override
    public void post(String url, byte[] data, ResponseCallback callback) {
        DataOutputStream os = null;
        InputStreamReader in = null;
        try {
            if (callback != null) {
                callback.onStart();
            }

            HttpsURLConnection connection;
            if (this.connection != null) {
                connection = this.connection;
            } else {
                connection = (HttpsURLConnection) new URL(url).openConnection();
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            connection.setSSLSocketFactory(ssf);

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setReadTimeout(readTimeout);

            for (int i = 0; i < maxRetries; i++) {
                try {
                    connection.setConnectTimeout(connectTimeout * (i + 1));
                    connection.connect();
                    break;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    if (i == maxRetries - 1) {
                        if (callback != null) {
                            callback.onError(-1, "Connect timeout", 3);
                        }
                        return;
                    }
                }
            }

            if (callback != null) {
                callback.onConnected();
            }

            // Writing the body happens only after onConnected; the flush and close complete the
            // upload before getResponseCode waits for the reply.
            os = new DataOutputStream(connection.getOutputStream());
            os.write(data);
            os.flush();
            os.close();

            int statusCode = connection.getResponseCode();
            InputStream body = statusCode >= HttpsURLConnection.HTTP_BAD_REQUEST
                    ? connection.getErrorStream() : connection.getInputStream();
            in = new InputStreamReader(body != null ? body : new ByteArrayInputStream(new byte[0]));
            BufferedReader bufferedReader = new BufferedReader(in);
            StringBuilder strBuilder = new StringBuilder();

            String line ;
            while( (line = bufferedReader.readLine()) != null){
                strBuilder.append(line);
            }
            if (statusCode == HttpsURLConnection.HTTP_OK) {
                if (callback != null) {
                    callback.onSuccess(statusCode, strBuilder.toString(), 0);
                }
            } else if (statusCode != HttpsURLConnection.HTTP_OK) {
                if (callback != null) {
                    callback.onError(statusCode, strBuilder.toString(), 0);
                }
            }

        } catch (SocketTimeoutException e) {
            // Catches timeouts after connecting, including a read timeout while waiting for the
            // response, and reports them as type 4.
            if (callback != null) {
                callback.onError(-1, "Read timeout", 4);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(-1, "IO exception", 2);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(-1, "Unknown exception", 1);
            }
        } finally {
            // os is already closed on the normal path; this repeat covers exceptions thrown
            // between opening and closing it. A failure here is only printed, and onFinish is
            // still called afterwards.
            try {
                if (os != null) {
                    os.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onFinish();
            }
        }
    }
}
