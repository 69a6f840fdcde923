/*
 * Supplies a fresh in-memory ResponseBody, always a ByteArrayBody.
 */
package com.tencent.common.http;

public class BodyFactory {
    
    public static ResponseBody createBody() {
        return new ByteArrayBody();
    }
}
