/*
 * Holds the parsed token answer; getResponse().getToken() reaches the token, and either step is
 * null unless filled from the answer.
 */
package com.renvozo.mobile.browser.module.news.bean;

/**
 * Token answer of the flow server.
 */
public class NewsTokenResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }


    public static class Response {
        private String token;

        public String getToken() {
            return token;
        }

    }
}
