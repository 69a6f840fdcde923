/*
 * Walks response, then cpData, then channels; any level that is missing from the answer is null.
 */
package com.renvozo.mobile.browser.module.news.bean;

import java.util.List;

/**
 * Channel answer of the flow server (read with underscore naming: cp_data, flow_id).
 */
public class NewsChannelResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }


    public static class Response {
        private CpData cpData;

        public CpData getCpData() {
            return cpData;
        }


        public static class CpData {
            /**
             * The Java names are camel case, so they match cp_data and flow_id only under the
             * underscore naming policy. Renaming a field changes the key it reads.
             */
            private String flowId;
            private List<NewsChannelBean> channels;

            public String getFlowId() {
                return flowId;
            }

            public List<NewsChannelBean> getChannels() {
                return channels;
            }

        }
    }
}
