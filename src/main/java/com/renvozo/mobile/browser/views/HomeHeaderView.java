/*
 * Home-page header with a search box, a QR-scan button and five navigation banner slots.
 * loadNavigation asks BrowserRepository for navigation entries; NavigationResponseConverter parses
 * the JSON body or falls back to a bundled asset, and NavigationResponseCallback passes the list
 * to renderBanners, which fills the slots only when the list differs from the last one rendered
 * and saves names and picture URLs to HomeImageCache. bindPhoneUi must run before clicks or loaded
 * results are handled, since onClick ignores clicks until then and onNavigationLoaded uses phoneUi
 * without a check. Exposure and click events go to AnalyticsManager.
 */
package com.renvozo.mobile.browser.views;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.browser.BrowserActivity;
import com.google.gson.Gson;
import com.renvozo.browser.R;
import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.mobile.browser.MeituNavigationBarPhone;
import com.renvozo.mobile.browser.MeituPhoneUi;
import com.renvozo.mobile.browser.analytics.ActionLogger;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsEvent;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsManager;
import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.lib.common.scheduler.NetRetryScheduler;
import com.renvozo.mobile.browser.lib.common.util.NetUtil;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.image.ImageManager;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.RequestHandle;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.lib.net.api.ResponseConverter;
import com.renvozo.mobile.browser.module.config.ConfigManager;
import com.renvozo.mobile.browser.module.home.HomeImageCache;
import com.renvozo.mobile.browser.module.news.cpevents.NewsCpEventReporter;
import com.renvozo.mobile.browser.module.repository.BrowserRepository;
import com.renvozo.mobile.browser.module.repository.entities.NavigationEntity;
import com.renvozo.mobile.browser.module.repository.response.CommonNavigationResponse;
import com.renvozo.mobile.browser.mtb.ImpressionObservable;
import com.renvozo.mobile.browser.qrcodescan.android.CaptureActivity;
import com.renvozo.mobile.browser.search.HotWordManager;
import com.renvozo.mobile.browser.util.EventTracker;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.functions.Consumer;
import okio.BufferedSource;
import okio.Okio;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

public class HomeHeaderView extends FrameLayout implements View.OnClickListener {
    private View rootView;
    private Context context;
    //banner
    private TextView bannerText1;
    private TextView bannerText2;
    private TextView bannerText3;
    private TextView bannerText4;
    private TextView bannerText5;
    private ImageView bannerImage1;
    private ImageView bannerImage2;
    private ImageView bannerImage3;
    private ImageView bannerImage4;
    private ImageView bannerImage5;
    private LinearLayout bannerLayout1;
    private LinearLayout bannerLayout2;
    private LinearLayout bannerLayout3;
    private LinearLayout bannerLayout4;
    private LinearLayout bannerLayout5;

    /**
     * Set by bindPhoneUi; while null, onClick returns without doing anything.
     */
    private MeituPhoneUi phoneUi;
    /**
     * Handle of the latest navigation request, kept so cancelNavigationRequest can stop it.
     */
    private RequestHandle navRequest;
    private TextView searchText;
    /**
     * Time in milliseconds of the last search-word refresh; starting at 0 means the first refresh
     * is never throttled.
     */
    private long lastSearchTime = 0;
    /**
     * Last list rendered into the slots; isNavigationChanged compares against it and impressions
     * re-report its first five entries.
     */
    private List<NavigationEntity> navigationList;

