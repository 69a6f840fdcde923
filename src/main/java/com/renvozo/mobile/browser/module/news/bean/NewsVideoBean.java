package com.renvozo.mobile.browser.module.news.bean;

/**
 * Video address answer of the flow server: {"data": {"video": ".."}}.
 */
public class NewsVideoBean {
    /**
     * Null when the answer has no data object; check it before calling getVideo().
     */
    private Data data;

    public Data getData() {
        return data;
    }


    public static class Data {
        private String video;

        public String getVideo() {
            return video;
        }

    }
}
