// Stand-in for the Sina Weibo SDK's web page part of a message (com.sina.weibo.sdk.api, not served).
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
    public String defaultText;
}
