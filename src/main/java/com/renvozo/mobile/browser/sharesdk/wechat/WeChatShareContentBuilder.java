/*
 * WeChat-named subtype of ShareBuilder that adds only constructors; the no-arg one hands null
 * content to the ShareBuilder constructor.
 */
package com.renvozo.mobile.browser.sharesdk.wechat;

import com.renvozo.mobile.browser.sharesdk.model.ShareBuilder;
import com.renvozo.mobile.browser.sharesdk.model.ShareContent;

public class WeChatShareContentBuilder extends ShareBuilder{
    public WeChatShareContentBuilder(ShareContent content) {
        super(content);
    }

    public WeChatShareContentBuilder() {
        this(null);
    }
}
