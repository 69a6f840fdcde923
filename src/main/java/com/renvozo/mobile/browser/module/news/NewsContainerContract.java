/*
 * Defines the two sides of the news container. The presenter loads channels and reports flow and
 * lifecycle events, and the view receives the channel list through showChannels.
 */
package com.renvozo.mobile.browser.module.news;

import android.arch.lifecycle.Lifecycle;

import com.renvozo.mobile.browser.module.news.bean.NewsChannelBean;

import java.util.List;

public interface NewsContainerContract {

    interface ContainerView {
        void showChannels(List<NewsChannelBean> channelBeanList, boolean is_cache);
    }

    interface ContainerPresenter {
        void loadChannels(boolean forceFresh);

        void reportFlowIfChanged();

        void attachView(ContainerView view);

        void release();

        void addLifecycleObserver(Lifecycle lifecycle);

        void removeLifecycleObserver(Lifecycle lifecycle);

        void reportSpecialEvent();
    }
}
