// Stand-in for the Sina Weibo SDK's log switch (com.sina.weibo.sdk.utils, not served).
package com.sina.weibo.sdk.utils;

public class LogUtil {
    public static boolean sIsLogEnable = false;
}
