/*
 * Holds one tapped feed item from either provider and turns it into an Intent for InfoWebActivity,
 * carrying a FeedsWebParam under FeedsWebParam.PARAM. Each constructor sets only one of the two
 * item fields, and the other stays null. That null decides which branch getId and startIntent
 * take. Only the second-provider constructor also keeps upack and server time, which are copied
 * into its param.
 */
package com.renvozo.mobile.browser.infoflow.data.entity;

import android.content.Context;
import android.content.Intent;

import com.renvozo.mobile.browser.infoflow.InfoWebActivity;
import com.renvozo.mobile.browser.infoflow.data.entity.basic.FeedsWebParam;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoArticles;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCArticles;

import java.util.List;

public class FeedsEnterDetail {
	private final String channelName;
	private UCArticles.CommonItem ucItem = null;
	private InvenoArticles.Data invenoItem = null;
	private String upack;
	private String server_time;

	public FeedsEnterDetail(String channelName, InvenoArticles.Data item, String upack, String server_time) {
		super();
		this.channelName = channelName;
		this.invenoItem = item;
		this.upack = upack;
		this.server_time = server_time;
	}

	public FeedsEnterDetail(String channelName, UCArticles.CommonItem item) {
		super();
		this.channelName = channelName;
		this.ucItem = item;
	}

	public String getId() {
		// The UC item is checked first; returns null when neither item is set.
		return ucItem != null ? ucItem.getId() : invenoItem != null ? invenoItem.getContent_id() : null;
	}

	/**
	 * Throws IllegalArgumentException when the chosen constructor was given a null item, because
	 * then neither branch applies.
	 */
	public Intent startIntent(Context context) {
		Intent intent = new Intent(context, InfoWebActivity.class);
		if (ucItem != null) {
			return getUCIntent(intent);
		} else if (invenoItem != null) {
			return getInvenoIntent(intent);
		}
		throw new IllegalArgumentException("neither uc intent nor inveno intent");
	}

	private Intent getUCIntent(Intent intent) {
		FeedsWebParam param = FeedsWebParam.uc();
		param.setCn(channelName);
		param.setItem_type(ucItem.getItem_type());
		param.setTitle(ucItem.getTitle());
		// UCParam.setUrl throws on a null URL and also fills aid, cid, recoid, app, original_url
		// and the show-video flag from the query string.
		param.setUrl(ucItem.getUrl());
		// A preview image is set only for ADetails items: the first thumbnail's URL, or "" when
		// the list is null or empty.
		if (ucItem instanceof UCArticles.ADetails) {
			List<UCArticles.ADetails.Thumbnails> thumbnails = ((UCArticles.ADetails) ucItem).getThumbnails();
			param.setPreUrl(thumbnails != null && thumbnails.size() > 0 ? thumbnails.get(0).getUrl() : "");
		}
		intent.putExtra(FeedsWebParam.PARAM, param);
		return intent;
	}

	private Intent getInvenoIntent(Intent intent) {
		FeedsWebParam param = invenoParam(channelName, invenoItem, upack, server_time);
		intent.putExtra(FeedsWebParam.PARAM, param);
		return intent;
	}

	/**
	 * Static, so a param can be built without a FeedsEnterDetail. The cast holds because inveno()
	 * always returns an InvenoParam.
	 */
	public static FeedsWebParam.InvenoParam invenoParam(String channelName, InvenoArticles.Data item, String upack,
			String server_time) {
		FeedsWebParam.InvenoParam param = (FeedsWebParam.InvenoParam) FeedsWebParam.inveno();
		param.setCn(channelName);
		param.setItem_type(item.getItemType());
		param.setTitle(item.getTitle());
		param.setUrl(item.getUrl());
		List<InvenoArticles.Data.ListImages> images = item.getList_images();
		// An empty string stands in for a missing image list.
		param.setPreUrl(images != null && images.size() > 0 ? images.get(0).getImg_url() : "");
		param.setCpack(item.getCpack());
		param.setUpack(upack);
		param.setContent_id(item.getContent_id());
		param.setContent_type(item.getContent_type());
		param.setServer_time(server_time);
		return param;
	}
}
