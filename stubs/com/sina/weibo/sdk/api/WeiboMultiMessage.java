// Stand-in for the Sina Weibo SDK's message (com.sina.weibo.sdk.api, not served).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public WebpageObject mediaObject;
}
