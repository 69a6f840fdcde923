/*
 * Builds the circle tab page: a refreshable news list whose two header views are an auto-scrolling
 * banner carousel and a horizontally scrolling row of recommended circles. onFinishInflate wires
 * the list to a presenter and starts its first load. onResume then asks the repository for banners
 * and recommendations; an atomic flag per kind keeps at most one request of each kind in flight,
 * and the callbacks render results and clear the flags. Exposures are reported once scrolling
 * settles, and currentBanner and lastVisibleRect hold what was already reported so it is not
 * reported again. onPause clears both so the next resume reports afresh, and onDestroy cancels
 * pending requests and releases the current video player.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.lib.base.bridge.AppSettings;
import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.common.util.DisplayUtils;
import com.renvozo.mobile.browser.lib.common.util.FileUtils2;
import com.renvozo.mobile.browser.lib.image.ImageManager;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.RequestHandle;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.lib.net.api.ResponseConverter;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.CircleNavigator;
import com.renvozo.mobile.browser.module.news.circle.base.CarouselView;
import com.renvozo.mobile.browser.module.news.circle.base.CarouselViewPager;
import com.renvozo.mobile.browser.module.news.circle.base.LoadFinishListener;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.news.circle.cache.CircleNewsAdapter;
import com.renvozo.mobile.browser.module.news.circle.cache.CircleNewsCache;
import com.renvozo.mobile.browser.module.news.circle.presenter.CircleNewsListPresenter;
import com.renvozo.mobile.browser.module.news.circle.report.FeedReporter;
import com.renvozo.mobile.browser.module.news.view.CircleListStateProvider;
import com.renvozo.mobile.browser.module.repository.BrowserRepository;
import com.renvozo.mobile.browser.module.repository.entities.BannerEntity;
import com.renvozo.mobile.browser.module.repository.entities.SocialEntity;
import com.renvozo.mobile.browser.module.repository.response.SocialBannersResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialRecommendResponse;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightLinearLayout;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VideoPlayerManager;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VisibleItemScrollListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CirclePageView extends DayNightLinearLayout {
    private static final String TAG = CirclePageView.class.getSimpleName();
    /**
     * Set by compareAndSet in requestBanners and reset in BannersCallback, or in onDestroy when a
     * pending request is cancelled.
     */
    private AtomicBoolean bannerLoadingFlag = new AtomicBoolean(false);
    private AtomicBoolean recommendLoadingFlag = new AtomicBoolean(false);
    private RequestHandle bannerRequest;
    private RequestHandle recommendRequest;
    private NewsRefreshView refreshView;
    private CircleNewsListPresenter circleDataController;
    private ViewGroup squareContainer;
    private ViewGroup bannerContainer;
    private CarouselViewPager bannerPager;
    private LinearLayout squareHolder;
    private View bannerLoading;
    private View allCircleView;
    private CarouselView carousel;
    /**
     * Banners currently bound to the carousel; reportBannerExposure maps the pager's current item
     * back to an entry of this list.
     */
    private List<BannerEntity> banners = null;
    /**
     * List last rendered in the square row. showSquare compares against it so unchanged images are
     * not reloaded, and reportSquareExposure indexes it by position.
     */
    private List<SocialEntity> squareEntities = null;
    /**
     * Last banner reported as exposed; null means the banner visible at the next report is
     * reported unconditionally.
     */
    private BannerEntity currentBanner = null;
    private ObservableScrollView scroller;
    /**
     * Range of square positions (left to right, inclusive) covered by the last exposure report;
     * null means nothing has been reported yet.
     */
    private Rect lastVisibleRect = null;
    private VisibleItemScrollListener videoScrollListener;

    public CirclePageView(Context context) {
        super(context);
    }

    public CirclePageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        refreshView = (NewsRefreshView) findViewById(R.id.rv_content);
        // Both header views are inflated without a parent because they are attached later as list
        // headers by refreshView.bind.
        bannerContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.module_news_circle_circle_banner_view, null, false);
        squareContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.module_news_circle_circle_square_view,
                null, false);
        // Lets children of the banner container draw outside their own bounds.
        bannerContainer.setClipChildren(false);
        squareHolder = (LinearLayout) squareContainer.findViewById(R.id.ll_holder);
        scroller = (ObservableScrollView) squareContainer.findViewById(R.id.scroller_container);
        bannerLoading = bannerContainer.findViewById(R.id.banner_viewpager_loading);
        allCircleView = squareContainer.findViewById(R.id.iv_all_circle);
        bannerPager = (CarouselViewPager) bannerContainer.findViewById(R.id.banner_viewpager);
        allCircleView = squareContainer.findViewById(R.id.tv_all_circle);
        allCircleView.setOnClickListener(new AllCircleClickListener());
        // The presenter type 2 matches the page type tag set on the refresh view below.
        circleDataController = new CircleNewsListPresenter(2, new Bundle());
        List<View> headerItemViews = new ArrayList<>();
        headerItemViews.add(bannerContainer);
        headerItemViews.add(squareContainer);
        refreshView.bind(circleDataController, new CircleNewsAdapter(), CircleNewsBean.getTypeViewMap(), null, headerItemViews, null, new CircleListStateProvider());
        // Pull-to-refresh is turned off, so the first page loads only through the startRefresh
        // call below.
        refreshView.setCanPullToRefresh(false);
        refreshView.setTag(R.id.refresh_page_type, 2);
        refreshView.startRefresh();
        // Keeps up to three pages on each side of the current one alive, so swiping among nearby
        // banners does not re-inflate them and reload their images.
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.module_news_circle_banner_margin));
        carousel = new CarouselView(bannerPager);
        carousel.setAutoScroll(true);
        bannerPager.addOnPageChangeListener(new BannerPageChangeListener());
        scroller.setScrollStopListener(new ScrollListener());
        // Four empty items give the row its shape before data arrives; showSquare rebuilds the row
        // when the real count differs.
        addSquareItems(4);
        videoScrollListener = new VisibleItemScrollListener((LinearLayoutManager) refreshView.getLayoutManager(), R.id.vp_video_player,
                R.id.iv_play_icon);
        refreshView.addOnScrollListener(videoScrollListener);
        // After each list load, the visible item range is handed to the video scroll listener, but
        // only while AppSettings.isOpen() returns false.
        circleDataController.setLoadListener(new LoadFinishListener() {
            @Override
            public void onFinished() {
                if (!AppSettings.getInstance().isOpen()) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) refreshView.getLayoutManager();
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    if (videoScrollListener != null) {
                        videoScrollListener.reportVisibleRange(refreshView, first, last);
                    }
                }
            }
        });
    }

    /**
     * Asks the list to refresh with mode 1; does nothing if the view was never inflated.
     */
    public void refreshContent() {
        if (refreshView != null) {
            refreshView.dispatchRefresh(1);
        }
    }

    private void requestBanners() {
        // compareAndSet makes a call while a banner request is pending a no-op, so repeated
        // resumes do not stack requests.
        if (bannerLoadingFlag.compareAndSet(false, true)) {
            bannerRequest = BrowserRepository.getInstance().socialBanners(new BannersCallback(), new BannersResponseConverter());
        }
    }

    private void requestRecommend() {
        if (recommendLoadingFlag.compareAndSet(false, true)) {
            recommendRequest = BrowserRepository.getInstance().socialRecommend(new RecommendCallback(), new RecommendResponseConverter());
        }
    }

    /**
     * A fresh adapter is set on every call, replacing the old pages. The list may be null or empty
     * when nothing was shown before, which yields zero pages but still hides the loading view.
     */
    private void showBanners(List<BannerEntity> bannerEntities) {
        if (bannerPager != null) {
            this.banners = bannerEntities;
            BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(this.banners);
            carousel.setAdapter(pagerAdapter);
            bannerLoading.setVisibility(GONE);
        }
    }

    private void showSquare(final List<SocialEntity> recommendResponse) {
        // A null or empty list leaves the current row and squareEntities untouched.
        if (squareHolder != null && recommendResponse != null) {
            if (recommendResponse.size() > 0) {
                int childCount = squareHolder.getChildCount();
                int entityDataCount = recommendResponse.size();
                // The row is rebuilt only when the item count changes; otherwise the existing
                // children are rebound in place.
                if (childCount != entityDataCount) {
                    squareHolder.removeAllViews();
                    addSquareItems(entityDataCount);
                }
                childCount = squareHolder.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final SocialEntity entity = recommendResponse.get(i);
                    ViewGroup childItem = (ViewGroup) squareHolder.getChildAt(i);
                    ImageView logoImageView = (ImageView) childItem.findViewById(R.id.ivPost);
                    final String imgUrl = entity.getBackground_url();
                    TextView nameTextView = (TextView) childItem.findViewById(R.id.tv_title);
                    nameTextView.setText(entity.getSocial_name());
                    SocialEntity oldEntity = null;
                    if (squareEntities != null && i< squareEntities.size()) {
                        oldEntity = squareEntities.get(i);
                    }
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // An image loads only when its URL differs from the entity at the same
                        // index of the previous list. For example, old [a, b] and new [a, c]
                        // reload only index 1.
                        if (oldEntity == null || !TextUtils.equals(oldEntity.getBackground_url(), imgUrl)) {
                            ImageManager.getInstance().loadRounded(getContext(), imgUrl, logoImageView,
                                    R.drawable.module_news_circle_square_item_place_holder, R.drawable.module_news_circle_square_item_place_holder
                                    , getResources().getDimension(R.dimen.module_news_circle_recommend_corners));
                        }
                    } else {
                        logoImageView.setImageResource(R.drawable.module_news_circle_square_item_place_holder);
                    }
                    // The index is copied into a final local so the click listener reports the
                    // position it was bound at.
                    final int position = i;
                    logoImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CircleNavigator.startCircleDetail(getContext(), entity.getSocial_id(), entity.getSocial_name(),
                                    12);
                            FeedReporter.getInstance().reportSocialRecommendClick(entity.getSocial_name(), entity.getSocial_id(), position);
                        }
                    });
                }
                // Posting defers the exposure report until after the pending layout, so the
                // scroller's visible range reflects the new items.
                scroller.post(new Runnable() {
                    @Override
                    public void run() {
                        reportSquareExposure();
                    }
                });
                // Assigned only after the loop, so the comparison above always sees the previous
                // list.
                squareEntities = recommendResponse;
            }
        }
    }

    /**
     * Appends dataSize inflated items to the row. The first gets the start margin and the last
     * gets the same size as an end margin; with a single item only the left margin is set, because
     * the else-if is skipped.
     */
    private void addSquareItems(int dataSize) {
        for (int i = 0; i < dataSize; i++) {
            View childItem = LayoutInflater.from(getContext()).inflate(R.layout.module_news_circle_square_item, squareHolder, false);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) childItem.getLayoutParams();
            if (i == 0) {
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.module_news_circle_square_item_first_item_start_margin);
            } else if (i == dataSize - 1) {
                layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.module_news_circle_square_item_first_item_start_margin);
            }
            childItem.setLayoutParams(layoutParams);
            squareHolder.addView(childItem);
        }

    }

    /**
     * Restarts loading when the page becomes visible. Both requests are no-ops if already in
     * flight, and the carousel resumes auto-scrolling.
     */
    public void onResume() {
        if (refreshView != null) {
            refreshView.setRefreshing(true);
        }
        requestBanners();
        requestRecommend();
        if (carousel != null) {
            carousel.start();
        }
    }

    public void onPause() {
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        if (carousel != null) {
            carousel.stop();
        }
        // Clearing both markers makes the banner and squares visible after the next resume count
        // as newly exposed.
        currentBanner = null;
        lastVisibleRect = null;
        if (videoScrollListener != null) {
            videoScrollListener.pause();
        }
    }

    public void onDestroy() {
        if (refreshView != null) {
            refreshView.destroy();
        }
        // Flags are reset only for requests cancelled here; completed requests already reset them
        // in their callbacks.
        if (bannerRequest != null && !bannerRequest.isDone()) {
            bannerRequest.cancel();
            bannerLoadingFlag.set(false);
        }
        if (recommendRequest != null && !recommendRequest.isDone()) {
            recommendRequest.cancel();
            recommendLoadingFlag.set(false);
        }
        if (videoScrollListener != null) {
            videoScrollListener.resume();
        }
        VideoPlayerManager.releaseCurrent();
    }

    private class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at -1, so the first selected page always differs and clears currentBanner.
         */
        private int lastPage = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position != lastPage) {
                // Moving to another page clears currentBanner, so the next idle state reports the
                // new page.
                currentBanner = null;
            }
            lastPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Reports only once the pager comes to rest, not for every page passed during a swipe.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                reportBannerExposure();
            }
        }
    }

    private void reportBannerExposure() {
        if (banners != null && banners.size() > 0 ) {
            // The pager item is reduced modulo the banner count, e.g. current item 7 with 3
            // banners gives banner 1.
            int position = bannerPager.getCurrentItem() % banners.size();
            if (position < banners.size()) {
                BannerEntity entity = banners.get(position);
                // A banner is reported when none has been reported yet, or when its link or image
                // differs from the last one reported.
                if (currentBanner == null) {
                    FeedReporter.getInstance().reportSocialBannerExposed(entity.getLink_content());
                    currentBanner = entity;
                } else if (!TextUtils.equals(entity.getLink_content(), currentBanner.getLink_content())
                        || !TextUtils.equals(entity.getImg_url(), currentBanner.getImg_url())) {
                    FeedReporter.getInstance().reportSocialBannerExposed(entity.getLink_content());
                    currentBanner = entity;
                }
            }
        }
    }


    private class RecommendCallback implements ResponseCallback<SocialRecommendResponse> {

        @Override
        public void onFinished(NetResponse<SocialRecommendResponse> response) {
            // Stays null unless the response is ok and carries a non-empty list.
            List<SocialEntity> recommendResponse = null;
            if (response != null) {
                SocialRecommendResponse value = response.getValue();
                if (value != null && value.isOk()) {
                    SocialRecommendResponse.Response response1 = value.getResponse();
                    if (response1 != null) {
                        recommendResponse = response1.getList();
                        if (recommendResponse != null && recommendResponse.size() > 0) {
                            // For a response whose source is 2, lastVisibleRect is dropped so
                            // every visible square of the new list is reported.
                            if (response.getSource() == 2) {
                                lastVisibleRect = null;
                            }
                        } else {
                            recommendResponse = null;
                        }
                    }
                }
            }
            // Even a null result goes through rotateList; showSquare then leaves the row as it is
            // for null or empty lists.
            showSquare(CircleNewsCache.getInstance().rotateList(recommendResponse));
            // Clearing the handle and flag last lets the next onResume start a new request.
            recommendRequest = null;
            recommendLoadingFlag.set(false);
        }
    }

    private class BannersCallback implements ResponseCallback<SocialBannersResponse> {

        @Override
        public void onFinished(NetResponse<SocialBannersResponse> response) {
            if (response != null) {
                SocialBannersResponse value = response.getValue();
                if (value != null && value.isOk()) {
                    SocialBannersResponse.Response response1 = value.getResponse();
                    if (response1 != null) {
                        List<BannerEntity> bannerEntities = response1.getList();
                        // A non-empty list from source 2 replaces what is shown; when nothing is
                        // shown yet, any list is applied, even null or empty.
                        if ((bannerEntities != null && bannerEntities.size() > 0 && response.getSource() == 2)
                                || (banners == null || banners.size() == 0)) {
                            showBanners(bannerEntities);
                        }
                    }
                }
            }
            // Runs whether or not new banners were applied, so the banner visible after loading
            // gets reported.
            reportBannerExposure();
            bannerRequest = null;
            bannerLoadingFlag.set(false);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {
        /**
         * Holds its own reference to the list it was built with, separate from the outer banners
         * field.
         */
        private List<BannerEntity> banners;

        public BannerPagerAdapter(List<BannerEntity> banners) {
            this.banners = banners;
        }

        @Override
        public int getCount() {
            return banners == null ? 0 : banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final BannerEntity banner = banners.get(position);
            View bannerItemView = LayoutInflater.from(container.getContext()).inflate(R.layout.module_news_circle_circle_banner_item,
                    container, false);
            // Page width is screen width minus four banner margins, e.g. a 1080 px screen with 20
            // px margins gives 1000 px.
            bannerItemView.getLayoutParams().width = DisplayUtils.getScreenWidth((Activity) getContext()) - getResources().getDimensionPixelSize(R.dimen.module_news_circle_banner_margin) * 4;
            ImageView logoImageView = (ImageView) bannerItemView.findViewById(R.id.ivPost);
            ImageManager.getInstance().loadRounded(getContext(), banner.getImg_url(), logoImageView,
                    R.drawable.module_news_circle_banner_item_place_holder, R.drawable.module_news_circle_banner_item_place_holder
                    , getResources().getDimension(R.dimen.module_news_circle_recommend_corners));
            logoImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link_content = banner.getLink_content();
                    CircleNavigator.handleDeepLink(getContext(), link_content,
                            11);
                    FeedReporter.getInstance().reportSocialBannerClick(link_content);
                }
            });
            container.addView(bannerItemView, 0);
            return bannerItemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed on a data change, so all
            // pages are recreated.
            return POSITION_NONE;
        }

    }

    /**
     * Turns the banner response string into a SocialBannersResponse, and supplies a default body
     * read from a bundled asset file.
     */
    private class BannersResponseConverter implements ResponseConverter {

        @Override
        public Object convertResponseBody(String responseString) {
            return parseBanners(responseString);
        }

        @Override
        public Object defaultResponseBody() {
            return loadBannersCache();
        }

        public SocialBannersResponse parseBanners(String responseString) {
            SocialBannersResponse result = null;
            result = new Gson().fromJson(responseString, SocialBannersResponse.class);
            if (result != null) {
                CommonResponse.Meta meta = result.getMeta();
                // A missing meta or a nonzero meta code turns the parsed result into null.
                if (meta == null || meta.getCode() != 0) {
                    result = null;
                }
            }
            return result;
        }

        public SocialBannersResponse loadBannersCache() {
            SocialBannersResponse result = null;
            // Reads the asset through the application context, so it does not depend on this
            // view's context.
            String fakeData = FileUtils2.readFromAssets(AppContextProvider.getContext(),
                    "circle_page_header.json");
            result = new Gson().fromJson(fakeData, SocialBannersResponse.class);
            return result;
        }
    }

    private class RecommendResponseConverter implements ResponseConverter {

        @Override
        public Object convertResponseBody(String responseString) {
            return parseRecommend(responseString);
        }

        @Override
        public Object defaultResponseBody() {
            return loadRecommendCache();
        }

        /**
         * Returns null unless the meta code is 0 and the response holds a non-empty list, so
         * callers only receive usable recommendations.
         */
        public SocialRecommendResponse parseRecommend(String responseString) {
            SocialRecommendResponse result = null;
            result = new Gson().fromJson(responseString, SocialRecommendResponse.class);
            if (result != null) {
                CommonResponse.Meta meta = result.getMeta();
                if (meta == null || meta.getCode() != 0) {
                    result = null;
                } else {
                    SocialRecommendResponse.Response response = result.getResponse();
                    if (response != null) {
                        List<SocialEntity> socialEntities = response.getList();
                        if (socialEntities == null || socialEntities.size() <= 0) {
                            result = null;
                        }
                    } else {
                        result = null;
                    }
                }
            }
            return result;
        }

        public SocialRecommendResponse loadRecommendCache() {
            SocialRecommendResponse result = null;
            String fakeData = FileUtils2.readFromAssets(AppContextProvider.getContext(),
                    "circle_page_square.json");
            result = new Gson().fromJson(fakeData, SocialRecommendResponse.class);
            return result;
        }
    }

    /**
     * Reports squares that became visible since the last report. Example: last range 0..3 and new
     * range 2..5 report only positions 4 and 5.
     */
    private void reportSquareExposure() {
        if (squareEntities == null || squareEntities.size() == 0) {
            return;
        }
        Rect visibleRect = scroller.getVisibleRect();
        // An unchanged visible range means nothing new scrolled into view, so nothing is reported.
        if (lastVisibleRect != null && lastVisibleRect.equals(visibleRect)) {
            return;
        }
        // A negative left means no square is visible; lastVisibleRect is then left as it was.
        if (visibleRect.left >= 0) {
            // Only positions that were not visible at the last report are reported
            HashSet<Integer> exposureRange = new HashSet<>();
            for (int position = visibleRect.left; position <= visibleRect.right; position++) {
                exposureRange.add(position);
            }
            if (lastVisibleRect != null) {
                for (int position = lastVisibleRect.left; position <= lastVisibleRect.right; position++) {
                    if (exposureRange.contains(position)) {
                        exposureRange.remove(position);
                    }
                }
            }
            for (Integer position : exposureRange) {
                SocialEntity entity = squareEntities.get(position);
                FeedReporter.getInstance().reportSocialRecommendExposed(entity.getSocial_name(), entity.getSocial_id(), position);
                Logger2.log("uploadSquareExposure","value=" + position);
            }
            // Saved only after reporting, so the next call subtracts exactly the range just
            // reported.
            lastVisibleRect = visibleRect;
        }
    }

    private class ScrollListener implements ObservableScrollView.ScrollStopListener {

        /**
         * Each time the square row stops scrolling, newly visible items are reported.
         */
        @Override
        public void onScrollStopped() {
            reportSquareExposure();
        }
    }

    private class AllCircleClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the full circle list and records the click.
            CircleNavigator.startCircleList(getContext());
            FeedReporter.getInstance().reportAllSocialClick();
        }
    }
}
