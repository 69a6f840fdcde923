// Stand-in for the Sina Weibo SDK's text part of a message (com.sina.weibo.sdk.api, not served).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
