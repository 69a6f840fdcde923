/*
 * QQ-named subtype of ShareBuilder with only constructors; the no-arg form passes null content to
 * ShareBuilder.
 */
package com.renvozo.mobile.browser.sharesdk.qq;

import com.renvozo.mobile.browser.sharesdk.model.ShareBuilder;
import com.renvozo.mobile.browser.sharesdk.model.ShareContent;

public class QqShareParams extends ShareBuilder{
    public QqShareParams(ShareContent content) {
        super(content);
    }

    public QqShareParams() {
        this(null);
    }
}
