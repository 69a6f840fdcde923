/*
 * Holds the weather answer as nested objects: the status in code and rc, then data with city,
 * condition and aqi, each in its own nested class. The top level and Rc have no setters, so their
 * fields are filled only by reflection, such as by a JSON parser. Data and its children also have
 * setters. Any object that is absent from the answer stays null.
 */
package com.renvozo.mobile.browser.module.home.weather.entity;

/**
 * The weather server's answer for a location: code 0 and rc.c 0 mean success; data holds the
 * city, the current condition and the air quality.
 */
public class WeatherEntity {
    /**
     * A missing code reads as 0, the success value, so the success check must also look at rc.
     */
    private int code;
    /**
     * Null when the answer has no rc, so check it before calling getC; an absent c also reads as
     * 0.
     */
    private Rc rc;
    private Data data;

    public int getCode() {
        return code;
    }

    public Rc getRc() {
        return rc;
    }

    public Data getData() {
        return data;
    }


    public static class Rc {
        private int c;
        private String p;

        public int getC() {
            return c;
        }

        public String getP() {
            return p;
        }

    }

    public static class Data {
        private City city;
        private Condition condition;
        private Aqi aqi;

        public City getCity() {
            return city;
        }

        public void setCity(City city) {
            this.city = city;
        }

        public Condition getCondition() {
            return condition;
        }

        public void setCondition(Condition condition) {
            this.condition = condition;
        }

        public Aqi getAqi() {
            return aqi;
        }

        public void setAqi(Aqi aqi) {
            this.aqi = aqi;
        }


        public static class City {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

        }

        public static class Condition {
            private String condition;
            private String icon;
            /**
             * Kept as text, not as a number, so the value is shown as received and any arithmetic
             * needs parsing first.
             */
            private String temp;

            public String getCondition() {
                return condition;
            }

            public void setCondition(String condition) {
                this.condition = condition;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getTemp() {
                return temp;
            }

            public void setTemp(String temp) {
                this.temp = temp;
            }

        }

        public static class Aqi {
            private String value;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

        }
    }
}
