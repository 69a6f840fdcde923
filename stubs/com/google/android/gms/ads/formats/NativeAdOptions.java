// Stand-in for Google Mobile Ads' NativeAdOptions (an ad service, not served): only the members the tree calls.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    /**
     * Stored with no getters, unlike the SDK's shouldReturnUrlsForImageAssets and
     * shouldRequestMultipleImages.
     */
    private final boolean returnUrlsForImageAssets;
    private final boolean requestMultipleImages;

    private NativeAdOptions(Builder builder) {
        returnUrlsForImageAssets = builder.returnUrlsForImageAssets;
        requestMultipleImages = builder.requestMultipleImages;
    }

    public static final class Builder {
        private boolean returnUrlsForImageAssets;
        private boolean requestMultipleImages;

        public Builder setReturnUrlsForImageAssets(boolean value) {
            returnUrlsForImageAssets = value;
            return this;
        }

        public Builder setRequestMultipleImages(boolean value) {
            requestMultipleImages = value;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
