/*
 * Holds ad settings: hot-start frequency and interval, splash duration and delays, region, Wi-Fi
 * and 4G preload switches, and a per-position list of AdSettingBean. The no-arg constructor fills
 * defaults and marks the object as default, while the JSONObject constructor reads each key with
 * the same fallbacks and hands region, ad_settings and splash_delay to three helpers. Lookups by
 * position id scan that list for the first match. The object and its nested beans can be written
 * to and read from a Parcel, with write and read order kept in step.
 */
package com.renvozo.business.ads.core.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.renvozo.business.ads.common.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置模块
 */
public final class SettingsBean extends BaseBean implements Parcelable {
    private static final long serialVersionUID = 7921866987915968152L;

    private static final String TAG = "SettingsBean";

    private int mHotFrequency;
    private int mHotSplashInterval;
    private long mSplashDuration;
    private RegionBean mRegion;
    /**
     * Every constructor assigns both switches, so these initialisers never survive; the default
     * and JSON paths both use true for 4G.
     */
    private boolean mPreloadWifi = true;
    private boolean mPreload4G = false;

    private double mMeituSplashDelay;
    private double mOtherSplashDelay;
    private List<AdSettingBean> mAdSettingBeanList;

    /**
     * True only after the default path; the JSON and Parcel constructors leave it false, and it is
     * never written to a Parcel.
     */
    private boolean mIsDefault;


    public SettingsBean() {
        setDefaultSettingsBean();
    }


