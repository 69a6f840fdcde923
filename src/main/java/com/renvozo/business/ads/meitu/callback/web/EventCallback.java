/*
 * Receives one event as three strings: its id, its parameters and a code.
 */
package com.renvozo.business.ads.meitu.callback.web;

public interface EventCallback {
    public void onEvent(String eventId, String eventParams, String eventCode);
}
