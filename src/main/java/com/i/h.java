package com.i;

/**
 * JceStruct: a struct of this SDK's tagged binary codec. Each field is written and read under its
 * own tag, in increasing tag order.
 */
public abstract class h {

    public h() {
    }

    public abstract void writeTo(g out);

    /**
     * n.a creates structs with newInstance before calling this, so subclasses need a public no-arg
     * constructor.
     */
    public abstract void readFrom(f in);
}
