/*
 * Adds public display and tracking fields to a suggestion item. Neither constructor touches them,
 * so they stay null or zero until a caller assigns them directly after construction.
 */
package com.renvozo.mobile.browser.bean;

public class MeituSuggestItemBean extends SuggestItemBean {

    public String key;
    public String label;
    public String type_label;
    public String img_url;
    public String btn_text;
    public String keyword;
    public String btn_url;
    public String sRawId;
    public int iResCat;
    public int iBizCat;
    public String sGlobalID;
    public int seqNo;

    public MeituSuggestItemBean(String title, String url, int type) {
        super(title, url, type);
    }


    public MeituSuggestItemBean(String title, String url, int type, int historyType, String search) {
        super(title, url, type, historyType, search);
    }


}
