/*
 * Checked exception that carries only a message, with no cause.
 */
package com.renvozo.business.ads.analytics.core;

public class StatException extends Exception {
    public StatException(String message) {
        super(message);
    }
}
