package com.renvozo.business.ads.core.cpm.custom;

import com.renvozo.business.ads.core.AbsRequest;

/**
 * 自定义广告请求体
 */

public class CustomRequest extends AbsRequest {
    private int uiType;
    /**
     * Separate from the inherited data type. The Builder's setDataType writes here and getPositionId
     * reads it, while Custom.execute sets the inherited one.
     */
    private int dataType2;

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    @Override
    public String getKey() {
        // Constant key, shared by every custom request.
        return "custom_";
    }

    public void setDataType2(int dataType) {
        this.dataType2 = dataType;
    }

    @Override
    public String getTag() {
        return "com.renvozo.business.ads.core.cpm.custom.Custom";
    }

    @Override
    public int getPositionId() {
        return dataType2;
    }

    @Override
    public void destroy() {
    }

    @Override
    public AbsRequest copy() {
        // Only load type, page id and UI type carry over to the copy.
        return new Builder().setDataType(getPositionId()).setPageId(getPageId()).setUiType(getUiType()).build();
    }

    public static final class Builder {
        /**
         * build() returns this same instance, so setters called afterwards change the built
         * request.
         */
        private CustomRequest request;

        public Builder() {
            request = new CustomRequest();
        }

        public Builder setDataType(int dataType) {
            request.setDataType2(dataType);
            return this;
        }

        public Builder setPageId(String pageId) {
            request.setPageId(pageId);
            return this;
        }

        public Builder setUiType(int uiType) {
            request.setUiType(uiType);
            return this;
        }

        public CustomRequest build() {
            return request;
        }
    }

}
