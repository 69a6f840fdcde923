/*
 * Holds the display settings for the account screens: on/off flags, Android colour and drawable
 * resource IDs, and two left-margin values. AccountUIClient has a private constructor, so the
 * nested Builder is the only way to create one. Callers chain Builder setters, each of which
 * stores one value and returns the same Builder. They then call build(), which copies every
 * Builder field into a new AccountUIClient through its setters. After that, the client's getters
 * read the values back, and its setters and public flag fields still let them be changed; values
 * are stored as given with no checks, and any resource ID or margin that was never set stays 0.
 */
package com.renvozo.library.account.util;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

/**
 * Plain value holder with no logic beyond storing and returning fields. Its field initialisers
 * never reach callers, because build() overwrites every field, so a client's starting values come
 * from the Builder.
 */
public class AccountUIClient {

    /**
     * The three flags are public as well as having accessors, so code holding a built client can
     * change them either way; both routes write the same field.
     */
    public boolean supportHardware = false;
    public boolean supportMaterialDesign = false;
    public boolean supportCloseWebView = true;

    private int topBarBackIconResId;
    private int topBarCloseResId;
    private int topBarTitleColorResId;
    private int topBarTitleBackgroundResId;
    private int topBarTitleLineResId;
    /**
     * Both margins are raw ints passed through unchanged; no unit or range is enforced anywhere in
     * this class.
     */
    private int topBarBackIconMarginLeft;
    private int topBarBackTextMarginLeft;
    private boolean topBarBackTextGone;
    private int topBarBackCloseTextColorResId;
    /**
     * True in both this class and the Builder, so it stays true unless the Builder's
     * setIsShowTitleLine(false) is called.
     */
    private boolean isShowTitleLine = true;


    /**
     * Styling for the mobileCode group. Every field here is a colour resource except
     * mobileCodeSearchBgResId, which the Builder takes as a drawable.
     */
    private int mobileCodeAlphaColorResId;
    private int mobileCodeSuspensionColorResId;
    private int mobileCodeSearchBgResId;
    private int mobileCodeSearchColorResId;
    private int mobileCodeAreaCodeColorResId;
    private int mobileCodeDividerColorResId;
    private int mobileCodeLetterBgColorResId;
    private int mobileCodeLetterColorResId;
    /**
     * Reached through getMobileCodeLetterBackgroundResId and setMobileCodeLetterBackgroundResId
     * here, while the Builder's setter is setMobileCodeBackgroundResId; all three refer to this
     * one field.
     */
    private int mobileCodeBackgroundResId;
    private int mobileCodeLetterCountryNameResId;

    /**
     * Filled from the Builder's setMobileItemBackDrawableId, whose name lacks the Res used by this
     * field and its accessors.
     */
    private int mobileItemBackDrawableResId;

    /**
     * The false initialiser is overwritten in build() by the Builder's value, which defaults to
     * true, so every client from build() starts with true.
     */
    private boolean supportCountryArrow;

    private int accountPageBackgroundResId;

    /**
     * Private, so instances come only from Builder.build(). The nested class may call it because
     * Java shares private access between a class and the classes nested in it.
     */
    private AccountUIClient() {

    }

    public boolean isSupportHardware() {
        return supportHardware;
    }

    public void setSupportHardware(boolean supportHardware) {
        this.supportHardware = supportHardware;
    }

    public boolean isSupportMaterialDesign() {
        return supportMaterialDesign;
    }

    public void setSupportMaterialDesign(boolean supportMaterialDesign) {
        this.supportMaterialDesign = supportMaterialDesign;
    }

    public boolean isSupportCloseWebView() {
        return supportCloseWebView;
    }

    public void setSupportCloseWebView(boolean supportCloseWebView) {
        this.supportCloseWebView = supportCloseWebView;
    }

    public int getTopBarBackIconResId() {
        return topBarBackIconResId;
    }

    public void setTopBarBackIconResId(int topBarBackIconResId) {
        this.topBarBackIconResId = topBarBackIconResId;
    }

    public boolean isTopBarBackTextGone() {
        return topBarBackTextGone;
    }

    public void setTopBarBackTextGone(boolean topBarBackTextGone) {
        this.topBarBackTextGone = topBarBackTextGone;
    }

    public int getTopBarBackIconMarginLeft() {
        return topBarBackIconMarginLeft;
    }

    public void setTopBarBackIconMarginLeft(int topBarBackIconMarginLeft) {
        this.topBarBackIconMarginLeft = topBarBackIconMarginLeft;
    }

