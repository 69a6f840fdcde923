/*
 * Models one search result as a tree of mutable beans. The top level holds a title, a url, an icon
 * url, three text lines and a state text, plus an optional button, a meta block of ids and style
 * numbers, and a list of labels. Every field is private behind plain accessors that store and
 * return references as given, with no checks. Unset references stay null and unset ints stay zero.
 */
package com.renvozo.mobile.browser.bean;

import java.util.List;

public class TencentSearchBean {


    /**
     * Null when no button was set; getButton returns it as is, with no default.
     */
    private ButtonBean button;
    private MetaBean meta;
    private String sText2;
    private String sTitle;
    private String sUrl;
    private String sIconUrl;
    private String sText3;
    private String sTextState;
    private String sText1;
    /**
     * setLabels keeps the caller's list itself rather than a copy, so later changes to that list
     * show through getLabels.
     */
    private List<LabelsBean> labels;

    /**
     * Fields print in a fixed order that differs from the declaration order. String fields sit in
     * single quotes even when null, showing 'null', while button, meta and labels are unquoted.
     * The nested classes define no toString, so button, meta and each label print in the default
     * class-name-and-hash form.
     */
    @Override
    public String toString() {
        return "TencentSearchBean{" +
                "button=" + button +
                ", meta=" + meta +
                ", sIconUrl='" + sIconUrl + '\'' +
                ", sText1='" + sText1 + '\'' +
                ", sText2='" + sText2 + '\'' +
                ", sText3='" + sText3 + '\'' +
                ", sTextState='" + sTextState + '\'' +
                ", sTitle='" + sTitle + '\'' +
                ", sUrl='" + sUrl + '\'' +
                ", labels=" + labels +
                '}';
    }

    public ButtonBean getButton() {
        return button;
    }

    public void setButton(ButtonBean button) {
        this.button = button;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    /**
     * These accessors capitalize the letter after the prefix (getSIconUrl), unlike the getiBizCat
     * style of the event bean.
     */
    public String getSIconUrl() {
        return sIconUrl;
    }

    public void setSIconUrl(String sIconUrl) {
        this.sIconUrl = sIconUrl;
    }

    public String getSText1() {
        return sText1;
    }

    public void setSText1(String sText1) {
        this.sText1 = sText1;
    }

    public String getSText2() {
        return sText2;
    }

    public void setSText2(String sText2) {
        this.sText2 = sText2;
    }

    public String getSText3() {
        return sText3;
    }

    public void setSText3(String sText3) {
        this.sText3 = sText3;
    }

    public String getSTextState() {
        return sTextState;
    }

    public void setSTextState(String sTextState) {
        this.sTextState = sTextState;
    }

    public String getSTitle() {
        return sTitle;
    }

    public void setSTitle(String sTitle) {
        this.sTitle = sTitle;
    }

    public String getSUrl() {
        return sUrl;
    }

    public void setSUrl(String sUrl) {
        this.sUrl = sUrl;
    }

    public List<LabelsBean> getLabels() {
        return labels;
    }

    public void setLabels(List<LabelsBean> labels) {
        this.labels = labels;
    }

    /**
     * A result's action button: a caption, its own url separate from the outer sUrl, and an int
     * colour code that nothing here interprets.
     */
    public static class ButtonBean {

        private int eColour;
        private String sButton;
        private String sUrl;

        public int getEColour() {
            return eColour;
        }

        public void setEColour(int eColour) {
            this.eColour = eColour;
        }

        public String getSButton() {
            return sButton;
        }

        public void setSButton(String sButton) {
            this.sButton = sButton;
        }

        public String getSUrl() {
            return sUrl;
        }

        public void setSUrl(String sUrl) {
            this.sUrl = sUrl;
        }
    }

    /**
     * Id and style block of a result. sRawId, iResCat, iBizCat and sGlobalID match the suggestion
     * item bean's fields in name and type, and the last three also match the event bean.
     */
    public static class MetaBean {

        private int eStyle;
        private int iBizCat;
        private int iResCat;
        private String sDelTrace;
        private String sGlobalID;
        private String sRawId;
        private String sTrace;
        private int uCfgPos;

        public String getSRawId() {
            return sRawId;
        }

        public void setSRawId(String sRawId) {
            this.sRawId = sRawId;
        }

        public int getEStyle() {
            return eStyle;
        }

        public void setEStyle(int eStyle) {
            this.eStyle = eStyle;
        }

        public int getIBizCat() {
            return iBizCat;
        }

        public void setIBizCat(int iBizCat) {
            this.iBizCat = iBizCat;
        }

        public int getIResCat() {
            return iResCat;
        }

        public void setIResCat(int iResCat) {
            this.iResCat = iResCat;
        }

        public String getSDelTrace() {
            return sDelTrace;
        }

        public void setSDelTrace(String sDelTrace) {
            this.sDelTrace = sDelTrace;
        }

        public String getSGlobalID() {
            return sGlobalID;
        }

        public void setSGlobalID(String sGlobalID) {
            this.sGlobalID = sGlobalID;
        }

        public String getSTrace() {
            return sTrace;
        }

        public void setSTrace(String sTrace) {
            this.sTrace = sTrace;
        }

        public int getUCfgPos() {
            return uCfgPos;
        }

        public void setUCfgPos(int uCfgPos) {
            this.uCfgPos = uCfgPos;
        }
    }

    /**
     * One text tag of a result, with an int colour code like the button's.
     */
    public static class LabelsBean {

        private int eColour;
        private String sLabel;

        public int getEColour() {
            return eColour;
        }

        public void setEColour(int eColour) {
            this.eColour = eColour;
        }

        public String getSLabel() {
            return sLabel;
        }

        public void setSLabel(String sLabel) {
            this.sLabel = sLabel;
        }
    }
}
