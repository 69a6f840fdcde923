/*
 * Wraps one download response as a list entry whose type is item, header or footer, and carries
 * two independent flags, selected and checked, for the list UI to toggle.
 */
package com.renvozo.mobile.browser.lib.download.consumer.ui;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;

public class DownloadItem implements MultiItemEntity {
    /**
     * Type codes returned by getItemType; the response-only constructor always uses TYPE_ITEM.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    private DownloadResponse response;
    private int itemType;
    private boolean selected;
    private boolean checked;

    public DownloadItem(DownloadResponse response) {
        this.response = response;
        this.itemType = TYPE_ITEM;
    }

    /**
     * Copy constructor: takes over response, type and checked, but not selected, so every copy
     * starts unselected.
     */
    public DownloadItem(DownloadItem otherItem) {
        this.response = otherItem.getResponse();
        this.itemType = otherItem.itemType;
        this.checked = otherItem.isChecked();
    }

    /**
     * Builds an entry with no response, so getResponse returns null for it.
     */
    public DownloadItem(int itemType) {
        this.itemType = itemType;
    }

    public DownloadResponse getResponse() {
        return response;
    }

    public void setResponse(DownloadResponse response) {
        this.response = response;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
