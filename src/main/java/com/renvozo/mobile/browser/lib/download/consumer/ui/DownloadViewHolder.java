/*
 * View holder type for download list rows, adding nothing to the base holder.
 */
package com.renvozo.mobile.browser.lib.download.consumer.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class DownloadViewHolder extends BaseViewHolder {
    public DownloadViewHolder(View itemView) {
        super(itemView);
    }
}
