package com.tencent.mtt.search.net;

import android.os.Handler;
import android.os.HandlerThread;

import com.i.n;
import com.tencent.common.wup.NewsBadgeManager;

/**
 * The search SDK's connection to the WUP server: each request packet is POSTed on the
 * connection's own thread, and the decoded answer (null when the call or the decoding failed)
 * goes to the listener.
 */
public class SearchConnection {
    private ResultCallback listener;
    private HandlerThread thread;
    private Handler handler;

    public SearchConnection() {
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public synchronized void connect() {
        if (thread == null) {
            thread = new HandlerThread("search_connection");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public synchronized void disconnect() {
        if (thread != null) {
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    public synchronized void request(final n packet) {
        connect();
        handler.post(new Runnable() {
            @Override
            public void run() {
                n response;
                try {
                    response = packet.decodeResponse(NewsBadgeManager.post(packet.encode()));
                } catch (Exception e) {
                    response = null;
                }
                ResultCallback callback = listener;
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        });
    }
}
