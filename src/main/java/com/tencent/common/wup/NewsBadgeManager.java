/*
 * Queues ServantRequests and sends them one at a time on a single daemon thread, which the first
 * send starts. Batches are flattened into their WupRequests, each encoded and posted separately,
 * with the decoded answer handed to finish. Any failure in encoding, posting or decoding is
 * recorded with fail, and the request is passed to its own dispatcher. post resolves the server
 * address on every call, so a later setServerUrl applies to the next request.
 */
package com.tencent.common.wup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.i.n;
import com.tencent.common.http.HttpClient;
import com.tencent.common.http.HttpFactory;
import com.tencent.common.http.HttpRequest;
import com.tencent.common.http.HttpResponse;
import com.tencent.mtt.ContextHolder;

import java.net.HttpURLConnection;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Sends WUP requests to the WUP server, one at a time on its own thread (high-priority ones go to
 * the front), and hands each request its answer. The server address is the one set with
 * setServerUrl, else the app's meta-data WUP_SERVER_URL.
 */
public class NewsBadgeManager {
    /**
     * volatile, so the worker thread sees the latest setServerUrl. While it is null, post falls
     * back to the app's meta-data.
     */
    private static volatile String sServerUrl;
    /**
     * Unbounded. Because high-priority requests are pushed to the front, high-priority A sent
     * before high-priority B runs after B.
     */
    private static final LinkedBlockingDeque<ServantRequest> sQueue = new LinkedBlockingDeque<>();
    /**
     * Guarded by the class lock in send, so only one worker is ever started.
     */
    private static Thread sWorker;

    /**
     * Finishes every WupRequest, including those nested in batches, with a null response.
     */
    static final ServantRequest.Dispatcher DISPATCHER = new ServantRequest.Dispatcher() {
        @Override
        public void dispatch(ServantRequest request) {
            if (request instanceof WupRequest) {
                ((WupRequest) request).finish(null);
            } else if (request instanceof BatchRequest) {
                for (ServantRequest r : ((BatchRequest) request).getRequests()) {
                    dispatch(r);
                }
            }
        }
    };

    public static void setServerUrl(String url) {
        sServerUrl = url;
    }

    /**
     * synchronized, so concurrent first sends cannot both see no worker and start two threads.
     */
    public static synchronized void send(ServantRequest request) {
        if (request instanceof WupRequest && ((WupRequest) request).isHighPriority()) {
            sQueue.offerFirst(request);
        } else {
            sQueue.offerLast(request);
        }
        if (sWorker == null) {
            sWorker = new Thread("wup_sender") {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // take blocks while the queue is empty. Only an interrupt ends the
                            // loop.
                            process(sQueue.take());
                        } catch (InterruptedException e) {
                            return;
                        } catch (RuntimeException e) {
                            // keep serving the requests still in the queue
                        }
                    }
                }
            };
            // As a daemon, the worker does not keep the process alive.
            sWorker.setDaemon(true);
            sWorker.start();
        }
    }

    static void process(ServantRequest request) {
        // Members are posted one by one, in list order, each as its own HTTP request.
        if (request instanceof BatchRequest) {
            for (ServantRequest r : ((BatchRequest) request).getRequests()) {
                process(r);
            }
            return;
        }
        WupRequest wupRequest = (WupRequest) request;
        WupResponse response;
        try {
            n packet = wupRequest.toPacket();
            response = new WupResponse(packet.decodeResponse(post(packet.encode())));
        } catch (Exception e) {
            request.fail(e);
            request.getDispatcher().dispatch(request);
            return;
        }
        wupRequest.finish(response);
    }

    /** POSTs an encoded packet to the WUP server and returns the encoded answer. */
    public static byte[] post(byte[] packet) throws Exception {
        String url = sServerUrl;
        Context context = ContextHolder.getAppContext();
        // Without an application context, or without the meta-data key, there is no address and
        // the post fails.
        if (url == null && context != null) {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            url = meta == null ? null : meta.getString("WUP_SERVER_URL");
        }
        if (url == null) {
            throw new IllegalStateException("no WUP server set");
        }
        HttpRequest request = HttpFactory.createRequest();
        request.setUrl(url);
        request.setMethod("POST");
        request.setBody(packet);
        HttpClient client = HttpFactory.createClient(HttpFactory.SYNC_MODE);
        try {
            HttpResponse response = client.execute(request);
            // Any status other than 200 is an error, and process then fails the request.
            if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("WUP server answered " + response.getStatusCode());
            }
            return response.getResponseHandler().getBody().getData();
        } finally {
            client.release();
        }
    }
}
