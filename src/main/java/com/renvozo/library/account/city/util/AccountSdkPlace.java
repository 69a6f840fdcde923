/*
 * Holds a country, province and city selection, each level a nested type with an integer id and an
 * optional name. Places built from ids alone carry no names until AccountSdkCityUtil's loadPlace
 * copies them from its cached tree. getText and getTextTwoSpace then join those names for display.
 * Equality at each level compares ids only and ignores names. Country and Province also carry
 * child lists that only the JSON loader fills.
 */
package com.renvozo.library.account.city.util;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountSdkPlace implements Serializable {

    public Country country;

    public Province province;

    public City city;

    public AccountSdkPlace(Country country, Province province, City city) {
        this.country = country;
        this.province = province;
        this.city = city;
    }

    /**
     * Builds a prefix chain: a level is created only when its id is positive and every level above
     * it exists. For example, (86, 0, 5) yields a country only, with province and city left null;
     * null ids count as non-positive.
     */
    public AccountSdkPlace(Integer countryid, Integer provinceid, Integer cityid) {
        if (countryid != null && countryid > 0) {
            country = new Country(countryid);
            if (provinceid != null && provinceid > 0) {
                province = new Province(provinceid);
                if (cityid != null && cityid > 0) {
                    city = new City(cityid);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "Place{" +
                "country=" + country +
                ", province=" + province +
                ", city=" + city +
                '}';
    }

    /**
     * Stops at the first lower level that is missing or has an empty name. The country name is
     * appended even when null, which StringBuilder writes as "null". Names "A", "B" and "" give "A
     * B".
     */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        if (country != null) {
            sb.append(country.name);
            if (province != null && !TextUtils.isEmpty(province.name)) {
                sb.append(" " + province.name);
                if (city != null && !TextUtils.isEmpty(city.name)) {
                    sb.append(" " + city.name);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 城市格式
     * xx  xx  xx
     *
     * @return 两个空格
     */
    public String getTextTwoSpace() {
        // Same rules as getText, but levels are separated by two spaces.
        StringBuilder sb = new StringBuilder();
        if (country != null) {
            sb.append(country.name);
            if (province != null && !TextUtils.isEmpty(province.name)) {
                sb.append("  " + province.name);
                if (city != null && !TextUtils.isEmpty(city.name)) {
                    sb.append("  " + city.name);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Compares level by level. If either country is null, the places are equal only when both are
     * null. With matching country ids, matching province ids lead to city ids compared when both
     * cities exist, and otherwise to equality only when both cities are null. Provinces that
     * differ in id or presence fall through to a reference check. So (86, 1, 2) and (86, 1, null)
     * are unequal, and anything that is not an AccountSdkPlace is unequal.
     */
    public boolean equals(Object o) {
        if (o != null && o instanceof AccountSdkPlace) {
            AccountSdkPlace other = (AccountSdkPlace) o;
            if (other.country != null && country != null) {
                if (country.equals(other.country)) {
                    if (other.province != null && province != null && other.province.id == province.id) {
                        if (other.city != null && city != null) {
                            return other.city.id == city.id;
                        } else {
                            return other.city == city;
                        }
                    } else {
                        return other.province == province;
                    }
                } else {
                    return false;
                }
            } else {
                return other.country == country;
            }
        } else {
            return super.equals(o);
        }
    }

    /**
     * Country, Province and City order by id and treat any argument of another type as equal (0).
     */
    public static class Country implements Serializable,Comparable {

        /**
         * Filled only by AccountSdkCityUtil.loadProvinces; it stays empty for instances built from
         * an id.
         */
        public ArrayList<Province> provinceArrayList = new ArrayList<>();

        public int id;

        public String name;

        public Country() {
        }

        public Country(int id) {
            this.id = id;
        }

        @Override
        public int compareTo(final Object another) {
            if (another instanceof Country) {
                // Negative when this id is smaller; ids 3 and 7 give -4.
                return id - ((Country) another).id;
            }
            return 0;
        }

        @Override
        public String toString() {
            return "Country{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    '}';
        }

        /**
         * Equal by id alone; the name and province list are ignored.
         */
        public boolean equals(Object o) {
            if (o != null && o instanceof Country) {
                return ((Country) o).id == id;
            } else {
                return super.equals(o);
            }
        }
    }

    public static class Province implements Serializable,Comparable {

        /**
         * Filled only by AccountSdkCityUtil.loadCitys.
         */
        public ArrayList<City> cityArrayList = new ArrayList<>();

        public int id;

        public String name;

        public Province() {
        }

        public Province(int id) {
            this.id = id;
        }

        @Override
        public int compareTo(final Object another) {
            if (another instanceof Province) {
                return id - ((Province) another).id;
            }
            return 0;
        }

        @Override
        public String toString() {
            return "Province{" +
                    "name='" + name + '\'' +
                    ", id=" + id +
                    '}';
        }

        /**
         * Equal by id alone, so a named and an unnamed province with the same id match.
         */
        public boolean equals(Object o) {
            if (o != null && o instanceof Province) {
                return ((Province) o).id == id;
            } else {
                return super.equals(o);
            }
        }
    }

    public static class City implements Serializable,Comparable {

        public int id;

        public String name;

        public City(int id) {
            this.id = id;
        }

        public City() {

        }

        @Override
        public int compareTo(final Object another) {
            if (another instanceof City) {
                return id - ((City) another).id;
            }
            return 0;
        }

        @Override
        public String toString() {
            return "City{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    '}';
        }

        /**
         * Equal by id alone, as Country and Province are.
         */
        public boolean equals(Object o) {
            if (o != null && o instanceof City) {
                return ((City) o).id == id;
            } else {
                return super.equals(o);
            }
        }
    }


}
