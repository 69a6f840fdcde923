/*
 * Builds the common request parameters: copies the caller's map, adds client, locale, device,
 * network, app version and channel entries, then signs the whole set with StringUtils.sign and
 * returns it read-only.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.util.Collections;
import java.util.Map;

public class FormEncoder {
	private static final String imeiKey = "imei";
	private static final String clientIdKey = "client_id";
	private static final String languageKey = "language";
	private static final String networkKey = "network";
	private static final String versionKey = "version";
	private static final String modelKey = "model";
	private static final String osVersionKey = "os_version";
	private static final String androidIdKey = "android_id";
	private static final String deviceNameKey = "device_name";
	private static final String meiosVersionKey = "meios_version";
	private static final String carrierKey = "carrier";
	private static final String channelKey = "channel";
	private static final String appId = "YOUR_CLIENT_ID";
	private static final String signKeyName = "sign";
	/**
	 * Public and mutable; its current value is read on every buildCommonParams call, so changing
	 * it affects later requests.
	 */
	public static String channel = "meitu";

	public static Map<String, String> buildCommonParams(Map<String, String> originalParams) {
		Map<String, String> params = new ArrayMap<>();
		// The entries added below overwrite caller entries with the same key, since they are put
		// after this copy.
		params.putAll(originalParams);
		Context context = AppContextProvider.getContext();
		params.put(clientIdKey, appId);
		params.put(languageKey, LocaleUtils.getLanguage());
		params.put(imeiKey, AppInfo.getImei(context));
		params.put(networkKey, String.valueOf(NetUtil.getNetworkType(context)));
		params.put(versionKey, AppInfo.getAppVersionName(context));
		// Model and device name are URL-encoded before signing, so the signature covers the
		// encoded form.
		params.put(modelKey, StringUtils.urlEncode(AppInfo.getModel()));
		params.put(osVersionKey, AppInfo.getOsVersion());
		params.put(androidIdKey, AppInfo.getAndroidId());
		params.put(deviceNameKey, StringUtils.urlEncode(AppInfo.getBrandModel()));
		params.put(meiosVersionKey, AppInfo.getMeiosVersion());
		params.put(carrierKey, AppInfo.getOperatorName(context));
		params.put(channelKey, channel);

		// Signs every entry put so far, including the caller's; the sign entry itself is added
		// afterwards, and entries with empty values are left out of the signed text by
		// StringUtils.
		params.put(signKeyName, StringUtils.sign(params));
		// Callers get a read-only view, so any put on it throws UnsupportedOperationException.
		return Collections.unmodifiableMap(params);
	}
}
