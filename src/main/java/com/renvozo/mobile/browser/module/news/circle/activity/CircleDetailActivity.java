/*
 * Builds a page listing one circle's posts. The circle id and name are copied from the launching
 * intent into an arguments Bundle and handed, with a fixed page type, to a
 * CircleNewsListPresenter. That presenter is bound to a NewsRefreshView along with the adapter,
 * header, and empty, loading and error views, and refreshing starts at once. Video playback is
 * paused when the page pauses and released, together with the presenter, when it is destroyed.
 */
package com.renvozo.mobile.browser.module.news.circle.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.common.sliding.MeituSlideBaseActivity;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.news.circle.cache.CircleNewsAdapter;
import com.renvozo.mobile.browser.module.news.circle.presenter.CircleNewsListPresenter;
import com.renvozo.mobile.browser.module.news.circle.view.CircleNewsHeaderView;
import com.renvozo.mobile.browser.module.news.circle.view.NewsRefreshView;
import com.renvozo.mobile.browser.module.news.view.CircleListStateProvider;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VideoPlayerManager;

/**
 * One circle's latest posts. Extras: socialId (long), socialName, source_page.
 */
public class CircleDetailActivity extends MeituSlideBaseActivity {

    /** Page type of a circle's latest posts. */
    private static final int PAGE_TYPE_CIRCLE_LATEST = 3;

    private CircleNewsListPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_news_circle_detail_layout);
        Bundle arguments = new Bundle();
        // A missing socialId arrives as -1 and is passed on unchanged.
        arguments.putLong("socialId", getIntent().getLongExtra("socialId", -1));
        String socialName = getIntent().getStringExtra("socialName");
        arguments.putString("socialName", socialName);

        ((TextView) findViewById(R.id.title_bar_title)).setText(TextUtils.isEmpty(socialName) ? "" : socialName);
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The presenter must exist before bind, which receives it.
        presenter = new CircleNewsListPresenter(PAGE_TYPE_CIRCLE_LATEST, arguments);
        NewsRefreshView refreshView = (NewsRefreshView) findViewById(R.id.rv_content);
        refreshView.bind(presenter, new CircleNewsAdapter(), CircleNewsBean.getTypeViewMap(),
                new CircleNewsHeaderView(this), null,
                View.inflate(this, R.layout.module_news_circle_list_page_all_empty_view, null),
                new CircleListStateProvider(),
                View.inflate(this, R.layout.module_news_circle_list_page_loading_view, null),
                View.inflate(this, R.layout.module_news_circle_list_page_error_view, null));
        // The first load starts as soon as the page is created.
        refreshView.setRefreshing(true);
    }

    @Override
    public int onGetBackgroundColor() {
        // The night-mode check runs on each call, so the background follows the current day/night
        // setting.
        return getResources().getColor(DayNightManager.getInstance().isNightMode()
                ? R.color.module_news_activity_bg_color_night : R.color.module_news_activity_bg_color);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops while the page is not in front.
        VideoPlayerManager.pauseCurrent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The current video is released before the presenter is torn down.
        VideoPlayerManager.releaseCurrent();
        presenter.onDestroy();
    }
}