    public int getTopBarBackCloseTextColorResId() {
        return topBarBackCloseTextColorResId;
    }

    public void setTopBarBackCloseTextColorResId(int topBarBackCloseTextColorResId) {
        this.topBarBackCloseTextColorResId = topBarBackCloseTextColorResId;
    }

    public int getTopBarTitleColorResId() {
        return topBarTitleColorResId;
    }

    public void setTopBarTitleColorResId(int topBarTitleColorResId) {
        this.topBarTitleColorResId = topBarTitleColorResId;
    }

    public int getTopBarTitleBackgroundResId() {
        return topBarTitleBackgroundResId;
    }

    public void setTopBarTitleBackgroundResId(int topBarTitleBackgroundResId) {
        this.topBarTitleBackgroundResId = topBarTitleBackgroundResId;
    }

    public int getTopBarTitleLineResId() {
        return topBarTitleLineResId;
    }

    public void setTopBarTitleLineResId(int topBarTitleLineResId) {
        this.topBarTitleLineResId = topBarTitleLineResId;
    }

    public int getTopBarBackTextMarginLeft() {
        return topBarBackTextMarginLeft;
    }

    public void setTopBarBackTextMarginLeft(int topBarBackTextMarginLeft) {
        this.topBarBackTextMarginLeft = topBarBackTextMarginLeft;
    }

    public int getTopBarCloseResId() {
        return topBarCloseResId;
    }

    public void setTopBarCloseResId(int topBarCloseResId) {
        this.topBarCloseResId = topBarCloseResId;
    }

    /**
     * The field is named isShowTitleLine, the accessors are isShowTitleLine() and
     * setShowTitleLine, and the Builder's counterpart is setIsShowTitleLine.
     */
    public boolean isShowTitleLine() {
        return isShowTitleLine;
    }

    public void setShowTitleLine(boolean showTitleLine) {
        isShowTitleLine = showTitleLine;
    }

    public int getMobileCodeAlphaColorResId() {
        return mobileCodeAlphaColorResId;
    }

    public void setMobileCodeAlphaColorResId(int mobileCodeAlphaColorResId) {
        this.mobileCodeAlphaColorResId = mobileCodeAlphaColorResId;
    }

    public int getMobileCodeSuspensionColorResId() {
        return mobileCodeSuspensionColorResId;
    }

    public void setMobileCodeSuspensionColorResId(int mobileCodeSuspensionColorResId) {
        this.mobileCodeSuspensionColorResId = mobileCodeSuspensionColorResId;
    }

    public int getMobileCodeSearchColorResId() {
        return mobileCodeSearchColorResId;
    }

    public void setMobileCodeSearchColorResId(int mobileCodeSearchColorResId) {
        this.mobileCodeSearchColorResId = mobileCodeSearchColorResId;
    }

    public int getMobileCodeSearchBgResId() {
        return mobileCodeSearchBgResId;
    }

    public void setMobileCodeSearchBgResId(int mobileCodeSearchBgResId) {
        this.mobileCodeSearchBgResId = mobileCodeSearchBgResId;
    }

    public int getMobileCodeAreaCodeColorResId() {
        return mobileCodeAreaCodeColorResId;
    }

    public void setMobileCodeAreaCodeColorResId(int mobileCodeAreaCodeColorResId) {
        this.mobileCodeAreaCodeColorResId = mobileCodeAreaCodeColorResId;
    }

    public int getMobileCodeDividerColorResId() {
        return mobileCodeDividerColorResId;
    }

    public void setMobileCodeDividerColorResId(int mobileCodeDividerColorResId) {
        this.mobileCodeDividerColorResId = mobileCodeDividerColorResId;
    }

    public int getMobileCodeLetterBgColorResId() {
        return mobileCodeLetterBgColorResId;
    }

    public void setMobileCodeLetterBgColorResId(int mobileCodeLetterBgColorResId) {
        this.mobileCodeLetterBgColorResId = mobileCodeLetterBgColorResId;
    }

    public int getMobileCodeLetterColorResId() {
        return mobileCodeLetterColorResId;
    }

    public void setMobileCodeLetterColorResId(int mobileCodeLetterColorResId) {
        this.mobileCodeLetterColorResId = mobileCodeLetterColorResId;
    }

    /**
     * Returns mobileCodeBackgroundResId; the accessor name carries a Letter that the field name
     * does not.
     */
    public int getMobileCodeLetterBackgroundResId() {
        return mobileCodeBackgroundResId;
    }

