package com.tencent.common.wup;

import com.i.n;

/** A decoded WUP answer; get("") is the server's return code. */
public class WupResponse {
    private final n packet;

    /**
     * Keeps the packet passed in; lookups read from it directly.
     */
    public WupResponse(n packet) {
        this.packet = packet;
    }

    public Object get(String name) {
        return packet.a(name);
    }
}
