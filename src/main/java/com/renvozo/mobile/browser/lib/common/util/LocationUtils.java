/*
 * Turns coordinates into a city name through the platform Geocoder, and checks location
 * permissions.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

public class LocationUtils {
	/**
	 * Takes the locality of the first geocoder match and strips a trailing "市", so "北京市" becomes
	 * "北京". Returns "" when nothing is found and null when the match has no locality.
	 */
	public static String getCityName(Context context, double latitude, double longitude) {
		String result;
		Address address = reverseGeocode(context, latitude, longitude);
		result = address == null ? "" : address.getLocality();
		if (!TextUtils.isEmpty(result)) {
			int length = result.length() - 1;
			if (length >= 0 && "市".equals(result.substring(length, result.length()))) {
				result = result.substring(0, result.length() - 1);
			}
		}
		return result;
	}

	private static Address reverseGeocode(Context context, double latitude, double longitude) {
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		try {
			// Asks for at most one result; the call runs synchronously, and an IOException, such
			// as having no network, gives null.
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
			if (addresses.size() > 0) {
				return addresses.get(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * True only when both fine and coarse location are granted.
	 */
	public static boolean hasLocationPermission() {
		return EasyPermissions.hasPermissions(AppContextProvider.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
				&& EasyPermissions.hasPermissions(AppContextProvider.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
	}
}
