/*
 * Holds the form field names used by @Param.Field annotations, plus the base host that
 * RequestFactory resolves into its request URL.
 */
package com.renvozo.mobile.browser.module.repository;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface RepositoryCons {
    String LAST_ID = "last_id";
    String FEED_ID = "feed_id";
    String COUNT = "count";
    String SOCIAL_ID = "social_id";
    String CONTENT = "content";
    String COMMENT_ID = "comment_id";
    String PAGE = "page";
    String TYPE = "type";
    String TEXT = "text";
    String HOST = "api.feeds.example/";
    String SLIDE_TYPE = "slide_type";
}
