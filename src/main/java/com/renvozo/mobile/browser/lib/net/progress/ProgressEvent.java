/*
 * Carries a single integer type code to progress listeners and no byte counts. It is built through
 * Builder, which defaults the type to 0 unless setType is called.
 */
package com.renvozo.mobile.browser.lib.net.progress;

public class ProgressEvent {

    int type;

    public ProgressEvent(Builder builder) {
        type = builder.type;
    }

    /**
     * 1为上传进度，2为下载进度
     */
    public int getType() {
        return type;
    }

    public static class Builder {

        int type;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public ProgressEvent build() {
            return new ProgressEvent(this);
        }
    }
}
