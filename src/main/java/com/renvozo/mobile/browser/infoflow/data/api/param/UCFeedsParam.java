/*
 * Builds the query-parameter maps for one feed provider's requests. common() creates a fresh map
 * of fixed fields: app id, a hashed and a raw device identifier, client type, version string,
 * network type, device model, language tag and flow id. The request methods (token, channels,
 * articles, dislike, sendInvenoEvent) put their own entries with the inherited add() and return
 * the inherited build(). The network type is resolved again on every common() call through a
 * NetworkUtils callback.
 */
package com.renvozo.mobile.browser.infoflow.data.api.param;

import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;

import com.renvozo.mobile.browser.infoflow.data.entity.FeedsToken;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoBody;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCCities;
import com.renvozo.mobile.browser.infoflow.utils.ColorParser;
import com.renvozo.mobile.browser.infoflow.utils.LocaleUtils;
import com.renvozo.mobile.browser.infoflow.utils.NetworkUtils;

import java.util.List;
import java.util.Map;

class UCFeedsParam extends IFeedsParam {
	private static final String UC_APP = "1523326222";
	//dn应该是需要加密的
	private static final String UC_PARAM_DN = "dn";
	//客户端类型
	private static final String UC_PARAM_FR = "fr";
	private static final String ANDROID = "android";
	private static final String UC_PARAM_APP = "app";
	private static final String UC_PARAM_VE = "ve";
	private static final String UC_PARAM_IMEI = "imei";
	private static final String UC_PARAM_NT = "nt";
	private static final String UC_PARAM_CLIENT_TS = "client_ts";
	private static final String UC_PARAM_CID = "cid";
	private static final String UC_PARAM_CITY_CODE = "city_code";
	private static final String UC_PARAM_CITY_NAME = "city_name";
	private static final String UC_PARAM_MODEL = "model";
	private static final String UC_PARAM_RECOID = "recoid";
	private static final String UC_PARAM_LANGUAGE = "language";
	private static final String UC_PARAM_FLOW_ID = "flow_id";


	/**
	 * Records the network type that NetworkUtils reports; it keeps "99" when neither wlan nor
	 * dataNet is called.
	 */
	private static class Callback extends NetworkUtils.NetworkCallback {
		String currentType = "99"; // UNKNOWN

		@Override
		protected void wlan(Context context) {
			currentType = "2"; // WIFI
		}

		@Override
		protected void dataNet(Context context) {
			currentType = "1"; // MOBILE
		}
	}

	/**
	 * A new Callback is made on each call, so no state is kept between calls. The value is read as
	 * soon as notifyNetworkType returns, so only a callback made before that return changes the
	 * result.
	 */
	private String networkType() {
		Callback callback = new Callback();
		NetworkUtils.notifyNetworkType(context, callback);
		return callback.currentType;
	}

	UCFeedsParam(Context context) {
		super(context);
	}

	/**
	 * app
	 * dn
	 * fr
	 * ve
	 * imei
	 * nt 1移动网络 2 wifi 其他 99未知
	 * model
	 * language
	 * flow_id
	 */
	@Override
	public Map<String, String> common() {
		// Read once so that the dn hash and the raw imei entry come from the same value.
		String imei = ColorParser.getImei(context);

		// A new map on every call, so callers may change it without affecting later calls.
		Map<String, String> map = new ArrayMap<>();

		map.put(UC_PARAM_APP, UC_APP);
		map.put(UC_PARAM_DN, ColorParser.hashImei(imei));
		map.put(UC_PARAM_FR, ANDROID);

		map.put(UC_PARAM_VE, "11.9.9.9");

		map.put(UC_PARAM_IMEI, imei);
		map.put(UC_PARAM_NT, networkType());
		map.put(UC_PARAM_MODEL, Build.MODEL);

		map.put(UC_PARAM_LANGUAGE, LocaleUtils.getLanguageTag());
		map.put(UC_PARAM_FLOW_ID, "1000001");
		return map;
	}

	@Override
	public Map<String, String> token() {
		// Milliseconds since the epoch at the moment the token request is built.
		add(UC_PARAM_CLIENT_TS, String.valueOf(System.currentTimeMillis()));
		return this.build();
	}

	@Override
	public Map<String, String> channels(FeedsToken token) {
		return build();
	}

	@Override
	public Map<String, String> articles(long cid, FeedsToken token, UCCities.City city) {
		// cid is always added, but city_code only when a city is given; city_name is never set
		// here.
		add(UC_PARAM_CID, String.valueOf(cid));
		if (city != null) {
			String code = city.getCode();
			add(UC_PARAM_CITY_CODE, code);
		}
		return build();
	}

	@Override
	public Map<String, String> dislike(String recoId) {
		add(UC_PARAM_RECOID, recoId);
		return build();
	}

	/**
	 * Ignores all its arguments and returns only what build() produces.
	 */
	@Override
	public Map<String, String> sendInvenoEvent(Context context, FeedsToken token, List<InvenoBody> list, String url) {
		return build();
	}

}
