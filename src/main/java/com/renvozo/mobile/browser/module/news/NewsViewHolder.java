/*
 * Gives the news binders their own holder type over BaseViewHolder without adding anything to it.
 */
package com.renvozo.mobile.browser.module.news;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class NewsViewHolder extends BaseViewHolder {
    public NewsViewHolder(View view) {
        super(view);
    }
}