    public void setMobileCodeLetterBackgroundResId(int mobileCodeBackgroundResId) {
        this.mobileCodeBackgroundResId = mobileCodeBackgroundResId;
    }

    public int getMobileCodeLetterCountryNameResId() {
        return mobileCodeLetterCountryNameResId;
    }

    public void setMobileCodeLetterCountryNameResId(int mobileCodeLetterCountryNameResId) {
        this.mobileCodeLetterCountryNameResId = mobileCodeLetterCountryNameResId;
    }


    public int getMobileItemBackDrawableResId() {
        return mobileItemBackDrawableResId;
    }

    public void setMobileItemBackDrawableResId(int mobileItemBackDrawableResId) {
        this.mobileItemBackDrawableResId = mobileItemBackDrawableResId;
    }

    public boolean isSupportCountryArrow() {
        return supportCountryArrow;
    }

    public void setSupportCountryArrow(boolean supportCountryArrow) {
        this.supportCountryArrow = supportCountryArrow;
    }

    public int getAccountPageBackgroundResId() {
        return accountPageBackgroundResId;
    }

    public void setAccountPageBackgroundResId(int accountPageBackgroundResId) {
        this.accountPageBackgroundResId = accountPageBackgroundResId;
    }

    /**
     * Collects settings before a client exists. Its fields mirror AccountUIClient's one to one,
     * except that supportCountryArrow defaults to true. Example chain: new
     * Builder().setTopBarTitleColorResId(c).setIsShowTitleLine(false).build() yields a client with
     * that title colour, the title-line flag false, and defaults elsewhere.
     */
    public final static class Builder {

        /**
         * Public like the client's flags, so they can be assigned directly instead of through the
         * setters; build() copies whichever value is current when it runs.
         */
        public boolean supportHardware = false;
        public boolean supportMaterialDesign = false;
        public boolean supportCloseWebView = true;

        private int topBarBackIconResId;
        private int topBarCloseResId;
        private int topBarTitleColorResId;
        private int topBarTitleBackgroundResId;
        private int topBarTitleLineResId;
        private int topBarBackIconMarginLeft;
        private int topBarBackTextMarginLeft;
        private boolean topBarBackTextGone;
        private int topBarBackCloseTextColorResId;
        private boolean isShowTitleLine = true;


        private int mobileCodeAlphaColorResId;
        private int mobileCodeSuspensionColorResId;
        private int mobileCodeSearchBgResId;
        private int mobileCodeSearchColorResId;
        private int mobileCodeAreaCodeColorResId;
        private int mobileCodeDividerColorResId;
        private int mobileCodeLetterBgColorResId;
        private int mobileCodeLetterColorResId;
        private int mobileCodeBackgroundResId;
        private int mobileCodeLetterCountryNameResId;

        private int mobileItemBackDrawableResId;

        /**
         * This true default, not the client's false, is what build() copies when
         * setSupportCountryArrow is never called.
         */
        private boolean supportCountryArrow = true;

        private int accountPageBackgroundResId;


        /**
         * Takes no arguments; every setting is optional and falls back to its field default, which
         * is 0 for the ints.
         */
        public Builder() {

        }

        /**
         * 是否支持硬件加速
         *
         * @param supportHardware
         * @return
         */
        public Builder setSupportHardware(boolean supportHardware) {
            // Returning this lets calls chain; every setter in this Builder follows the same
            // store-and-return pattern.
            this.supportHardware = supportHardware;
            return this;
        }

        /**
         * 是否支持Material Design
         *
         * @param supportMaterialDesign
         * @return
         */
        public Builder setSupportMaterialDesign(boolean supportMaterialDesign) {
            this.supportMaterialDesign = supportMaterialDesign;
            return this;
        }

        /**
         * 是否支持关闭webView页面(默认true)
         *
         * @param supportCloseWebView
         * @return
         */
        public Builder setSupportCloseWebView(boolean supportCloseWebView) {
            this.supportCloseWebView = supportCloseWebView;
            return this;
        }


        /**
         * 公用头部返回按钮资源设置
         *
         * @param topBarBackIconResId
         * @return
         */
        public Builder setTopBarBackIconResId(@DrawableRes int topBarBackIconResId) {
            // @DrawableRes is checked only by lint at build time; at runtime any int, including 0,
            // is stored as given.
            this.topBarBackIconResId = topBarBackIconResId;
            return this;
        }

