/*
 * Shows one list screen of circles or likes. It reads the list type from the intent, titles the
 * bar by that type, and hands the type and the intent to a controller that feeds a CircleListView.
 * The list view is bound once with its adapter, header and state views, then told to refresh so
 * the first load starts at once. The controller is released when the screen is destroyed.
 */
package com.renvozo.mobile.browser.module.news.circle.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.common.sliding.MeituSlideBaseActivity;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.base.CircleBaseAdapter;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleListBean;
import com.renvozo.mobile.browser.module.news.circle.presenter.CircleListController;
import com.renvozo.mobile.browser.module.news.circle.view.CircleListView;
import com.renvozo.mobile.browser.module.news.circle.view.CircleNewsHeaderView;
import com.renvozo.mobile.browser.module.news.view.CircleListStateProvider;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

/**
 * Lists of circles or likes, by the extra circle_list_type: 5 all circles, 6 the followed
 * circles, 8 who liked a comment (extras commentId, feedId).
 */
public class CircleListActivity extends MeituSlideBaseActivity {

    private CircleListController controller;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_news_circle_list_layout);
        // A missing extra falls back to 5, so the screen then shows the all-circles title.
        int type = getIntent().getIntExtra("circle_list_type", 5);

        TextView title = (TextView) findViewById(R.id.title_bar_title);
        // Only 6 and 8 get their own titles; any other type, 5 included, gets the all-circles
        // title.
        title.setText(type == 6 ? R.string.module_news_followed
                : type == 8 ? R.string.module_news_like_list_title : R.string.module_news_all_circles_title);
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The controller gets the whole intent as well as the type, so it can read the other
        // extras a type needs.
        controller = new CircleListController(type, getIntent());
        CircleListView listView = (CircleListView) findViewById(R.id.rv_content);
        // The null argument leaves that slot of the bind empty; the empty, loading and error pages
        // are inflated with no parent and passed in as ready views.
        listView.bind(controller, new CircleBaseAdapter<CircleListBean>(), CircleListBean.getTypeViewMap(),
                new CircleNewsHeaderView(this), null,
                View.inflate(this, R.layout.module_news_circle_list_page_all_empty_view, null),
                new CircleListStateProvider(),
                View.inflate(this, R.layout.module_news_circle_list_page_loading_view, null),
                View.inflate(this, R.layout.module_news_circle_list_page_error_view, null));
        // Starts the first load right after binding; nothing else in this screen starts it.
        listView.setRefreshing(true);
    }

    @Override
    public int onGetBackgroundColor() {
        // Reads the night mode flag on every call, so the background follows the current day or
        // night setting.
        return getResources().getColor(DayNightManager.getInstance().isNightMode()
                ? R.color.module_news_activity_bg_color_night : R.color.module_news_activity_bg_color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is created in onCreate, so it is set by the time the screen is torn down;
        // it is released after the base teardown.
        controller.onDestroy();
    }
}
