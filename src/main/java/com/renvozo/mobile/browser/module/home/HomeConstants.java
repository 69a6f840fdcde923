/*
 * Key names for the home page's preference store. HOME_SP_FILE names the file and the other
 * constants name entries in it, which HomeImageCache and HomePreLoader use to save and restore the
 * last-shown home data.
 */
package com.renvozo.mobile.browser.module.home;

public class HomeConstants {
    public static final String HOME_SP_FILE = "home_sp_file";

    public static final String LAST_TOP_BANNER_ID = "last_top_banner_id";

    public static final String LAST_TOP_BANNER_WEATHER = "last_top_banner_weather";

    public static final String LAST_WEATHER = "last_weather";

    public static final String LAST_ENTRY = "last_entry";

    public static final String LAST_ENTRY_PIC = "last_entry_pic";

    public static final String LAST_SITE_PIC = "last_site_pic";

    public static final String LAST_CITY_NAME = "last_city_name";
}
