/*
 * Groups six private string fields with no accessors or methods, so only reflection can fill or
 * read them.
 */
package com.renvozo.mobile.browser.infoflow.data.entity.inveno;

public class InvenoCpack {

    private String source;
    private String content_type;
    private String push_explore_id;
    private String item_id;
    private String ad_source;
    private String strategy;

}
