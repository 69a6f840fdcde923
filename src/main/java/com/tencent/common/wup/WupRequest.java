/*
 * Collects ordered parameters, turns them into a packet for sending, and reports the outcome
 * through up to two callbacks. The parameter map keeps insertion order, so toPacket adds values in
 * the order put was called. Putting a name again replaces its value but keeps its first position.
 * finish calls the WupRequestCallback first, then the RequestCallback; either may be absent.
 */
package com.tencent.common.wup;

import com.i.h;
import com.i.n;
import com.tencent.common.request.RequestCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One WUP call: named values for a servant's function, sent by NewsBadgeManager. Its callbacks
 * hear the decoded answer, or that the call failed.
 */
public class WupRequest extends ServantRequest {
    private final String servantName;
    private final String funcName;
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private WupRequestCallback callback;
    private RequestCallback requestCallback;
    private Object bindObject;
    private boolean highPriority;
    private byte type;
    private Object tag;

    public WupRequest(String servantName, String funcName) {
        this.servantName = servantName;
        this.funcName = funcName;
    }

    public void put(String name, Object value) {
        params.put(name, value);
    }

    @Override
    public String getServantName() {
        return servantName;
    }

    @Override
    public String getFuncName() {
        return funcName;
    }

    public void setCallback(WupRequestCallback callback) {
        this.callback = callback;
    }

    public void setRequestCallback(RequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    public void setBindObject(Object bindObject) {
        this.bindObject = bindObject;
    }

    public Object getBindObject() {
        return bindObject;
    }

    public void setHighPriority(boolean highPriority) {
        this.highPriority = highPriority;
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    public Object getTag() {
        return tag;
    }

    /** The packet to send; answer structs are looked up in the package of the request's struct. */
    public n toPacket() {
        n packet = new n();
        packet.c("UTF-8");
        packet.d(servantName);
        packet.e(funcName);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // For each value that is an h, its package name is passed to b before the value itself
            // is added.
            if (e.getValue() instanceof h) {
                packet.b(e.getValue().getClass().getPackage().getName());
            }
            packet.a(e.getKey(), e.getValue());
        }
        return packet;
    }

    /** Reports the outcome; a null response means the call failed. */
    void finish(WupResponse response) {
        if (callback != null) {
            // A non-null response goes to onTaskResult and null goes to onTaskCancelled, so a
            // failure and a cancellation look the same to this callback.
            if (response != null) {
                callback.onTaskResult(this, response);
            } else {
                callback.onTaskCancelled(this);
            }
        }
        if (requestCallback != null) {
            // Receives the response as it is, null included, whatever the first callback got.
            requestCallback.onRequestFinished(this, response);
        }
    }
}
