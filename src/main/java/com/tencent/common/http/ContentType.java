package com.tencent.common.http;

/** A parsed Content-Type: type/subtype and charset (null when none is given). */
public class ContentType {
    public String type;
    public String subtype;
    public String charset;

    /**
     * Fields are stored as given, with no case folding or null checks.
     */
    public ContentType(String type, String subtype, String charset) {
        this.type = type;
        this.subtype = subtype;
        this.charset = charset;
    }
}
