/*
 * Implements the container presenter by handing back a fixed two-channel list and forwarding flow
 * ids and lifecycle hooks to NewsCpEventReporter. It keeps the last reported flow id so that a
 * report goes out only when the id changes.
 */
package com.renvozo.mobile.browser.module.news;

import android.arch.lifecycle.Lifecycle;
import android.text.TextUtils;

import com.renvozo.mobile.browser.module.news.bean.NewsChannelBean;
import com.renvozo.mobile.browser.module.news.cpevents.Event;
import com.renvozo.mobile.browser.module.news.cpevents.NewsCpEventReporter;
import com.renvozo.mobile.browser.module.news.data.NewsRepository;

import java.util.ArrayList;
import java.util.List;

public class NewsContainerPresenter implements
        NewsContainerContract.ContainerPresenter {

    private String currentFlowId;
    private NewsContainerContract.ContainerView view = null;

    @Override
    public void loadChannels(boolean forceFresh) {
        List<NewsChannelBean> channels=new ArrayList<>();
        channels.add(new NewsChannelBean("1","关注"));
        channels.add(new NewsChannelBean("2","推荐"));
        view.showChannels(channels, false);
    }

    @Override
    public void reportFlowIfChanged() {
        // TextUtils.equals treats two nulls as equal, so nothing is reported while there is no
        // cached flow id. Reading "a" twice reports once, and reading "b" next reports again.
        String flowId = NewsRepository.getInstance().getCacheFlowId();
        if (!TextUtils.equals(flowId, currentFlowId)) {
            currentFlowId = flowId;
            NewsCpEventReporter.getInstance().report(Event.CpEventFactory.create(currentFlowId));
        }
    }

    @Override
    public void attachView(NewsContainerContract.ContainerView view) {
        this.view = view;
    }

    @Override
    public void release() {

    }

    @Override
    public void addLifecycleObserver(Lifecycle lifecycle) {
        NewsCpEventReporter.getInstance().attach(lifecycle);
    }

    @Override
    public void removeLifecycleObserver(Lifecycle lifecycle) {
        NewsCpEventReporter.getInstance().detach(lifecycle);
    }

    @Override
    public void reportSpecialEvent() {
        // Reports only while the last reported flow id equals this one literal value.
        if ("1000002".equals(currentFlowId)) {
            NewsCpEventReporter.getInstance().reportSpecialEvent();
        }
    }
}
