/*
 * Turns news detail beans, from a fresh list or from a cache bean, into NewsItems stamped with the
 * builder's channel id and name. Items accumulate in call order across addDetails and addCache,
 * and build hands back the accumulated list.
 */
package com.renvozo.mobile.browser.module.news;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.module.news.bean.NewsDetailBean;
import com.renvozo.mobile.browser.module.news.bean.NewsDetailCacheBean;
import com.renvozo.mobile.browser.module.news.bean.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class NewsItemListBuilder {
    private String channelId;
    private String channelName;
    private List<NewsItem> items = new ArrayList<>();

    /**
     * Package-private, so only classes in this package can create builders.
     */
    NewsItemListBuilder(String channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public NewsItemListBuilder addDetails(List<NewsDetailBean> content) {
        // A null list throws NullPointerException in the for-each loop. Each call appends after
        // the items added by earlier calls.
        for (NewsDetailBean newsDetail : content) {
            items.add(toNewsItem(newsDetail));
        }
        return this;
    }

    public NewsItemListBuilder addCache(NewsDetailCacheBean cache) {
        // Applies the same conversion to the cache bean's content, which must be non-null.
        for (NewsDetailBean newsDetail : cache.getContent()) {
            items.add(toNewsItem(newsDetail));
        }
        return this;
    }

    private NewsItem toNewsItem(NewsDetailBean newsDetail) {
        // Every item gets this builder's channel id and name, overriding whatever the bean
        // carried.
        NewsItem newsItemInner = NewsItem.newInstance(newsDetail);
        newsItemInner.setChannelId(channelId);
        newsItemInner.setChannelName(channelName);
        return newsItemInner;
    }

    public List<NewsItem> build() {
        // Returns the builder's own list, not a copy, so later add calls also change a list that
        // was already returned.
        return items;
    }

    private NewsDetailBean createSampleDetail() {
        String detailJson = "{\"contentType\":0,\"dislikeInfos\":[],\"enableDislike\":false,\"flowId\":\"uc\",\"itemType\":11,\"special\":{\"imageUrl\":\"https://upload-images.jianshu.io/upload_images/1944969-1753edbc08a7c40d.png?imageMogr2/auto-orient/strip%7CimageView2/2/w/700\",\"subItems\":[{\"imageUrl\":\"https://upload-images.jianshu.io/upload_images/1944969-bfce79398f627912.png?imageMogr2/auto-orient/strip%7CimageView2/2/w/700\",\"publishTime\":\"12312312312313213\",\"source\":\"aaa\\u003d0\",\"title\":\"\u6807\u9898\\u003d0\",\"url\":\"http://www.qq.com\"},{\"imageUrl\":\"https://upload-images.jianshu.io/upload_images/1944969-bfce79398f627912.png?imageMogr2/auto-orient/strip%7CimageView2/2/w/700\",\"publishTime\":\"12312312312313213\",\"source\":\"aaa\\u003d1\",\"title\":\"\u6807\u9898\\u003d1\",\"url\":\"http://www.qq.com\"},{\"imageUrl\":\"https://upload-images.jianshu.io/upload_images/1944969-bfce79398f627912.png?imageMogr2/auto-orient/strip%7CimageView2/2/w/700\",\"publishTime\":\"12312312312313213\",\"source\":\"aaa\\u003d2\",\"title\":\"\u6807\u9898\\u003d2\",\"url\":\"http://www.qq.com\"}],\"title\":\"\u5c0f\u6807\u9898\",\"topic\":\"\u5927\u6807\u9898\",\"url\":\"http://www.baidu.com\"},\"thumbnails\":[],\"videos\":[]}";
        return new Gson().fromJson(detailJson, NewsDetailBean.class);
    }
}
