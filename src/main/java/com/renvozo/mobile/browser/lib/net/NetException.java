/*
 * A checked exception type that carries only a text message.
 */
package com.renvozo.mobile.browser.lib.net;

public class NetException extends Exception {
    public NetException(String message) {
        super(message);
    }
}
