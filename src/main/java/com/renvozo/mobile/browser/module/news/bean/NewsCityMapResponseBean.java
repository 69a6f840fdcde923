/*
 * Reaches the list through response, then cp_data, then cities; each level is null when absent.
 */
package com.renvozo.mobile.browser.module.news.bean;

import java.util.List;

/**
 * City list answer of the flow server.
 */
public class NewsCityMapResponseBean {
    private Response response;

    public Response getResponse() {
        return response;
    }


    public static class Response {
        /**
         * Named exactly as the JSON key, unlike cpData in NewsChannelResponse.
         */
        private CpData cp_data;

        public CpData getCp_data() {
            return cp_data;
        }


        public static class CpData {
            private List<NewsCityMapBean> cities;

            public List<NewsCityMapBean> getCities() {
                return cities;
            }

        }
    }
}
