/*
 * Sends HTTP requests through HttpURLConnection: a POST returning an HttpResponse, plus a GET and
 * a POST reporting to an optional ResponseCallback. Each method uses the preset connection field
 * if set, otherwise opens the URL. It then retries connect() on timeouts with a growing timeout,
 * writes the body and reads the reply. Failures give status -1 and an error type: 1 for an
 * unexpected exception, 2 for another I/O error, 3 when every connect attempt timed out, and 4 for
 * a socket timeout outside the retry loop. Non-200 replies in the callback methods keep their real
 * status with type 0.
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
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class UrlConnectionClient extends HttpCallbacks
{

    /**
     * Used instead of opening a new connection when set.
     */
    @VisibleForTesting
    private HttpURLConnection connection;

    /**
     * Posts the data and returns the response.
     *
     * @param data request body
     */
    @Override
    public HttpResponse post(String url, byte[] data)
    {
        DataOutputStream request = null;
        BufferedInputStream responseReader = null;
        ByteArrayOutputStream responseWriter = null;
        // Every exit path below sets statusCode and errorType on this object before it is
        // returned.
        HttpResponse response = new HttpResponse();
        try
        {
            HttpURLConnection connection = null;
            if (this.connection != null)
            {
                connection = this.connection;
            }
            else
            {
                URL mURL = new URL(url);
                connection = (HttpURLConnection) mURL.openConnection();
            }
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            // This base connect timeout is overwritten by each attempt of the loop below.
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);

            // Only SocketTimeoutException is retried, and attempt i waits connectTimeout*(i+1):
            // with 5000 ms and three retries, the waits are 5000, 10000 and 15000 ms. Other
            // connect failures jump to the outer IOException branch. If maxRetries is 0, the loop
            // is skipped and getOutputStream connects implicitly.
            for (int i = 0; i < maxRetries; i++)
            {
                try
                {
                    connection.setConnectTimeout(connectTimeout * (i + 1));
                    connection.connect();
                    break;
                }
                catch (SocketTimeoutException e)
                {
                    e.printStackTrace();
                    if (i == maxRetries - 1)
                    {
                        response.statusCode = -1;
                        // connect timeout
                        response.errorType = 3;
                        return response;
                    }
                }
            }

            // The whole body is written and its stream closed before the response is requested.
            request = new DataOutputStream(connection.getOutputStream());
            request.write(data);
            request.close();

            responseWriter = new ByteArrayOutputStream();
            // For statuses of 400 and above, HttpURLConnection throws here, so such replies end in
            // the IOException branch with statusCode -1 rather than the real code.
            responseReader = new BufferedInputStream(connection.getInputStream());
            byte[] buffer = new byte[64];
            int length;
            // Copies the reply in 64-byte chunks until end of stream.
            while ((length = responseReader.read(buffer)) != -1)
            {
                responseWriter.write(buffer, 0, length);
            }

            response.statusCode = connection.getResponseCode();
            response.errorType = 0;
            response.body = responseWriter.toByteArray();
        }
        catch (SocketTimeoutException e)
        {
            response.statusCode = -1;
            // read timeout
            response.errorType = 4;
        }
        catch (IOException e)
        {
            response.statusCode = -1;
            // IO exception
            response.errorType = 2;
        }
        catch (Exception e)
        {
            response.statusCode = -1;
            // unknown exception
            response.errorType = 1;
        }
        finally
        {
            // Runs on every path, including the early return after the last connect timeout, when
            // all three streams are still null.
            IoUtils.closeAll(responseReader, request, responseWriter);
        }
        return response;
    }

    @Override
    public void get(String url, ResponseCallback callback)
    {
        InputStreamReader streamReader = null;
        try
        {
            // Each callback call is guarded, so with a null callback the request still runs and
            // its result is discarded.
            if (callback != null)
            {
                callback.onStart();
            }

            HttpURLConnection connection = null;
            if (this.connection != null)
            {
                connection = this.connection;
            }
            else
            {
                URL mURL = new URL(url);
                connection = (HttpURLConnection) mURL.openConnection();
            }
            connection.setRequestMethod("GET");
            connection.setReadTimeout(connectTimeout);

            for (int i = 0; i < maxRetries; i++)
            {
                try
                {
                    Log.d("HttpClient", "Try connect ro resource: " + i);
                    connection.setConnectTimeout(connectTimeout * (i + 1));
                    connection.connect();
                    break;
                }
                catch (SocketTimeoutException e)
                {
                    e.printStackTrace();
                    if (i == maxRetries - 1)
                    {
                        // After the last timed-out attempt, onError gets type 3 and the method
                        // returns; the finally block still calls onFinish.
                        if (callback != null)
                        {
                            callback.onError(-1, null, 3);
                        }
                        return;
                    }
                }
            }

            if (callback != null)
            {
                callback.onConnected();
            }

            int httpRespCode = connection.getResponseCode();
            // Error statuses are read from getErrorStream, which can be null when there is no
            // body, so an empty stream stands in and the reader always has a source.
            InputStream body = httpRespCode >= HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getErrorStream() : connection.getInputStream();
            // No charset is given, so the reply is decoded with the platform default.
            streamReader = new InputStreamReader(body != null ? body : new ByteArrayInputStream(new byte[0]));

            BufferedReader bufferedReader = new BufferedReader(streamReader);
            StringBuilder responseSb = new StringBuilder();
            String line;
            // readLine drops line terminators, so a reply of "a\nb" reaches the callback as "ab".
            while ((line = bufferedReader.readLine()) != null)
            {
                responseSb.append(line);
            }
            // Only exactly 200 counts as success; 201 or 204, for example, reach onError with the
            // real code, the body and type 0.
            if (httpRespCode == HttpURLConnection.HTTP_OK && callback != null)
            {
                callback.onSuccess(httpRespCode, responseSb.toString(), 0);
            }
            else if (httpRespCode != HttpURLConnection.HTTP_OK && callback != null)
            {
                callback.onError(httpRespCode, responseSb.toString(), 0);
            }

        }
        catch (SocketTimeoutException e)
        {
            if (callback != null)
            {
                callback.onError(-1, null, 4);
            }
        }
        catch (IOException e)
        {
            if (callback != null)
            {
                callback.onError(-1, null, 2);
            }
        }
        catch (Exception e)
        {
            if (callback != null)
            {
                callback.onError(-1, null, 1);
            }
        }
        finally
        {
            if (streamReader != null)
            {
                try
                {
                    streamReader.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (callback != null)
            {
                callback.onFinish();
            }
        }
    }

    @Override
    public void post(String url, byte[] data, ResponseCallback callback)
    {
        DataOutputStream request = null;
        InputStreamReader streamReader = null;
        try
        {
            HttpURLConnection connection;
            if (this.connection != null)
            {
                connection = this.connection;
            }
            else
            {
                URL mURL = new URL(url);
                connection = (HttpURLConnection) mURL.openConnection();
            }
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);

            // Here onStart comes after the URL is opened and configured, so a malformed URL leads
            // to onError(-1, "IO exception", 2) and onFinish without onStart.
            if (callback != null)
            {
                callback.onStart();
            }

            // Uses the same growing-timeout retry as the other methods; the connect-timeout
            // message with type 3 is sent only after the last attempt.
            for (int i = 0; i < maxRetries; i++)
            {
                try
                {
                    connection.setConnectTimeout(connectTimeout * (i + 1));
                    connection.connect();
                    break;
                }
                catch (SocketTimeoutException e)
                {
                    e.printStackTrace();
                    if (i == maxRetries - 1)
                    {
                        if (callback != null)
                        {
                            callback.onError(-1, "Connect timeout", 3);
                        }
                        return;
                    }
                }
            }

            if (callback != null)
            {
                callback.onConnected();
            }

            // The request stream is closed before the status is read; it is closed again in
            // finally, where request is still set.
            request = new DataOutputStream(connection.getOutputStream());
            request.write(data);
            request.flush();
            request.close();

            int httpRespCode = connection.getResponseCode();
            // As in get, an error status is read from the error stream, with an empty stream
            // standing in when none is provided.
            InputStream body = httpRespCode >= HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getErrorStream() : connection.getInputStream();
            streamReader = new InputStreamReader(body != null ? body : new ByteArrayInputStream(new byte[0]));

            BufferedReader bufferedReader = new BufferedReader(streamReader);
            StringBuilder responseSb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null)
            {
                responseSb.append(line);
            }
            // Any status but 200 goes to onError with its body and type 0.
            if (httpRespCode == HttpURLConnection.HTTP_OK && callback != null)
            {
                callback.onSuccess(httpRespCode, responseSb.toString(), 0);
            }
            else if (httpRespCode != HttpURLConnection.HTTP_OK && callback != null)
            {
                callback.onError(httpRespCode, responseSb.toString(), 0);
            }

        }
        catch (SocketTimeoutException e)
        {
            if (callback != null)
            {
                callback.onError(-1, "Read timeout", 4);
            }
        }
        catch (IOException e)
        {
            if (callback != null)
            {
                callback.onError(-1, "IO exception", 2);
            }
        }
        catch (Exception e)
        {
            if (callback != null)
            {
                callback.onError(-1, "Unknown exception", 1);
            }
        }
        finally
        {
            // One try covers both closes, and any exception from them is only printed.
            try
            {
                if (request != null)
                {
                    request.close();
                }
                if (streamReader != null)
                {
                    streamReader.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // onFinish is the last callback on every path, including the early return after
            // connect timeouts.
            if (callback != null)
            {
                callback.onFinish();
            }
        }
    }

}
