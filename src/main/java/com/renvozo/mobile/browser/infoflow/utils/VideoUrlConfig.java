/*
 * Holds constant video request endpoints and a sign key string as public static fields for other
 * code to read.
 */
package com.renvozo.mobile.browser.infoflow.utils;

public class VideoUrlConfig {



    /*
    http url config.
     */
    public static final String presugUrl = "http://presug.api.example/get_video.php";
    public static final String sugUrl = "http://sug.api.example/get_video.php";

    /*
    Sign param config.
     */
    public static final String apiSignKey = "YOUR_API_SIGN_KEY";
}
