package com.i;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * UniPacket: one WUP call or answer. Named values are kept encoded, each under its type name;
 * a struct's type is its class's simple name, looked up again in the package given by b().
 * The key "" carries the server's return code. On the wire: a 4-byte length, then a struct
 * with the version (1), request id (4), servant (5), function (6) and the values (7).
 */
public class n {
    /**
     * Shared by all packets. nextRequestId is synchronized, so each new packet gets a distinct id,
     * starting at 1.
     */
    private static int sRequestId = 0;

    private String encoding = "UTF-8";
    private String servantName = "";
    private String funcName = "";
    private String packageName = "";
    private int requestId = nextRequestId();
    private HashMap<String, HashMap<String, byte[]>> values = new HashMap<>();
    private final HashMap<String, Object> decoded = new HashMap<>();

    private static synchronized int nextRequestId() {
        return ++sRequestId;
    }

    public n() {
    }

    public void c(String encoding) {
        this.encoding = encoding;
    }

    public void d(String servantName) {
        this.servantName = servantName;
    }

    public void e(String funcName) {
        this.funcName = funcName;
    }

    public void b(String packageName) {
        this.packageName = packageName;
    }

    public String getServantName() {
        return servantName;
    }

    public String getFuncName() {
        return funcName;
    }

    public void a(String name, Object value) {
        g out = new g();
        out.encoding = encoding;
        out.a(value, 0);
        // A struct is keyed by its simple name and resolved later against packageName. Other
        // values use the full class name, e.g. java.lang.Integer, or "[B" for byte[].
        String type = value instanceof h ? value.getClass().getSimpleName() : value.getClass().getName();
        HashMap<String, byte[]> typed = new HashMap<>();
        typed.put(type, out.toByteArray());
        // Replaces any earlier value of the same name.
        values.put(name, typed);
        // The original object is cached, so a(name) returns it without decoding.
        decoded.put(name, value);
    }

    /** Returns the named value, decoding it on first use; null if absent. Bad data throws. */
    public Object a(String name) {
        if (decoded.containsKey(name)) {
            return decoded.get(name);
        }
        HashMap<String, byte[]> typed = values.get(name);
        if (typed == null || typed.isEmpty()) {
            return null;
        }
        // Only the first type entry is read.
        Map.Entry<String, byte[]> entry = typed.entrySet().iterator().next();
        Object proto;
        try {
            Class<?> type = entry.getKey().indexOf('.') >= 0 || entry.getKey().equals("[B")
                    ? Class.forName(entry.getKey())
                    : Class.forName(packageName + "." + entry.getKey());
            // Boxed types, strings and byte[] get a zero-valued prototype. Anything else needs a
            // no-arg constructor.
            proto = type == Integer.class ? Integer.valueOf(0) : type == Long.class ? Long.valueOf(0)
                    : type == Short.class ? Short.valueOf((short) 0) : type == Byte.class ? Byte.valueOf((byte) 0)
                    : type == Float.class ? Float.valueOf(0f) : type == Double.class ? Double.valueOf(0d)
                    : type == byte[].class ? new byte[0]
                    : type == Boolean.class ? Boolean.FALSE : type == String.class ? "" : type.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("unknown type " + entry.getKey(), e);
        }
        f in = new f(entry.getValue());
        in.a(encoding);
        Object value = in.a(proto, 0, true);
        decoded.put(name, value);
        return value;
    }

    public byte[] encode() {
        g body = new g();
        body.encoding = encoding;
        // Version 2 is written at tag 1, and the request id at tag 4.
        body.a((short) 2, 1);
        body.a(requestId, 4);
        body.c(servantName, 5);
        body.c(funcName, 6);
        g data = new g();
        data.a(values, 0);
        body.a(data.toByteArray(), 7);
        byte[] bytes = body.toByteArray();
        // The length prefix counts its own four bytes, so a 20-byte body is sent as 24 followed by
        // the body. ByteBuffer writes the prefix big-endian.
        return ByteBuffer.allocate(bytes.length + 4).putInt(bytes.length + 4).put(bytes).array();
    }

    /** Reads an encoded packet into this one; the encoding and package set here are kept. */
    public void decode(byte[] packet) {
        // The four-byte length prefix is skipped, not checked. A packet under four bytes makes
        // copyOfRange throw.
        f in = new f(Arrays.copyOfRange(packet, 4, packet.length));
        in.a(encoding);
        requestId = in.a(0, 4, false);
        servantName = in.a(5, false);
        funcName = in.a(6, false);
        byte[] data = (byte[]) in.a(new byte[0], 7, true);
        // A one-entry template of the expected shape for the reader: string to (string to byte[]).
        HashMap<String, HashMap<String, byte[]>> proto = new HashMap<>();
        HashMap<String, byte[]> inner = new HashMap<>();
        inner.put("", new byte[0]);
        proto.put("", inner);
        f dataIn = new f(data);
        values = (HashMap<String, HashMap<String, byte[]>>) dataIn.a(proto, 0, true);
        // Cached values belong to the old contents.
        decoded.clear();
    }

    /** A packet for the answer to this one: same encoding, package and request id. */
    public n decodeResponse(byte[] packet) {
        n rsp = new n();
        rsp.c(encoding);
        rsp.b(packageName);
        // decode replaces the fresh request id with the one in the packet.
        rsp.decode(packet);
        return rsp;
    }
}