        /**
         * 公用头部是否隐藏"返回"
         *
         * @param topBarBackTextGone
         * @return
         */
        public Builder setTopBarBackTextGone(boolean topBarBackTextGone) {
            this.topBarBackTextGone = topBarBackTextGone;
            return this;
        }

        /**
         * 公用头部返回按钮左边距
         *
         * @param topBarBackIconMarginLeft
         * @return
         */
        public Builder setTopBarBackIconMarginLeft(int topBarBackIconMarginLeft) {
            // No unit is applied or checked; the int reaches the client exactly as passed.
            this.topBarBackIconMarginLeft = topBarBackIconMarginLeft;
            return this;
        }

        /**
         * 公用头部"返回"/"取消"文字颜色
         *
         * @param topBarBackCloseTextColorResId
         * @return
         */
        public Builder setTopBarBackCloseTextColorResId(@ColorRes int topBarBackCloseTextColorResId) {
            this.topBarBackCloseTextColorResId = topBarBackCloseTextColorResId;
            return this;
        }

        /**
         * 公用头部"返回"/"取消"文字左边距
         *
         * @param topBarBackTextMarginLeft
         * @return
         */
        public Builder setTopBarBackTextMarginLeft(int topBarBackTextMarginLeft) {
            // As with the icon margin, the value is copied unchanged by build() into
            // setTopBarBackTextMarginLeft.
            this.topBarBackTextMarginLeft = topBarBackTextMarginLeft;
            return this;
        }

        /**
         * 公用头部关闭按钮资源设置
         *
         * @param topBarCloseResId
         * @return
         */
        public Builder setTopBarCloseResId(@DrawableRes int topBarCloseResId) {
            this.topBarCloseResId = topBarCloseResId;
            return this;
        }

        /**
         * 设置公用标题颜色
         *
         * @param topBarTitleColorResId
         * @return
         */
        public Builder setTopBarTitleColorResId(@ColorRes int topBarTitleColorResId) {
            this.topBarTitleColorResId = topBarTitleColorResId;
            return this;
        }

        /**
         * 设置公用标题的背景颜色
         *
         * @param topBarTitleBackgroundResId
         * @return
         */
        public Builder setTopBarTitleBackgroundResId(@ColorRes int topBarTitleBackgroundResId) {
            this.topBarTitleBackgroundResId = topBarTitleBackgroundResId;
            return this;
        }


        /**
         * 设置公用标题线条颜色
         *
         * @param topBarTitleLineResId
         * @return
         */
        public Builder setTopBarTitleLineResId(@ColorRes int topBarTitleLineResId) {
            this.topBarTitleLineResId = topBarTitleLineResId;
            return this;
        }

        /**
         * build() passes this value to the client's setShowTitleLine.
         */
        public Builder setIsShowTitleLine(boolean isShowTitleLine) {
            this.isShowTitleLine = isShowTitleLine;
            return this;
        }

        public Builder setMobileCodeAlphaColorResId(@ColorRes int mobileCodeAlphaColorResId) {
            this.mobileCodeAlphaColorResId = mobileCodeAlphaColorResId;
            return this;
        }

        public Builder setMobileCodeSuspensionColorResId(@ColorRes int mobileCodeSuspensionColorResId) {
            this.mobileCodeSuspensionColorResId = mobileCodeSuspensionColorResId;
            return this;
        }

        public Builder setMobileCodeSearchColorResId(@ColorRes int mobileCodeSearchColorResId) {
            this.mobileCodeSearchColorResId = mobileCodeSearchColorResId;
            return this;
        }

        /**
         * The only drawable in the mobileCode group; the other nine mobileCode setters take
         * colours.
         */
        public Builder setMobileCodeSearchBgResId(@DrawableRes int mobileCodeSearchBgResId) {
            this.mobileCodeSearchBgResId = mobileCodeSearchBgResId;
            return this;
        }

        public Builder setMobileCodeAreaCodeColorResId(@ColorRes int mobileCodeAreaCodeColorResId) {
            this.mobileCodeAreaCodeColorResId = mobileCodeAreaCodeColorResId;
            return this;
        }

        public Builder setMobileCodeDividerColorResId(@ColorRes int mobileCodeDividerColorResId) {
            this.mobileCodeDividerColorResId = mobileCodeDividerColorResId;
            return this;
        }

