/*
 * Plain holder of a list of City entries, each carrying a code, a name and an initial letter as
 * strings. Nothing is checked or converted: every field stays null until it is set, and getCities
 * hands out the stored list itself, so edits to that list change this object.
 */
package com.renvozo.mobile.browser.infoflow.data.entity.uc;

import java.util.List;

/**
 * The feed provider's city list (assets feeds/Cities.json): code, name and initial letter.
 */
public class UCCities {
    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public static class City {
        private String code;
        private String name;
        private String letter;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }
    }
}
