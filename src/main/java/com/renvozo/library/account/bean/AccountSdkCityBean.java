/*
 * Six string fields in three pairs, country, province and city, each with a plain getter and
 * setter. Each pair holds a value and a separate _str value, stored independently; nothing here
 * keeps them in step.
 */
package com.renvozo.library.account.bean;
public class AccountSdkCityBean {
    /**
     * All six fields start as null and accept any string, including null.
     */
    private String country;
    private String country_str;
    private String province;
    private String province_str;
    private String city;
    private String city_str;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_str() {
        return country_str;
    }

    public void setCountry_str(String country_str) {
        this.country_str = country_str;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_str() {
        return province_str;
    }

    public void setProvince_str(String province_str) {
        this.province_str = province_str;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_str() {
        return city_str;
    }

    public void setCity_str(String city_str) {
        this.city_str = city_str;
    }
}
