/*
 * Adapter list entry that holds no data and always reports item type 0.
 */
package com.renvozo.mobile.browser.infoflow.data.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 精彩看点
 */
public class FeedsReadHere implements MultiItemEntity {

	@Override
	public int getItemType() {
		return 0;
	}

}
