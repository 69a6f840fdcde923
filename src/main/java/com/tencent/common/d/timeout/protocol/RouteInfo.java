/*
 * Holds a routing reply: a list of ServantListInfo, a request id, a result code, a message, a
 * timestamp, a host and an ip. writeTo and readFrom handle these under the same tags, 0 to 6, in
 * the same order, and strings are skipped on write when null.
 */
package com.tencent.common.d.timeout.protocol;

import com.i.f;
import com.i.g;
import com.i.h;

import java.util.ArrayList;

public final class RouteInfo extends h {
    /**
     * Holds a single default element, added in the static block, and is passed when reading tag 0.
     */
    static ArrayList<ServantListInfo> cache_servants = new ArrayList<>();
    public String host = "";
    public String ip = "";
    public String message = "";
    public String requestId = "";
    public byte resultCode = (byte) 0;
    public ArrayList<ServantListInfo> servants = null;
    public int timestamp = 0;

    static {
        cache_servants.add(new ServantListInfo());
    }

    public RouteInfo() {
        this.servants = null;
        this.requestId = "";
        this.resultCode = (byte) 0;
        this.message = "";
        this.timestamp = 0;
        this.host = "";
        this.ip = "";
    }

    @Override
    public void writeTo(g _os) {
        // Unlike the strings, the list is passed even when null.
        _os.a(this.servants, 0);
        if (this.requestId != null) {
            _os.c(this.requestId, 1);
        }
        _os.b(this.resultCode, 2);
        if (this.message != null) {
            _os.c(this.message, 3);
        }
        _os.a(this.timestamp, 4);
        if (this.host != null) {
            _os.c(this.host, 5);
        }
        if (this.ip != null) {
            _os.c(this.ip, 6);
        }
    }

    @Override
    public void readFrom(f _is) {
        // Only tag 0 is read with true; for primitives, the current field value is passed along
        // with the tag.
        this.servants = (ArrayList) _is.a((Object) cache_servants, 0, true);
        this.requestId = _is.a(1, false);
        this.resultCode = _is.a(this.resultCode, 2, false);
        this.message = _is.a(3, false);
        this.timestamp = _is.a(this.timestamp, 4, false);
        this.host = _is.a(5, false);
        this.ip = _is.a(6, false);
    }
}
