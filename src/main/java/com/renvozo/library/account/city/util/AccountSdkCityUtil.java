/*
 * Loads a country, province and city tree from JSON asset files and caches it in three static
 * lists, one for simplified Chinese, one for traditional Chinese and one for everything else. The
 * public loaders take the shared lock and pick a list and asset by app language, device region or
 * an explicit type. They then call loadCountries, which parses the asset only while that list is
 * empty and returns the list itself. loadProvinces and loadCitys fill the nested lists. The
 * private loadPlace copies cached names onto a caller's id-only place. trimCityName normalises a
 * city name for matching.
 */
package com.renvozo.library.account.city.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import com.renvozo.library.account.util.AccountLanauageUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkCityUtil {

    /**
     * Cache for the CN asset. It is the only one wrapped as a synchronized list, but every fill of
     * all three lists happens while lock is held. The returned lists are the caches themselves, so
     * a caller that changes one changes later results.
     */
    private static final List<AccountSdkPlace.Country> countryArrayList_CN = Collections.synchronizedList(new ArrayList<AccountSdkPlace.Country>());

    private static final List<AccountSdkPlace.Country> countryArrayList_EN = new ArrayList<>();

    private static final List<AccountSdkPlace.Country> countryArrayList_TW = new ArrayList<>();

    /**
     * Held around every lazy fill, so two threads can't both see an empty list and parse the same
     * asset into it twice.
     */
    private static final Object lock = new Object();

    private static final String TAG = "cityCode";

    /**
     * Single characters that trimCityName removes when one ends a name; each is tested alone via
     * contains on the last character.
     */
    private static final String CITY_TYPE = "省市县区縣區州";

    /**
     * Chooses by the app language setting, not the device region. Both traditional variants share
     * the TW list and asset. Any other language, including null (equalsIgnoreCase(null) is false),
     * gets the EN list.
     */
    public static List<AccountSdkPlace.Country> loadPlace(Context activity) {
        synchronized (lock) {
            String language = AccountLanauageUtil.getAppContextLanguage();
            if (AccountLanauageUtil.LOCALE_CHINESE_SIMPLE.equalsIgnoreCase(language)) {
                return loadCountries(activity, countryArrayList_CN, "AccountSdk_CityCode_CN");
            } else if (AccountLanauageUtil.LOCALE_CHINESE_TRADITIONAL.equalsIgnoreCase(language)) {
                return loadCountries(activity, countryArrayList_TW, "AccountSdk_CityCode_TW");
            } else if (AccountLanauageUtil.LOCALE_CHINESE_TRADITIONAL_HK.equalsIgnoreCase(language)) {
                return loadCountries(activity, countryArrayList_TW, "AccountSdk_CityCode_TW");
            } else {
                return loadCountries(activity, countryArrayList_EN, "AccountSdk_CityCode_EN");
            }
        }
    }

    public static List<AccountSdkPlace.Country> loadCountry(Context activity) {
        synchronized (lock) {
            return loadCountries(activity, countryArrayList_EN, "AccountSdk_CityCode_EN");
        }
    }

    /**
     * type 1 gives the EN list, 2 gives TW, and any other value, such as 0 or -1, gives CN.
     */
    public static List<AccountSdkPlace.Country> loadCountry(Context activity, int type) {
        synchronized (lock) {
            if (type == 1) {
                return loadCountries(activity, countryArrayList_EN, "AccountSdk_CityCode_EN");
            } else if (type == 2) {
                return loadCountries(activity, countryArrayList_TW, "AccountSdk_CityCode_TW");
            } else {
                return loadCountries(activity, countryArrayList_CN, "AccountSdk_CityCode_CN");
            }
        }
    }

    /**
     * Unlike loadPlace(Context), this picks the list by Locale.getDefault().getCountry(). The two
     * can therefore choose different lists when the app language and the device region differ.
     */
    public static boolean loadPlace(Context activity, AccountSdkPlace place) {
        synchronized (lock) {
            String country = Locale.getDefault().getCountry();
            if ("CN".equalsIgnoreCase(country)) {
                return loadPlace(activity, countryArrayList_CN, place, "AccountSdk_CityCode_CN");
            } else if ("TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country)) {
                return loadPlace(activity, countryArrayList_TW, place, "AccountSdk_CityCode_TW");
            } else {
                return loadPlace(activity, countryArrayList_EN, place, "AccountSdk_CityCode_EN");
            }
        }
    }

    /**
     * Writes names into the caller's own objects. It returns true as soon as the country id
     * matches, even if no province or city matches; their names then stay as they were. For
     * example, ids (1, 2, 3), where country 1 has no province 2, set only the country name and
     * return true. It returns false for a null place or country, an unknown country id, or an
     * asset that could not be loaded.
     */
    private static boolean loadPlace(Context activity, List<AccountSdkPlace.Country> countries, AccountSdkPlace place, String assetsCode) {
        if (place == null || place.country == null) return false;
        if (countries.isEmpty()) {
            loadCountries(activity, countries, assetsCode);
        }
        if (countries.size() > 0) {
            for (AccountSdkPlace.Country country : countries) {
                if (country != null && country.id == place.country.id) {
                    place.country.name = country.name;
                    if (place.province != null) {
                        for (AccountSdkPlace.Province province : country.provinceArrayList) {
                            if (province != null && province.id == place.province.id) {
                                place.province.name = province.name;
                                if (place.city != null) {
                                    for (AccountSdkPlace.City city : province.cityArrayList) {
                                        if (city != null && city.id == place.city.id) {
                                            place.city.name = city.name;
                                            break;
                                        }
                                    }
                                }
                                // Leaves the province loop after the first matching id, whether or
                                // not a city matched.
                                break;
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the asset only when the list is empty; otherwise it returns the cached list untouched.
     * If the asset can't be opened or read, the list stays empty and a later call tries again. If
     * a JSONException occurs partway, the countries already added stay, and because the list is
     * then non-empty, later calls return them without parsing again.
     */
    private static List<AccountSdkPlace.Country> loadCountries(Context activity, List<AccountSdkPlace.Country> countries, String assetsCode) {
        if (countries.size() < 1) {
            String jsonString = null;
            AssetManager am = activity.getAssets();
            InputStream is = null;
            byte[] temp;
            try {
                is = am.open(assetsCode);
                temp = readStream(is);
                // The bytes are decoded with the platform default charset.
                jsonString = new String(temp);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (jsonString == null) return countries;
            try {
                JSONObject tempjson = new JSONObject(jsonString);
                // Expected shape: a top-level object keyed by numeric country id. Each value holds
                // a "country" name and a "provinces" object keyed by id. Each province holds a
                // "province" name and a "citys" object mapping id to name. Order follows
                // JSONObject key iteration; nothing here sorts by id. A non-numeric key throws
                // NumberFormatException, which is not caught.
                Iterator iterator = tempjson.keys();
                while (iterator.hasNext()) {
                    AccountSdkPlace.Country country = new AccountSdkPlace.Country();
                    String key = (String) iterator.next();
                    country.id = Integer.parseInt(key);
                    JSONObject obj = tempjson.optJSONObject(String.valueOf(country.id));
                    country.name = obj.optString("country");
                    // A missing "provinces" gives null, which loadProvinces ignores, leaving the
                    // country with an empty province list.
                    JSONObject provinceObj = obj.optJSONObject("provinces");
                    loadProvinces(country.provinceArrayList, provinceObj);
                    countries.add(country);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return countries;
    }

    private static void loadProvinces(List<AccountSdkPlace.Province> provinces, JSONObject provinceObj) {
        if (provinceObj != null) {
            Iterator iterator = provinceObj.keys();
            while (iterator.hasNext()) {
                AccountSdkPlace.Province province = new AccountSdkPlace.Province();
                String key = (String) iterator.next();
                province.id = Integer.parseInt(key);
                JSONObject obj = provinceObj.optJSONObject(String.valueOf(province.id));
                province.name = obj.optString("province");
                JSONObject cityObj = obj.optJSONObject("citys");
                loadCitys(province.cityArrayList, cityObj);
                provinces.add(province);
            }
        }
    }

    /**
     * Unlike provinces, city entries are plain id-to-name strings with no nested object.
     */
    private static void loadCitys(ArrayList<AccountSdkPlace.City> cities, JSONObject cityObj) {
        if (cityObj != null) {
            Iterator iterator = cityObj.keys();
            while (iterator.hasNext()) {
                AccountSdkPlace.City city = new AccountSdkPlace.City();
                String key = (String) iterator.next();
                city.id = Integer.parseInt(key);
                city.name = cityObj.optString(String.valueOf(city.id));
                cities.add(city);
            }
        }
    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks until read returns -1; an empty
     * stream gives an empty array. It does not close inStream; loadCountries closes it in its
     * finally block.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        byte[] data = outSteam.toByteArray();
        outSteam.close();
        return data;
    }

    /**
     * Searches the list chosen by app language and returns that cached Country with its province
     * tree, or null when no id matches.
     */
    public static AccountSdkPlace.Country getCountry(Activity activity, int id) {
        List<AccountSdkPlace.Country> countries = loadPlace(activity);
        for (AccountSdkPlace.Country country : countries) {
            if (id == country.id) {
                return country;
            }
        }
        return null;
    }

    /**
     * 1.删除空白
     * 2.删除末尾的省市县区縣區州
     * 3.toLowerCase
     */
    public static String trimCityName(String cityName) {
        if (cityName == null) return null;
        // The pattern removes all whitespace, including inside the name, so "北京 市" becomes "北京市".
        cityName = cityName.replaceAll("\\s*", "");
        int length = cityName.length();
        // Removes at most one trailing character, so "北京市" becomes "北京", while "xx市区" becomes only
        // "xx市". The length check keeps an empty string from reaching substring(-1); it is
        // returned as "".
        if (length > 0 && CITY_TYPE.contains(cityName.substring(length - 1))) {
            cityName = cityName.substring(0, length - 1);
        }
        // Uses the default locale's case rules.
        return cityName.toLowerCase();
    }
}
