/*
 * Holds the AdMob parameters for one ad slot (position, unit id, ui type, ad type, count and
 * location) together with the AdRequest built from them. Instances are normally made by Builder,
 * whose build creates the AdRequest and adds the location when one is set. copy rebuilds an equal
 * request through a new Builder, and destroy only drops the load callback.
 */
package com.renvozo.business.ads.admob;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;

public final class AdmobRequest extends AbsRequest {
    private static final String TAG = "MtbAdMobRequest";
    private static final boolean DEBUG = LogUtils.isEnabled;

    private int position;
    /**
     * Defaults to 0; Admob.buildRequest and copy treat -4095 as the unset value.
     */
    private int adType = 0;
    private int adCount;
    private String unitId;
    private String uiType;
    private Location location;
    private AdRequest adRequest;

    public void setPosition(int position) {
        this.position = position;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public String getUnitId() {
        return unitId;
    }

    public int getAdCount() {
        return adCount;
    }

    int getAdType() {
        return adType;
    }

    private Location getLocation() {
        return location;
    }

    public String getUiType() {
        return uiType;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    private void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    private void setLocation(Location location) {
        this.location = location;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    /**
     * Every instance returns the same key, whatever its position or unit id.
     */
    @Override
    public String getKey() {
        // 结构为：admob，所以key的值要一致
        return "admob";
    }

    @Override
    public int getPositionId() {
        return position;
    }

    /**
     * The tag is the class path name, which Builder's constructor sets to the Admob class.
     */
    @Override
    public String getTag() {
        return classPathName;
    }

    /**
     * Copies position and, when set, unit id, ui type, page id and an ad type other than -4095. Ad
     * count, location and page type are not carried over, so the copy's AdRequest is built without
     * a location.
     */
    @Override
    public AbsRequest copy() {
        final AdmobRequest.Builder builder = new AdmobRequest.Builder();
        builder.withPosition(position);

        if (!TextUtils.isEmpty(getUnitId())) {
            builder.withUnitId(getUnitId());
        }
        if (!TextUtils.isEmpty(getUiType())) {
            builder.withUiType(getUiType());
        }
        if (!TextUtils.isEmpty(getPageId())) {
            builder.withPageId(getPageId());
        }
        if (getAdType() != -4095) {
            builder.withAdType(getAdType());
        }
        if (DEBUG) {
            LogUtils.i(TAG, "Admob=" + "position:" + position +
                    ",pageId:" + getPageId() +
                    ",admobUnitId:" + getUnitId() +
                    ",admobUiType:" + getUiType() +
                    ",admobAdType:" + getAdType());
        }

        return builder.build();
    }

    @Override
    public void destroy() {
        if (DEBUG) {
            LogUtils.d(TAG, "destroy");
        }
        // Only the load callback is cleared; the other fields keep their values.
        setAdLoadCallback(null);
    }

    public static final class Builder {
        /**
         * Each Builder wraps one request, and build returns that same object, so a second build
         * returns the same instance with a fresh AdRequest.
         */
        final AdmobRequest request = new AdmobRequest();
        /**
         * Created only in build(); addTestDevice acts on it only when it exists.
         */
        AdRequest.Builder builder;

        public Builder() {
            request.setClassPathName("com.renvozo.business.ads.admob.Admob");
        }

        public Builder withPosition(int position) {
            request.setPosition(position);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            if (builder != null) {
                builder.addTestDevice(deviceId);
            }
            return this;
        }

        public Builder withUnitId(String unitId) {
            request.setUnitId(unitId);
            return this;
        }

        public Builder withAdCount(int adCount) {
            request.setAdCount(adCount);
            return this;
        }

        public Builder withLocation(Location location) {
            request.setLocation(location);
            return this;
        }

        Builder withUiType(String uiType) {
            request.setUiType(uiType);
            return this;
        }

        Builder withAdType(int adType) {
            // Written directly because AdmobRequest has no setter for the ad type.
            request.adType = adType;
            return this;
        }

        Builder withPageId(String pageId) {
            request.setPageId(pageId);
            return this;
        }

        Builder withDspKey(String key) {
            // The DSP key is stored as the request's page type.
            request.setPageType(key);
            return this;
        }

        public AdmobRequest build() {
            // The location is copied into the AdRequest only when set; otherwise a plain AdRequest
            // is built.
            if (request.getLocation() != null) {
                builder = new AdRequest.Builder().setLocation(request.getLocation());
            } else {
                builder = new AdRequest.Builder();
            }
            request.adRequest = builder.build();
            return request;
        }
    }
}