        public Builder setMobileCodeLetterBgColorResId(@ColorRes int mobileCodeLetterBgColorResId) {
            this.mobileCodeLetterBgColorResId = mobileCodeLetterBgColorResId;
            return this;
        }

        public Builder setMobileCodeLetterColorResId(@ColorRes int mobileCodeLetterColorResId) {
            this.mobileCodeLetterColorResId = mobileCodeLetterColorResId;
            return this;
        }

        public Builder setMobileCodeBackgroundResId(@ColorRes int mobileCodeBackgroundResId) {
            this.mobileCodeBackgroundResId = mobileCodeBackgroundResId;
            return this;
        }

        public Builder setMobileCodeLetterCountryNameResId(@ColorRes int mobileCodeLetterCountryNameResId) {
            this.mobileCodeLetterCountryNameResId = mobileCodeLetterCountryNameResId;
            return this;
        }

        /**
         * Stored in mobileItemBackDrawableResId, which build() passes to
         * setMobileItemBackDrawableResId.
         */
        public Builder setMobileItemBackDrawableId(@DrawableRes int mobileItemBackDrawableId) {
            this.mobileItemBackDrawableResId = mobileItemBackDrawableId;
            return this;
        }


        /**
         * 是否显示国家下拉框
         *
         * @param supportCountryArrow
         * @return
         */
        public Builder setSupportCountryArrow(boolean supportCountryArrow) {
            this.supportCountryArrow = supportCountryArrow;
            return this;
        }


        /**
         * Colour resource for the account page background; left at 0 if never called.
         */
        public Builder setAccountPageBackgroundResId(@ColorRes int accountPageBackgroundResId) {
            this.accountPageBackgroundResId = accountPageBackgroundResId;
            return this;
        }

        /**
         * Creates a fresh AccountUIClient on each call and copies all 26 fields into it, so one
         * Builder can produce several clients. The copied values are ints and booleans, so
         * changing the Builder after build() leaves earlier clients unchanged. Example: if
         * setSupportCountryArrow was never called, the result's isSupportCountryArrow() returns
         * true.
         */
        public AccountUIClient build() {
            AccountUIClient client = new AccountUIClient();
            // The order of these setter calls does not matter, because each writes a separate
            // field and none reads another.
            client.setSupportHardware(supportHardware);
            client.setSupportCloseWebView(supportCloseWebView);
            client.setSupportMaterialDesign(supportMaterialDesign);

            client.setTopBarBackCloseTextColorResId(topBarBackCloseTextColorResId);
            client.setTopBarBackIconMarginLeft(topBarBackIconMarginLeft);
            client.setTopBarBackTextGone(topBarBackTextGone);
            client.setTopBarBackIconResId(topBarBackIconResId);
            client.setTopBarTitleColorResId(topBarTitleColorResId);
            client.setTopBarTitleBackgroundResId(topBarTitleBackgroundResId);
            client.setTopBarTitleLineResId(topBarTitleLineResId);
            client.setTopBarBackTextMarginLeft(topBarBackTextMarginLeft);
            client.setTopBarCloseResId(topBarCloseResId);
            client.setShowTitleLine(isShowTitleLine);

            // Builder fields and client setters line up by name here, except
            // mobileCodeBackgroundResId, which goes through setMobileCodeLetterBackgroundResId.
            client.setMobileCodeAlphaColorResId(mobileCodeAlphaColorResId);
            client.setMobileCodeSuspensionColorResId(mobileCodeSuspensionColorResId);
            client.setMobileCodeAreaCodeColorResId(mobileCodeAreaCodeColorResId);
            client.setMobileCodeSearchBgResId(mobileCodeSearchBgResId);
            client.setMobileCodeSearchColorResId(mobileCodeSearchColorResId);
            client.setMobileCodeLetterBgColorResId(mobileCodeLetterBgColorResId);
            client.setMobileCodeDividerColorResId(mobileCodeDividerColorResId);
            client.setMobileCodeLetterColorResId(mobileCodeLetterColorResId);
            client.setMobileCodeLetterBackgroundResId(mobileCodeBackgroundResId);
            client.setMobileCodeLetterCountryNameResId(mobileCodeLetterCountryNameResId);

            client.setMobileItemBackDrawableResId(mobileItemBackDrawableResId);

            client.setSupportCountryArrow(supportCountryArrow);

            client.setAccountPageBackgroundResId(accountPageBackgroundResId);

            // Returned without validation; a caller that wants to tell whether a resource was
            // supplied can compare its ID with 0, the unset value.
            return client;
        }

    }
}
