/*
 * Holds the parameters of one DFP native ad request on top of the shared AbsRequest fields:
 * regional unit ids, UI type, slot position, circle-view flag and a built AdRequest. Instances
 * come from the nested builder. Its initializer tags the request with the DFP class path before
 * any setter runs, and its build() attaches a fresh AdRequest with no options set.
 * getUnitIdForType then picks the unit id that matches the request's DSP exact name. copy()
 * rebuilds a new request from the current field values through the same builder.
 */
package com.renvozo.business.ads.dfp;

import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;

public class DfpRequest extends AbsRequest {

    private static final String TAG = "DfpRequest";
    private static final boolean DEBUG = LogUtils.isEnabled;

    private AdRequest adRequest;
    private String dfpUnitId;
    private String dfpUiType;
    private String dfpTWUnitId;
    private String dfpMOUnitId;
    private String dfpHKUnitId;
    private int position;
    private boolean isCircleView;

    public AdRequest getAdRequest() {
        return this.adRequest;
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public String getDfpUnitId() {
        return this.dfpUnitId;
    }

    public void setDfpUnitId(String dfpUnitId) {
        this.dfpUnitId = dfpUnitId;
    }

    public String getDfpUiType() {
        return this.dfpUiType;
    }

    public void setDfpUiType(String dfpUIType) {
        this.dfpUiType = dfpUIType;
    }

    public void setDfpTWUnitId(String twUnitId) {
        this.dfpTWUnitId = twUnitId;
    }

    public void setDfpMOUnitId(String moUnitId) {
        this.dfpMOUnitId = moUnitId;
    }

    public void setDfpHKUnitId(String hkUnitId) {
        this.dfpHKUnitId = hkUnitId;
    }

    public String getDfpTWUnitId() {
        return dfpTWUnitId;
    }

    public String getDfpMOUnitId() {
        return dfpMOUnitId;
    }

    public String getDfpHKUnitId() {
        return dfpHKUnitId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCircleView(boolean circleView) {
        isCircleView = circleView;
    }

    public boolean isCircleView() {
        return isCircleView;
    }

    /**
     * Compares the DSP exact name, ignoring case, with the four known names, so "DFP_HK" returns
     * the HK id. Any other name, including null, leaves the result as the empty string. A matched
     * name whose id was never set returns null.
     */
    public String getUnitIdForType() {
        String adType = getDspExactName();
        String unitId = "";

        if ("dfp_tw".equalsIgnoreCase(adType)) {
            unitId = getDfpTWUnitId();
        } else if ("dfp_mo".equalsIgnoreCase(adType)) {
            unitId = getDfpMOUnitId();
        } else if ("dfp".equalsIgnoreCase(adType)) {
            unitId = getDfpUnitId();
        } else if ("dfp_hk".equalsIgnoreCase(adType)) {
            unitId = getDfpHKUnitId();
        }

        return unitId;
    }

    @Override
    public String getKey() {
        // The key is "dfp" for all four regional variants; the regional choice is made from the
        // DSP exact name in getUnitIdForType.
        return "dfp";
    }

    @Override
    public int getPositionId() {
        return position;
    }

    @Override
    public String getTag() {
        // The builder's instance initializer fills classPathName, so requests built through
        // DfpRequestBuilder report the DFP class path as their tag.
        return classPathName;
    }

    @Override
    public void destroy() {
        if (DEBUG) {
            LogUtils.d(TAG, "destroy");
        }
        // 取消注册回调.
        setAdLoadCallback(null);
    }

    @Override
    public AbsRequest copy() {
        // The copy gets the position and circle flag, plus the unit ids, UI type and page id when
        // they are non-empty. The DSP exact name, page type and sale type are not passed to the
        // builder.
        DfpRequestBuilder newBuilder = new DfpRequestBuilder();
        newBuilder.setPosition(position);
        newBuilder.setCircleView(isCircleView());
        if (!TextUtils.isEmpty(getDfpUnitId())) {
            newBuilder.setDfpUnitId(getDfpUnitId());
        }
        if (!TextUtils.isEmpty(getDfpUiType())) {
            newBuilder.setDfpUiType(getDfpUiType());
        }
        if (!TextUtils.isEmpty(getDfpTWUnitId())) {
            newBuilder.setDfpTWUnitId(getDfpTWUnitId());
        }
        if (!TextUtils.isEmpty(getDfpMOUnitId())) {
            newBuilder.setDfpMOUnitId(getDfpMOUnitId());
        }
        if (!TextUtils.isEmpty(getDfpHKUnitId())) {
            newBuilder.setDfpHKUnitId(getDfpHKUnitId());
        }
        if (!TextUtils.isEmpty(getPageId())) {
            // The builder's setSaleType writes the request's page id, so this carries the page id
            // over unchanged.
            newBuilder.setSaleType(getPageId());
        }

        if (DEBUG) {
            LogUtils.i(TAG, "dfp buildRequest: \n" + "position : " + position + "\npageId : " + getPageId()
                    + "\ndfpUnitId : " + getDfpUnitId() + "\ndfpUiType : " + getDfpUiType()
                    + "\ndfpTWUnitId : " + getDfpTWUnitId() + "\ndfpMOUnitId : " + getDfpMOUnitId()
                    + "\ndfpHKUnitId : " + getDfpHKUnitId() + "\nisCircleView : " + isCircleView());
        }

        return newBuilder.build();
    }

    @Override
    public String toString() {
        return "DfpRequest{" +
                "mAdRequest=" + adRequest +
                ", mDfpUnitId='" + dfpUnitId + '\'' +
                ", mDfpUIType='" + dfpUiType + '\'' +
                ", mDfpTWUnitId='" + dfpTWUnitId + '\'' +
                ", mDfpMOUnitId='" + dfpMOUnitId + '\'' +
                ", mDfpHKUnitId='" + dfpHKUnitId + '\'' +
                ", position=" + position +
                ", mIsCircleView=" + isCircleView +
                '}';
    }

    public static final class DfpRequestBuilder {

        /**
         * Each builder owns one request: every setter writes into it, and build() returns this
         * same instance. Reusing a builder after build() therefore keeps changing the request it
         * already returned.
         */
        DfpRequest request = new DfpRequest();
        AdRequest.Builder adRequestBuilder;

        {
            // Instance initializer: it runs at construction, before any setter, so every built
            // request carries this class path as its tag.
            request.setClassPathName("com.renvozo.business.ads.dfp.DFP");
        }

        public DfpRequestBuilder setPosition(int position) {
            request.setPosition(position);

            return this;
        }

        /**
         * Writes the request's sale type, not its page id; setSaleType below does the reverse.
         */
        public DfpRequestBuilder setPageId(String pageId) {
            request.setSaleType(pageId);

            return this;
        }

        public DfpRequestBuilder setPageType(String pageType) {
            request.setPageType(pageType);

            return this;
        }

        public DfpRequestBuilder setDfpUnitId(String unitId) {
            request.setDfpUnitId(unitId);

            return this;
        }

        public DfpRequestBuilder setDfpTWUnitId(String twUnitId) {
            request.setDfpTWUnitId(twUnitId);

            return this;
        }

        public DfpRequestBuilder setDfpMOUnitId(String moUnitId) {
            request.setDfpMOUnitId(moUnitId);

            return this;
        }

        public DfpRequestBuilder setDfpHKUnitId(String hkUnitId) {
            request.setDfpHKUnitId(hkUnitId);

            return this;
        }

        public DfpRequestBuilder setSaleType(String saleType) {
            request.setPageId(saleType);

            return this;
        }

        public DfpRequestBuilder setDfpUiType(String uiType) {
            request.setDfpUiType(uiType);

            return this;
        }

        /**
         * getUnitIdForType reads this value. Anything other than dfp, dfp_tw, dfp_mo or dfp_hk, in
         * any case, makes that method return the empty string.
         */
        public DfpRequestBuilder setAdType(String adType) {
            request.setDspExactName(adType);

            return this;
        }

        public DfpRequestBuilder setCircleView(boolean circleView) {
            request.setCircleView(circleView);

            return this;
        }

        public DfpRequest build() {
            // Each call makes a new AdRequest.Builder with nothing set, so a copy never shares the
            // original's AdRequest. Calling build twice replaces adRequest on the same returned
            // request.
            adRequestBuilder = new AdRequest.Builder();

            request.adRequest = adRequestBuilder.build();
            return request;
        }
    }
}