    /**
     * A null object falls back to defaults; otherwise each missing key takes its fallback, e.g. no
     * hot_splash_interval gives 30 * 60 = 1800. isDefault stays false here even when every key is
     * missing.
     */
    public SettingsBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            setDefaultSettingsBean();
        } else {
            mHotFrequency = jsonObject.optInt("hot_frequency", 3);
            mSplashDuration = jsonObject.optLong("dfp_splash_duration", 3);
            mHotSplashInterval = jsonObject.optInt("hot_splash_interval", 30 * 60);
            mPreloadWifi = jsonObject.optBoolean("preload_wifi", true);
            mPreload4G = jsonObject.optBoolean("preload_4g", true);

            mRegion = getRegionFromJson(jsonObject);
            getSettingsFromJson(jsonObject);
            getSplashDelayFromJson(jsonObject);
        }
    }


    /**
     * Sets no region and no ad settings list, so isAdOpen then returns true for every position and
     * getMaxRequestNum returns 2.
     */
    private void setDefaultSettingsBean() {
        if (DEBUG) {
            LogUtils.d(TAG, "setDefaultSettingsBean 设置为默认值");
        }
        mHotFrequency = 3;
        mSplashDuration = 3;
        mHotSplashInterval = 30 * 60;
        mPreloadWifi = true;
        mPreload4G = true;
        mMeituSplashDelay = 1.0;
        mOtherSplashDelay = 2.0;
        mIsDefault = true;
    }


    /**
     * Reads in exactly the order writeToParcel writes: int, long, int, region, two bytes, two
     * doubles, then the typed list; changing one side without the other shifts every later value.
     */
    protected SettingsBean(Parcel in) {
        mHotFrequency = in.readInt();
        mSplashDuration = in.readLong();
        mHotSplashInterval = in.readInt();
        mRegion = in.readParcelable(RegionBean.class.getClassLoader());
        mPreloadWifi = in.readByte() != 0;
        mPreload4G = in.readByte() != 0;
        mMeituSplashDelay = in.readDouble();
        mOtherSplashDelay = in.readDouble();
        mAdSettingBeanList = in.createTypedArrayList(AdSettingBean.CREATOR);
    }


    /**
     * Delays fall back to 1.0 and 2.0 both when splash_delay is absent or not an object and when a
     * single key inside it is missing.
     */
    private void getSplashDelayFromJson(@NonNull JSONObject jsonObject) {
        JSONObject delayJsonObj = jsonObject.optJSONObject("splash_delay");
        if (delayJsonObj != null) {
            mMeituSplashDelay = delayJsonObj.optDouble("meitu", 1.0);
            mOtherSplashDelay = delayJsonObj.optDouble("other", 2.0);
        } else {
            mMeituSplashDelay = 1.0;
            mOtherSplashDelay = 2.0;
        }
    }

    /**
     * Returns null when region is missing or its value is not a JSON object (getJSONObject throws
     * and the exception is logged); otherwise returns a bean with whichever of province, country
     * and city are present, the rest null.
     */
    private RegionBean getRegionFromJson(JSONObject jsonObject) {
        if (jsonObject.has("region")) {
            RegionBean regionBean = new RegionBean();
            try {
                JSONObject region = jsonObject.getJSONObject("region");
                if (region != null && region.has("province")) {
                    regionBean.setProvince(region.getString("province"));
                }
                if (region != null && region.has("country")) {
                    regionBean.setCountry(region.getString("country"));
                }
                if (region != null && region.has("city")) {
                    regionBean.setCity(region.getString("city"));
                }
                return regionBean;
            } catch (JSONException e) {
                LogUtils.printException(e);
            }
        }
        return null;
    }


    /**
     * The list is built only when ad_settings is a JSON array, otherwise it stays null; an element
     * that is not an object still adds a bean with position 0, 4G preload off and max request 0.
     */
    private void getSettingsFromJson(@NonNull JSONObject jsonObject) {
        if (jsonObject.has("ad_settings")) {
            JSONArray adSettings = jsonObject.optJSONArray("ad_settings");
            if (adSettings == null) {
                if (DEBUG) {
                    LogUtils.d(TAG, "getSettingsFromJson jsonObject.optJSONArray(ad_settings)  === null");
                }
                return;
            }
            mAdSettingBeanList = new ArrayList<>();
            for (int i = 0, length = adSettings.length(); i < length; i++) {
                JSONObject adSettingsJson = adSettings.optJSONObject(i);
                AdSettingBean adSettingBean = new AdSettingBean(adSettingsJson);
                mAdSettingBeanList.add(adSettingBean);
            }
        }
    }


    /**
     * @return 返回外播屏默认 热缓存间隔时间
     */
    public int getHotSplashInterval() {
        return mHotSplashInterval;
    }

    /**
     * @return 是否使用的是不使用接口返回而是默认的SettingsBean
     */
    public boolean isDefault() {
        return mIsDefault;
    }

    public int getHotFrequency() {
        return mHotFrequency;
    }

    public RegionBean getRegion() {
        return mRegion;
    }

    public void setRegion(RegionBean region) {
        mRegion = region;
    }

    public List<AdSettingBean> getAdSettingBeanList() {
        return mAdSettingBeanList;
    }


    /**
     * Returns the first entry whose position id matches, so later duplicates are never reached;
     * null when the list is null or nothing matches.
     */
    public AdSettingBean getAdSettingsBean(int positionid) {
        if (mAdSettingBeanList != null) {
            for (AdSettingBean adSettingBean : mAdSettingBeanList) {
                if (adSettingBean != null && adSettingBean.getPositionId() == positionid) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "getAdSettingsBean positionId:" + positionid);
                    }
                    return adSettingBean;
                }
            }
        }
        if (DEBUG) {
            LogUtils.d(TAG, "getAdSettingsBean return null");
        }
        return null;
    }

    /**
     * List null (ad_settings absent) means every position is open; a list without the position,
     * including an empty array, means closed; any matching entry means open. So ad_settings []
     * closes all positions while no ad_settings opens all.
     */
    public boolean isAdOpen(int positionId) {
        if (DEBUG) {
            LogUtils.i(TAG, "SettingsBean isAdOpen mAdSettingBeanList : " + mAdSettingBeanList);
        }
        if (mAdSettingBeanList != null) {
            if (DEBUG) {
                LogUtils.i(TAG, "SettingsBean isAdOpen mAdSettingBeanList size: " + mAdSettingBeanList.size());
            }
            for (AdSettingBean adSettingBean : mAdSettingBeanList) {
                if (adSettingBean != null && adSettingBean.getPositionId() == positionId) {
                    if (DEBUG) {
                        LogUtils.i(TAG, "SettingsBean isAdOpen open ： positionId=" + positionId);
                    }
                    return true;
                }
            }

            if (DEBUG) {
                LogUtils.i(TAG, "SettingsBean isAdOpen no has positionId=" + positionId);
            }
            return false;
        }

        if (DEBUG) {
            LogUtils.i(TAG, "SettingsBean isAdOpen mAdSettingBeanList is null");
        }
        return true;
    }

    /**
     * 获取广告位配置中的最大请求次数
     */
    public int getMaxRequestNum(int positionId) {
        // Falls back to 2 only when no entry matches; a matching entry without max_request_num
        // yields 0.
        AdSettingBean adSettingBean = getAdSettingsBean(positionId);
        return adSettingBean == null ? 2 : adSettingBean.getMaxRequestNum();
    }

    /**
     * 判断该广告位在4g网络下素材预拉取是否打开
     *
     * @param adPositionId 广告位id
     * @return 是否打开
     */
    public boolean isMaterialPreload4G(int adPositionId) {
        // False when no entry matches, so 4G material preload needs an explicit entry for the
        // position.
        AdSettingBean adSettingBean = getAdSettingsBean(adPositionId);
        return adSettingBean != null && adSettingBean.isPreloadMaterial4G();
    }

    public long getSplashDuration() {
        return mSplashDuration;
    }

    public boolean isPreloadWifi() {
        return mPreloadWifi;
    }

    public boolean isPreload4G() {
        return mPreload4G;
    }

    public double getMeituSplashDelay() {
        return mMeituSplashDelay;
    }

    public double getOtherSplashDelay() {
        return mOtherSplashDelay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mHotFrequency);
        dest.writeLong(mSplashDuration);
        dest.writeInt(mHotSplashInterval);
        dest.writeParcelable(mRegion, flags);
        dest.writeByte(mPreloadWifi ? (byte) 1 : (byte) 0);
        dest.writeByte(mPreload4G ? (byte) 1 : (byte) 0);
        dest.writeDouble(mMeituSplashDelay);
        dest.writeDouble(mOtherSplashDelay);
        // writeTypedList accepts a null list and createTypedArrayList gives null back, so a null
        // settings list survives the round trip as null.
        dest.writeTypedList(mAdSettingBeanList);
    }

    public static final Creator<SettingsBean> CREATOR = new Creator<SettingsBean>() {
        @Override
        public SettingsBean createFromParcel(Parcel in) {
            return new SettingsBean(in);
        }

        @Override
        public SettingsBean[] newArray(int size) {
            return new SettingsBean[size];
        }
    };


    /**
     * Settings for one ad position; a null JSON object leaves position 0, 4G preload off and max
     * request 0.
     */
    public static class AdSettingBean implements Parcelable {
        private int mPositionId;
        /**
         * 是否允许该广告位在4g网络是否进行素材预拉取
         */
        private boolean mPreloadMaterial4G;
        //请求最大次数
        private int mMaxRequestNum;

        AdSettingBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                if (DEBUG) {
                    LogUtils.d(TAG, "AdSettingBean jsonObject == null");
                }
            } else {
                // Missing keys fall back to 0, false and 0.
                mPositionId = jsonObject.optInt("positionid", 0);
                mPreloadMaterial4G = jsonObject.optBoolean("preload_material_4g");
                mMaxRequestNum = jsonObject.optInt("max_request_num");
            }
        }

        public int getPositionId() {
            return mPositionId;
        }

        public boolean isPreloadMaterial4G() {
            return mPreloadMaterial4G;
        }

        public int getMaxRequestNum() {
            return mMaxRequestNum;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as int, byte, int and read back in that same order by the Parcel
            // constructor.
            dest.writeInt(mPositionId);
            dest.writeByte(mPreloadMaterial4G ? (byte) 1 : (byte) 0);
            dest.writeInt(mMaxRequestNum);
        }

        private AdSettingBean() {
        }

        protected AdSettingBean(Parcel in) {
            mPositionId = in.readInt();
            mPreloadMaterial4G = in.readByte() != 0;
            mMaxRequestNum = in.readInt();
        }

        public static final Creator<AdSettingBean> CREATOR = new Creator<AdSettingBean>() {
            @Override
            public AdSettingBean createFromParcel(Parcel in) {
                return new AdSettingBean(in);
            }

            @Override
            public AdSettingBean[] newArray(int size) {
                return new AdSettingBean[size];
            }
        };
    }


    /**
     * Region of the settings; any of the three strings may be null, and writeString and readString
     * carry null through the Parcel in the order province, country, city.
     */
    public static class RegionBean implements Parcelable {
        private String province;
        private String country;
        private String city;

        public RegionBean() {
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.province);
            dest.writeString(this.country);
            dest.writeString(this.city);
        }

        protected RegionBean(Parcel in) {
            this.province = in.readString();
            this.country = in.readString();
            this.city = in.readString();
        }

        public static final Creator<RegionBean> CREATOR = new Creator<RegionBean>() {
            @Override
            public RegionBean createFromParcel(Parcel source) {
                return new RegionBean(source);
            }

            @Override
            public RegionBean[] newArray(int size) {
                return new RegionBean[size];
            }
        };
    }
}
