/*
 * Holds a list of NewsCityMapBean entries. The list starts empty, and its getter returns that same
 * list.
 */
package com.renvozo.mobile.browser.module.news.bean;

import java.util.ArrayList;
import java.util.List;

public class NewsLocalCityMapBean {

    private List<NewsCityMapBean> cities = new ArrayList<>();

    public List<NewsCityMapBean> getCities() {
        return cities;
    }

    public void setCities(List<NewsCityMapBean> cities) {
        this.cities = cities;
    }
}
