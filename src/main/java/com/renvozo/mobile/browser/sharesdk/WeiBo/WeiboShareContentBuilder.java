/*
 * Weibo subtype of ShareBuilder that adds only constructors; WeiboShareActivity uses the no-arg
 * form, which passes null content up, and chains its setters.
 */
package com.renvozo.mobile.browser.sharesdk.WeiBo;

import com.renvozo.mobile.browser.sharesdk.model.ShareBuilder;
import com.renvozo.mobile.browser.sharesdk.model.ShareContent;

public class WeiboShareContentBuilder extends ShareBuilder{
    public WeiboShareContentBuilder(ShareContent content) {
        super(content);
    }

    public WeiboShareContentBuilder() {
        this(null);
    }
}
