/*
 * Callback for ObserverHub, receiving an operation string and any parameters.
 */
package com.renvozo.business.ads.core.observer;

/**
 *监听器接口
 */
public interface UpdateListener<Param> {

    void fireUpdate(String operation, Param... params);
}
