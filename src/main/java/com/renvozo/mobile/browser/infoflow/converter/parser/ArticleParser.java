/*
 * Parses article-list responses. When the envelope is valid, it takes the cp_data object and binds
 * it to the article type for the current flow id. For flow "1000002" with no usable cp_data, it
 * builds an article that carries only the response code.
 */
package com.renvozo.mobile.browser.infoflow.converter.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.infoflow.data.FeedsRepository;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsArticle;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoArticles;

import org.json.JSONObject;

class ArticleParser implements ParserRegistry.Parser {

    @Override
    public <T> T parse(Gson gson, String json) {
        String stripped = ResponseParser.extractCpData(json);
        String flowId = FeedsRepository.ins().getFlowId();

        T entity = null;
        // With a null cp_data and any other flow id, parseArticles is still called and returns
        // null for the empty input.
        if (stripped != null || !"1000002".equals(flowId)) {
            entity = (T) ResponseParser.parseArticles(gson, stripped, flowId);
        } else {
            try {
                entity = (T) parseArticle(json);
            } catch (Exception e) {
                // Any failure while building the code-only article ends as a null result.
                e.printStackTrace();
            }
        }
        return entity;
    }

    private <T> T parseArticle(String json) throws Exception {
        FeedsArticle article = null;
        // An empty body or one with no "response" object gives null. A missing "code" gives an
        // empty string.
        if (!TextUtils.isEmpty(json)) {
            JSONObject response = new JSONObject(json).optJSONObject("response");
            if (response != null) {
                String code = response.optString("code");
                InvenoArticles articles = new InvenoArticles();
                articles.setCode(code);
                article = new FeedsArticle();
                article.setCpDataObject(articles);
            }
        }
        return (T) article;
    }
}
