package com.tencent.mtt.base.wup.MTT;

import com.i.f;
import com.i.g;
import com.i.h;

/**
 * The server's GUID answer, also the content of guid.txt: the 16-byte GUID, its validation
 * block (vcode) and when it was issued.
 */
public final class GuidRsp extends h {
    static byte[] defaultBytes = new byte[1];
    public byte[] guid = null;
    public byte[] vcode = null;
    public long guidTime = 0;

    @Override
    public void writeTo(g out) {
        // Null fields are left out of the output, while guidTime is always written as field 2.
        if (this.guid != null)
            out.a(this.guid, 0);
        if (this.vcode != null)
            out.a(this.vcode, 1);
        out.a(this.guidTime, 2);
    }

    @Override
    public void readFrom(f in) {
        // Tags 0, 1 and 2 must match those in writeTo.
        this.guid = (byte[]) in.a(defaultBytes, 0, false);
        this.vcode = (byte[]) in.a(defaultBytes, 1, false);
        this.guidTime = in.a(this.guidTime, 2, false);
    }
}
