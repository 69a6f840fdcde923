/*
 * Drives home page loads on top of RefreshPresenter. createTarget supplies a HomePageApi whose pre
 * flag is the auto-refresh flag. createTimer subscribes to fetchHomePage, fixes ad load types on
 * server data and passes each entity to emit, and shouldEmit lets only server-sourced entities
 * (source 2) through. A NetException registers a retry callback that calls refreshIfDue, while
 * other errors are dropped.
 */
package com.renvozo.mobile.browser.module.home.page;

import android.app.job.JobParameters;
import android.app.job.JobService;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.renvozo.mobile.browser.lib.base.refresh.RefreshInterval;
import com.renvozo.mobile.browser.lib.base.refresh.RefreshPresenter;
import com.renvozo.mobile.browser.lib.common.scheduler.NetRetryScheduler;
import com.renvozo.mobile.browser.lib.net.NetException;
import com.renvozo.mobile.browser.lib.net.constant.CacheMode;
import com.renvozo.mobile.browser.module.home.page.entity.PageDataEntity;
import com.renvozo.mobile.browser.module.home.page.entity.PageEntity;

public class HomePageLoader extends RefreshPresenter {
    /**
     * Sent as the request's cache mode: 1 until the first entity is emitted, 2 afterwards.
     */
    private int cacheMode = CacheMode.CACHE_THEN_NETWORK;

    public static HomePageLoader create(boolean isAutoRefresh) {
        return new HomePageLoader(isAutoRefresh);
    }

    private HomePageLoader(boolean isAutoRefresh) {
        super(isAutoRefresh);
    }

    protected HomePageApi createApi() {
        return new HomePageApi(this.isAutoRefresh());
    }

    @Override
    protected RefreshInterval createTarget() {
        return createApi();
    }

    /**
     * Casts without checking, so every object emitted through this presenter must be a PageEntity.
     */
    @Override
    protected boolean shouldEmit(Object o) {
        return this.isFromServer((PageEntity) o);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Disposable createTimer() {
        // The cast holds because createTarget returns createApi. cacheMode is read now, when the
        // load starts, so every load started before the first emission still asks for cache mode
        // 1.
        return ((HomePageApi) target)
                .fetchHomePage(cacheMode)
                .map(new Function<PageEntity, PageEntity>() {
                    @Override
                    public PageEntity apply(PageEntity pageEntity)
                            throws Exception {
                        // 来自网络的数据修正广告的加载类型
                        if (pageEntity.getSource() == 2) {
                            // data is non-null here because PageFetcher emits only entities that
                            // pass PageHelper.isValid.
                            PageDataEntity data = pageEntity.getData();

                            PageHelper.fixAdLoadType(data.getIndex_ad());
                            PageHelper.fixAdLoadType(data.getFloating_ad());
                            PageHelper.fixAdLoadType(data.getSite_navigation());
                            PageHelper.fixAdLoadType(data.getTop_navigation());
                        }

                        return pageEntity;
                    }
                })
                .subscribe(new Consumer<PageEntity>() {
                    @Override
                    public void accept(PageEntity pageEntity) throws Exception {
                        HomePageLoader.this.emit(pageEntity);
                        // Set after emit, so only loads before the first successful one use
                        // cache mode 1.
                        HomePageLoader.this.cacheMode = CacheMode.NETWORK_ONLY;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only network failures are retried, by registering a callback with
                        // NetRetryScheduler; when it runs, refreshIfDue decides whether a load is
                        // due. Any other error ends this load silently.
                        if (throwable instanceof NetException) {
                            NetRetryScheduler.RetryRegistry.register(new NetRetryScheduler.RetryCallback() {
                                @Override
                                public void onRetry(JobService service, JobParameters params) {
                                    HomePageLoader.this.refreshIfDue();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 判断数据来自服务器
     *
     * @param entity 首页的数据
     * @return 是否来自网络
     */
    protected boolean isFromServer(PageEntity entity) {
        return entity.getSource() == 2;
    }
}
