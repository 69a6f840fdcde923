/*
 * Holds the head of a WUP packet: service, servant and function names, device and user
 * identifiers, version and flag fields, a timeout, binary session key, reserved and payload
 * arrays, and a list of long timestamps. writeTo and readFrom walk the same tags in the same
 * order, from 0 to 23, with 18 used by neither. Tags 0 to 5 are read with true and the rest with
 * false. The byte arrays and the timestamp list are read against static template objects that
 * readFrom creates on first use and then shares across all instances.
 */
package com.tencent.common.d.timeout.protocol;

import com.i.f;
import com.i.g;
import com.i.h;

import java.util.ArrayList;

public final class WupPacketHead extends h {
    /**
     * Each is created in readFrom the first time it is null, holding a single zero element, and is
     * kept after that.
     */
    static byte[] cache_payload;
    static byte[] cache_sessionKey;
    static byte[] cache_reserved;
    static ArrayList<Long> cache_timestamps;
    public String appId = "";
    public int cmdVersion = 1;
    public String device = "";
    public String extra = "";
    public String extraSign = "";
    public short flag1 = (short) 0;
    public short flag2 = (short) 0;
    public String funcName = "";
    public String guid = "";
    public String imei = "";
    public boolean isOneway = true;
    public String os = "";
    /**
     * Defaults: one-byte payload and reserved arrays, a 16-byte session key, a timeout of 200,
     * command version 1 and one-way set to true.
     */
    public byte[] payload = new byte[1];
    public String qua = "";
    public byte[] reserved = new byte[1];
    public String serviceName = "";
    public byte[] sessionKey = new byte[16];
    public String servantName = "";
    public String channel = "";
    public String wupVersion = "";
    public ArrayList<Long> timestamps = new ArrayList<>();
    public int timeoutMs = 200;
    public String userId = "";

    /**
     * Repeats the field defaults, so each new instance starts with its own fresh arrays and list.
     */
    public WupPacketHead() {
        this.serviceName = "";
        this.sessionKey = new byte[16];
        this.servantName = "";
        this.funcName = "";
        this.imei = "";
        this.qua = "";
        this.guid = "";
        this.cmdVersion = 1;
        this.isOneway = true;
        this.appId = "";
        this.channel = "";
        this.wupVersion = "";
        this.timeoutMs = 200;
        this.flag1 = (short) 0;
        this.flag2 = (short) 0;
        this.extra = "";
        this.extraSign = "";
        this.reserved = new byte[1];
        this.timestamps = new ArrayList<>();
        this.payload = new byte[1];
        this.userId = "";
        this.device = "";
        this.os = "";
    }

    @Override
    public void writeTo(g _os) {
        // The strings for tags 0, 2, 3, 4 and 5 are passed without a null check, unlike each
        // optional string below.
        _os.c(this.serviceName, 0);
        if (this.sessionKey != null) {
            _os.a(this.sessionKey, 1);
        }
        _os.c(this.servantName, 2);
        _os.c(this.funcName, 3);
        _os.c(this.imei, 4);
        _os.c(this.qua, 5);
        if (this.guid != null) {
            _os.c(this.guid, 6);
        }
        _os.a(this.cmdVersion, 7);
        _os.a(this.isOneway, 8);
        if (this.appId != null) {
            _os.c(this.appId, 9);
        }
        if (this.channel != null) {
            _os.c(this.channel, 10);
        }
        if (this.wupVersion != null) {
            _os.c(this.wupVersion, 11);
        }
        _os.a(this.timeoutMs, 12);
        _os.a(this.flag1, 13);
        _os.a(this.flag2, 14);
        if (this.extra != null) {
            _os.c(this.extra, 15);
        }
        if (this.extraSign != null) {
            _os.c(this.extraSign, 16);
        }
        if (this.reserved != null) {
            _os.a(this.reserved, 17);
        }
        // Tag 18 is skipped, and the timestamps go under tag 19 in both methods.
        if (this.timestamps != null) {
            _os.a(this.timestamps, 19);
        }
        if (this.payload != null) {
            _os.a(this.payload, 20);
        }
        if (this.userId != null) {
            _os.c(this.userId, 21);
        }
        if (this.device != null) {
            _os.c(this.device, 22);
        }
        if (this.os != null) {
            _os.c(this.os, 23);
        }
    }

    @Override
    public void readFrom(f _is) {
        this.serviceName = _is.a(0, true);
        if (cache_sessionKey == null) {
            cache_sessionKey = new byte[1];
            cache_sessionKey[0] = (byte) 0;
        }
        // The session key is the only array read with true.
        this.sessionKey = (byte[]) _is.a(cache_sessionKey, 1, true);
        this.servantName = _is.a(2, true);
        this.funcName = _is.a(3, true);
        this.imei = _is.a(4, true);
        this.qua = _is.a(5, true);
        // From tag 6 on, primitives pass their current field value together with the tag.
        this.guid = _is.a(6, false);
        this.cmdVersion = _is.a(this.cmdVersion, 7, false);
        this.isOneway = _is.a(this.isOneway, 8, false);
        this.appId = _is.a(9, false);
        this.channel = _is.a(10, false);
        this.wupVersion = _is.a(11, false);
        this.timeoutMs = _is.a(this.timeoutMs, 12, false);
        this.flag1 = _is.a(this.flag1, 13, false);
        this.flag2 = _is.a(this.flag2, 14, false);
        this.extra = _is.a(15, false);
        this.extraSign = _is.a(16, false);
        if (cache_reserved == null) {
            cache_reserved = new byte[1];
            cache_reserved[0] = (byte) 0;
        }
        this.reserved = (byte[]) _is.a(cache_reserved, 17, false);
        if (cache_timestamps == null) {
            cache_timestamps = new ArrayList();
            cache_timestamps.add(Long.valueOf(0));
        }
        this.timestamps = (ArrayList) _is.a((Object) cache_timestamps, 19, false);
        if (cache_payload == null) {
            cache_payload = new byte[1];
            cache_payload[0] = (byte) 0;
        }
        this.payload = (byte[]) _is.a(cache_payload, 20, false);
        this.userId = _is.a(21, false);
        this.device = _is.a(22, false);
        this.os = _is.a(23, false);
    }
}
