/*
 * Describes one ad request for a single ad position, built through the nested Builder, which
 * creates the request up front and changes it with each call. The request fills the AbsRequest
 * contract with its position id, the fixed key "meitu" and its inherited class path name as tag,
 * and it can hold the report info of its last load. copy rebuilds a new request from the position,
 * page id and request flags through a fresh Builder, so the copy is a separate object from the
 * source.
 */
package com.renvozo.business.ads.meitu;

import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;

public class KitRequest extends AbsRequest {

    private static final String TAG = "KitRequest";

    private static final boolean DEBUG = LogUtils.isEnabled; // 是否输出log

    /**
     * 广告位id
     */
    private int mPosition;
    /**
     * Bit flags set by withRequestFlags or setRequestFlags; this class only stores them and
     * carries them into copies.
     */
    private int mRequestFlags;

    private ReportInfoBean mLastReportInfo;

    /**
     * Holds one request from construction on, so every with-call writes into the same object and
     * build returns that same instance each time it is called.
     */
    public static class Builder {
        final KitRequest mRequest;

        public Builder() {
            mRequest = new KitRequest();
            mRequest.setClassPathName("com.renvozo.business.ads.meitu.Meitu");
        }

        /**
         * 设置监听回调
         *
         * @param adListener
         * @return
         */
        @Deprecated
        public Builder withListener(AdLoadCallback adListener) {
            mRequest.setAdLoadCallback(adListener);
            return this;
        }

        /**
         * 设置广告位id
         */
        public Builder withPosition(int position) {
            mRequest.setPosition(position);
            return this;
        }

        /**
         * 设置广告pageId
         */
        public Builder withPageId(String pageId) {
            mRequest.setPageId(pageId);
            return this;
        }

        /**
         * 设置广告pageType
         * @param pageType
         * @return
         */
        public Builder withPageType(String pageType) {
            mRequest.setPageType(pageType);
            return this;
        }

        /**
         * @param dataType
         * @return
         */
        public Builder withDataType(int dataType) {
            mRequest.setDataType(dataType);
            return this;
        }

        /**
         * 设置dspExactName
         * @param dspExactName
         * @return
         */
        public Builder withDspExactName(String dspExactName) {
            mRequest.setDspExactName(dspExactName);
            return this;
        }

        /**
         * 设置请求标识并返回请求对象
         * @param requestFlags
         * @return
         */
        public KitRequest withRequestFlags(int requestFlags) {
            // Returns the request itself instead of the builder, so this call closes a chain and
            // does not run build; copy calls build separately after it.
            mRequest.setRequestFlags(requestFlags);
            return mRequest;
        }

        /**
         * 创建Request请求对象
         * @return
         */
        public KitRequest build() {
            // The brand is set on every build call, and the same request object comes back each
            // time.
            mRequest.setBrand("mt_brand");
            return mRequest;
        }
    }

    private void setPosition(int position) {
        mPosition = position;
    }

    public int getRequestFlags() {
        return mRequestFlags;
    }

    public void setRequestFlags(int requestFlags) {
        mRequestFlags = requestFlags;
    }

    @Override
    public int getPositionId() {
        return mPosition;
    }

    @Override
    public String getKey() {
        return "meitu";
    }

    /**
     * Only stored here; toString prints it and copy does not carry it over.
     */
    public void setLastReportInfo(ReportInfoBean lastReportInfo) {
        mLastReportInfo = lastReportInfo;
    }

    public ReportInfoBean getLastReportInfo() {
        return mLastReportInfo;
    }

    /**
     * The tag is the inherited classPathName field, not the TAG constant.
     */
    @Override
    public String getTag() {
        return classPathName;
    }

    @Override
    public void destroy() {
        // Do nothing
    }

    @Override
    public AbsRequest copy() {
        final KitRequest.Builder builder = new KitRequest.Builder();
        // A position of -4095 is left out, so the copy keeps the int default 0; any other value, 0
        // included, is carried over as is.
        if (this.mPosition != -4095) {
            builder.withPosition(this.mPosition);
        }
        // A null or empty page id is not copied.
        if (!TextUtils.isEmpty(this.getPageId())) {
            builder.withPageId(this.getPageId());
        }
        builder.withRequestFlags(this.mRequestFlags);
        if (DEBUG) {
            LogUtils.d(TAG, "buildRequest position:" + this.mPosition + ",pageId:" + this.getPageId());
        }
        return builder.build();
    }

    @Override
    public String toString() {
        return "KitRequest{" +
                "mPosition=" + mPosition +
                ", mLastReportInfo=" + mLastReportInfo +
                "}";
    }
}
