/*
 * Defines the contract between a channel's loader and the screen that shows its news.
 */
package com.renvozo.mobile.browser.module.news;

import com.renvozo.mobile.browser.module.news.bean.NewsItem;

import java.util.List;

public class NewsLoader {


    public interface Presenter {

        void attachView(LoaderView view);

        void detachView();

        void loadCache();

        /**
         * Returns true only when a new load was started, so callers can tell whether a state
         * change will follow.
         */
        boolean refresh(int mode);

        long getLastUpdateTime();

    }


    public interface LoaderView {

        /**
         * result: 1 成功，2 数据无效，3 超时
         */
        void onNewsLoaded(int mode, int result, List<NewsItem> data);

        /**
         * Adds items to the existing list without a result code.
         */
        void onNewsAppended(List<NewsItem> data);

        void onLoadStateChanged(int mode);

    }

}
