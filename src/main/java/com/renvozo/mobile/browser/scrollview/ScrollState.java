/*
 * Scroll direction: UP when the offset grew, DOWN when it shrank, STOP otherwise.
 */
package com.renvozo.mobile.browser.scrollview;

public enum ScrollState {
    STOP, UP, DOWN;
}
