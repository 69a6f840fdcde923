/*
 * Holds a request record: a WupPacketHead, a list of integer ids, a guid, flags, extra and a
 * token. writeTo and readFrom use tags 0 to 5 in the same order. header and ids are read with true
 * and passed on write without a null check, while the strings are skipped when null.
 */
package com.tencent.common.d.timeout.protocol;

import com.i.f;
import com.i.g;
import com.i.h;

import java.util.ArrayList;

public final class WupRequestInfo extends h {
    /**
     * Static template objects made at class load, a default head and a list holding the single
     * value 0, are passed when reading tags 0 and 1.
     */
    static WupPacketHead cache_header = new WupPacketHead();
    static ArrayList<Integer> cache_ids = new ArrayList<>();
    public String extra = "";
    public int flags = 0;
    public String guid = "";
    public ArrayList<Integer> ids = null;
    public WupPacketHead header = null;
    public String token = "";

    static {
        cache_ids.add(0);
    }

    public WupRequestInfo() {
        this.header = null;
        this.ids = null;
        this.guid = "";
        this.flags = 0;
        this.extra = "";
        this.token = "";
    }

    @Override
    public void writeTo(g _os) {
        _os.a(this.header, 0);
        _os.a(this.ids, 1);
        if (this.guid != null) {
            _os.c(this.guid, 2);
        }
        _os.a(this.flags, 3);
        if (this.extra != null) {
            _os.c(this.extra, 4);
        }
        if (this.token != null) {
            _os.c(this.token, 5);
        }
    }

    @Override
    public void readFrom(f _is) {
        this.header = (WupPacketHead) _is.a(cache_header, 0, true);
        this.ids = (ArrayList) _is.a((Object) cache_ids, 1, true);
        this.guid = _is.a(2, false);
        this.flags = _is.a(this.flags, 3, false);
        this.extra = _is.a(4, false);
        this.token = _is.a(5, false);
    }
}
