/*
 * Checked exception carrying the list position at which EntityUtils.packList failed to pack an
 * entity.
 */
package com.renvozo.business.ads.analytics.request;

public class PackIndexException extends Exception {
    private int index;

    public PackIndexException(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
