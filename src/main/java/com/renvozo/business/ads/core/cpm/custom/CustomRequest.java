package com.renvozo.business.ads.core.cpm.custom;

import com.renvozo.business.ads.core.AbsRequest;

/**
 * 自定义广告请求体
 */

public class CustomRequest extends AbsRequest {
    private int uiType;
    /**
     * Separate from the inherited data type. The Builder's setPosition writes here and getPositionId
     * reads it, while Custom.execute sets the inherited data type.
     */
    private int position;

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

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String getTag() {
        return "com.renvozo.business.ads.core.cpm.custom.Custom";
    }

    @Override
    public int getPositionId() {
        return position;
    }

    @Override
    public void destroy() {
    }

    @Override
    public AbsRequest copy() {
        // Only position, page id and UI type carry over to the copy.
        return new Builder().setPosition(getPositionId()).setPageId(getPageId()).setUiType(getUiType()).build();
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

        public Builder setPosition(int position) {
            request.setPosition(position);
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
