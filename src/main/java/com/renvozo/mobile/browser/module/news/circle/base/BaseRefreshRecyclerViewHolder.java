/*
 * Adds nothing to BaseViewHolder; it only gives the refresh adapter a distinct holder type for its
 * generic parameter.
 */
package com.renvozo.mobile.browser.module.news.circle.base;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 空实现
 */

public class BaseRefreshRecyclerViewHolder extends BaseViewHolder {

    BaseRefreshRecyclerViewHolder(View view) {
        super(view);
    }
}