    public HomeHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public HomeHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every other constructor ends here; views are looked up before listeners are bound because
     * bindClickListeners uses the banner layout fields that initViews sets.
     */
    public HomeHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews(context);
        bindClickListeners();
    }

    private void initViews(Context context) {
        // With attachToRoot true the layout's children are added to this view and inflate returns
        // this view, so rootView is the header itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_home_top_header_view_layout, this,true);

        bannerLayout1 = (LinearLayout) rootView.findViewById(R.id.ll_ad_banner_1);
        bannerLayout2 = (LinearLayout) rootView.findViewById(R.id.ll_ad_banner_2);
        bannerLayout3 = (LinearLayout) rootView.findViewById(R.id.ll_ad_banner_3);
        bannerLayout4 = (LinearLayout) rootView.findViewById(R.id.ll_ad_banner_4);
        bannerLayout5 = (LinearLayout) rootView.findViewById(R.id.ll_ad_banner_5);

        bannerImage1 = (ImageView) rootView.findViewById(R.id.img_banner_array1);
        bannerText1 = (TextView) rootView.findViewById(R.id.tv_banner_array1);
        bannerImage2 = (ImageView) rootView.findViewById(R.id.img_banner_array2);
        bannerText2 = (TextView) rootView.findViewById(R.id.tv_banner_array2);
        bannerImage3 = (ImageView) rootView.findViewById(R.id.img_banner_array3);
        bannerText3 = (TextView) rootView.findViewById(R.id.tv_banner_array3);
        bannerImage4 = (ImageView) rootView.findViewById(R.id.img_banner_array4);
        bannerText4 = (TextView) rootView.findViewById(R.id.tv_banner_array4);
        bannerImage5 = (ImageView) rootView.findViewById(R.id.img_banner_array5);
        bannerText5 = (TextView) rootView.findViewById(R.id.tv_banner_array5);
        searchText = (TextView) rootView.findViewById(R.id.search_txt);
    }

    private void bindClickListeners() {
        rootView.findViewById(R.id.search_layout).setOnClickListener(this);
        rootView.findViewById(R.id.start_qrscan).setOnClickListener(this);
        bannerLayout1.setOnClickListener(this);
        bannerLayout2.setOnClickListener(this);
        bannerLayout3.setOnClickListener(this);
        bannerLayout4.setOnClickListener(this);
        bannerLayout5.setOnClickListener(this);
    }

    /**
     * BrowserActivity is notified even when renderBanners returns early for an unchanged or empty
     * list; the cast requires phoneUi's activity to be a BrowserActivity.
     */
    private void onNavigationLoaded(List<NavigationEntity> navigationEntityList) {
        renderBanners(navigationEntityList);
        ((BrowserActivity)phoneUi.getActivity()).onHomeHeaderLoaded();
    }

    private void renderBanners(List<NavigationEntity> navigationEntityList) {
        // Null, empty or unchanged lists leave the current slots, stored list and cache untouched.
        if (navigationEntityList == null || navigationEntityList.isEmpty() || !isNavigationChanged(navigationEntityList)) {
            return;
        }

        //判断Activity是否已销毁
        if(context != null && context instanceof Activity && ((Activity) context).isDestroyed()){
            return;
        }

        ImageView[] imageViews = {bannerImage1, bannerImage2, bannerImage3, bannerImage4, bannerImage5};
        TextView[] textViews = {bannerText1, bannerText2, bannerText3, bannerText4, bannerText5};
        LinearLayout[] layouts = {bannerLayout1, bannerLayout2, bannerLayout3, bannerLayout4, bannerLayout5};

        // The name and picture arrays are sized by the full count, not by five: with 7 entries
        // they have length 7 and indexes 5 and 6 stay null when saved.
        int count = navigationEntityList.size();
        String[] entryNames = new String[count];
        String[] entryPics = new String[count];

        for (int i = 0; i < count && i<5; i++) {
            NavigationEntity entity = navigationEntityList.get(i);
            String imgUrl = entity.getPic();
            // A cached bitmap is shown directly; otherwise a non-empty URL is loaded through
            // ImageManager with the placeholder drawable passed for both image arguments, and an
            // empty URL shows the placeholder alone.
            Bitmap entryBitmap = HomeImageCache.getInstance().getBitmap(imgUrl);
            if(!TextUtils.isEmpty(imgUrl)){
                if(null != entryBitmap){
                    imageViews[i].setImageBitmap(entryBitmap);
                } else {
                    ImageManager.getInstance().loadInto(context, imgUrl, R.drawable.home_header_view_image_place_holder, R.drawable.home_header_view_image_place_holder, imageViews[i]);
                }
            } else {
                imageViews[i].setImageResource(R.drawable.home_header_view_image_place_holder);
            }

            String name = entity.getName();
            textViews[i].setText(name);
            entryNames[i] = name;

            // The entity is stored as the slot's tag so onClick can recover it from the clicked
            // view.
            layouts[i].setTag(entity);

            entryPics[i] = entity.getPic();


            // One exposure event is sent for each slot filled in this pass.
            reportExposure(entity);
        }

        // Slots past the list end are emptied: with 3 entries, slots 3 and 4 get a null bitmap and
        // empty text.
        if(count < 5){
            for(int i=count; i<5; i++){
                imageViews[i].setImageBitmap(null);
                textViews[i].setText("");
            }
        }

        // Stored only after the slots are filled, so a later identical list is detected as
        // unchanged and skipped.
        navigationList = navigationEntityList;
        HomeImageCache.getInstance().saveStringArray(entryNames, "last_entry");
        HomeImageCache.getInstance().saveStringArray(entryPics, "last_entry_pic");
    }

    /**
     * Treats a missing old list or a size difference as changed; otherwise compares id, name,
     * picture and URL pairwise and returns true at the first difference, e.g. same size but entry
     * 2 with a new picture URL.
     */
    private boolean isNavigationChanged(List<NavigationEntity> newNavigationEntityList) {
        if (navigationList == null || newNavigationEntityList == null || navigationList.size() != newNavigationEntityList.size()) {
            return true;
        }
        for (int i = 0; i < navigationList.size() && i < newNavigationEntityList.size(); i++) {
            NavigationEntity oldEntity = navigationList.get(i);
            NavigationEntity newEntity = newNavigationEntityList.get(i);
            if (oldEntity.getId() != newEntity.getId() ||
                    !TextUtils.equals(oldEntity.getName(), newEntity.getName()) ||
                    !TextUtils.equals(oldEntity.getPic(), newEntity.getPic()) ||
                    !TextUtils.equals(oldEntity.getUrl(), newEntity.getUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * On a null response or value, a retry that calls loadNavigation again is registered only when
     * the network is unavailable; with the network up, the failure is dropped.
     */
    private class NavigationResponseCallback implements ResponseCallback<CommonNavigationResponse> {
        @Override
        public void onFinished(NetResponse<CommonNavigationResponse> response) {
            if (response == null || response.getValue() == null) {
                if (!NetUtil.isNetworkAvailable(getContext())) {
                    NetRetryScheduler.RetryRegistry.register(new NetRetryScheduler.RetryCallback() {
                        @Override
                        public void onRetry(JobService jobService, JobParameters jobParameters) {
                            loadNavigation();
                        }
                    });
                }
                return;
            }
            CommonNavigationResponse results = response.getValue();
            if (results != null) {
                List<NavigationEntity> entities = results.getResponse().getList();
                // Hands the entity list onward; onNavigationLoaded then renders it and notifies
                // the activity.
                onNavigationLoaded(entities);
            }
        }
    }

    /**
     * Converts the raw body for BrowserRepository and supplies the bundled navigation when a
     * default body is requested.
     */
    private class NavigationResponseConverter implements ResponseConverter {
        @Override
        public Object convertResponseBody(String bodyStr) {
            return parseResponse(bodyStr);
        }

        @Override
        public Object defaultResponseBody() {
            return loadDefaultNavigation();
        }

        /**
         * Returns the parsed response only when its meta code is 0; any other code, or a missing
         * meta, yields null, which the callback treats like a failed request.
         */
        public CommonNavigationResponse parseResponse(String bodyStr) {
            CommonNavigationResponse response = new Gson().fromJson(bodyStr, CommonNavigationResponse.class);
            if (response != null) {
                CommonResponse.Meta meta = response.getMeta();
                if (meta != null && meta.getCode() == 0) {
                    return response;
                }
            }
            return null;
        }


        /**
         * Reads header/navigation.json from the app assets; an IOException is printed, not thrown,
         * and an empty or unread file makes the result null.
         */
        public CommonNavigationResponse loadDefaultNavigation() {
            String navigationJson = null;
            BufferedSource source;
            try {
                source = Okio.buffer(Okio.source(AppContextProvider.getContext().getAssets().open("header/navigation.json")));
                navigationJson = source.readString(Charset.defaultCharset());
                source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            CommonNavigationResponse commonNavigationResponse = null;
            if (!TextUtils.isEmpty(navigationJson)) {
                commonNavigationResponse = new Gson().fromJson(navigationJson, CommonNavigationResponse.class);
            }

            return commonNavigationResponse;
        }
    }

    /**
     * Hides the menu first for every click; only a banner slot sets entity, so only banner clicks
     * reach openUrl and the click report below.
     */
    @Override
    public void onClick(View v) {
        if (phoneUi == null) {
            return;
        }
        phoneUi.setMenuShowing(false);

        NavigationEntity entity = null;
        switch (v.getId()) {
            case R.id.search_layout:
                AnalyticsAgent.logEvent("click_search");
                ActionLogger.getInstance().trackClick("SearchBoxClick");
                NewsCpEventReporter.getInstance().onSearchClick();
                // Switches the navigation bar into its search state instead of opening a page.
                phoneUi.getTitleBar().getNavigationBar().setState(MeituNavigationBarPhone.NavigationBarItem.SEARCH);
                break;
            case R.id.start_qrscan:
                EventTracker.getInstance().logEvent("click_qrcode");
                ActionLogger.getInstance().trackClick("QRcodeClick");
                // Both the granted and the denied action open the capture screen, so the camera
                // answer does not decide whether it opens.
                AndPermission.with(context).runtime().permission(Manifest.permission.CAMERA)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                openCaptureActivity();//同意后打开相机
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                openCaptureActivity();
                            }
                        }).start();
                break;
            case R.id.ll_ad_banner_1:
            case R.id.ll_ad_banner_2:
            case R.id.ll_ad_banner_3:
            case R.id.ll_ad_banner_4:
            case R.id.ll_ad_banner_5:
                // The tag was set by renderBanners; a slot never filled has no tag, leaving entity
                // null so the click does nothing.
                entity = (NavigationEntity) v.getTag();
                break;
        }

        if(entity != null){
            String url = entity.getUrl();
            long id = entity.getId();
            // Opens the entry's URL with top_navigation as the source and the id converted to a
            // string.
            phoneUi.openUrl(url, "top_navigation", id+"");

            reportClick(entity);
        }
    }

    /**
     * Starts the QR capture screen from phoneUi's activity, so it relies on bindPhoneUi having
     * run.
     */
    private void openCaptureActivity() {
        Activity activity = phoneUi.getActivity();
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Stores phoneUi and subscribes to ImpressionObservable; each emission re-reports exposure for
     * the first five entries of navigationList, or none while no list has been rendered.
     */
    public void bindPhoneUi(MeituPhoneUi phoneUi, boolean isOnline) {
        this.phoneUi = phoneUi;
        ImpressionObservable.getInstance().subscribe(
                new Consumer() {
                    @Override
                    public void accept(Object param) throws Exception {
                        onImpression((Integer) param);
                    }

                    public void onImpression(Integer visibility) throws Exception {
                        if(navigationList != null && navigationList.size() > 0){
                            int len = navigationList.size();
                            for (int i = 0; i < 5 && i < len; i++) {
                                NavigationEntity item = navigationList.get(i);
                                reportExposure(item);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Starts the navigation request through the repository, keeps its handle for cancelling, then
     * runs ConfigManager.initAll.
     */
    public void loadNavigation() {
        navRequest = BrowserRepository.getInstance().commonNavigation(new NavigationResponseCallback(), new NavigationResponseConverter());
        ConfigManager.getInstance().initAll(getContext());
    }

    /**
     * Within 1000 ms of the last refresh, a search box showing non-empty text that differs from
     * the default word is left alone; e.g. a hot word shown at t=0 is kept on a call at t=500.
     */
    public void refreshSearchWord() {
        long time = System.currentTimeMillis();
        String currentWord = HotWordManager.getInstance().getDefaultWord();
        String searchedWord = searchText.getText().toString();
        if (time - lastSearchTime < 1000 && !TextUtils.isEmpty(searchedWord) && !TextUtils.equals(searchedWord, currentWord)) {
            return;
        }
        if (searchText != null) {
            String hotWord = HotWordManager.getInstance().getHotWord();
            // Shows the current hot word and records the refresh time; the exposure event is sent
            // only when that hot word differs from the default word.
            searchText.setText(hotWord);

            if(!TextUtils.equals(hotWord, currentWord)) {
                AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                        .setName("SearchWordExposed")
                        .addTag("mt")
                        .putParam("searchwordexposed_name", hotWord)
                        .build();
                AnalyticsManager.getInstance().dispatch(event);
            }

            lastSearchTime = time;
        }
    }

    // 从缓存里面恢复响应数据
    public void restoreBanners() {
        // Restores only the five entry names saved under last_entry, not images or tags, and only
        // when exactly five were saved; a 7-entry save is therefore ignored.
        int count = 5;
        TextView[] textViews = {bannerText1, bannerText2, bannerText3, bannerText4, bannerText5};
        String[] entryNames = HomeImageCache.getInstance().loadStringArray("last_entry");
        if(null != entryNames && entryNames.length == count){
            for (int i = 0; i < count; i++) {
                textViews[i].setText(entryNames[i]);
            }
        }
    }

    /**
     * Cancels only a request that exists and has not finished.
     */
    public void cancelNavigationRequest() {
        if(navRequest != null && !navRequest.isDone()) {
            navRequest.cancel();
        }
    }

    /**
     * Sends a NewLinkExposed event carrying the entry's URL, name and id as a string.
     */
    private void reportExposure(NavigationEntity item) {
        AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName("NewLinkExposed")
                .addTag("mt")
                .putParam("newlinkexposed_url", item.getUrl())
                .putParam("newlinkexposed_name", item.getName())
                .putParam("newlinkexposed_id", String.valueOf(item.getId()))
                .build();
        AnalyticsManager.getInstance().dispatch(event);
    }

    /**
     * Sends a NewLinkClick event with the same three fields as the exposure event.
     */
    private void reportClick(NavigationEntity item) {
        AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                .setName("NewLinkClick")
                .addTag("mt")
                .putParam("newlinkclick_url", item.getUrl())
                .putParam("newlinkclick_name", item.getName())
                .putParam("newlinkclick_id", String.valueOf(item.getId()))
                .build();
        AnalyticsManager.getInstance().dispatch(event);
    }

}
