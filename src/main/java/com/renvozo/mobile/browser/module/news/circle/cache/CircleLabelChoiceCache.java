/*
 * Keeps a set of label tags for each account, loaded at most about once a day from the
 * circle_cache table or else from the network, and tracks whether a chosen post id has been
 * reported. fetchLabelTags fills the in-memory choice and displayTime fields asynchronously.
 * getCachedChoice hands out that choice only while no id is saved and the time stored by
 * markDisplayed falls on a different day. saveChoiceCache stores an id that uploadChoices reports
 * once; after an id is saved, fetching and getCachedChoice stop offering tags. All preference and
 * database keys come from getPrefFileName, so logging in or out switches to a different store.
 */
package com.renvozo.mobile.browser.module.news.circle.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.lib.base.app.AppComponent;
import com.renvozo.mobile.browser.lib.common.db.callback.CursorMapper;
import com.renvozo.mobile.browser.lib.common.util.IoUtils;
import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;
import com.renvozo.mobile.browser.lib.common.util.StringUtils;
import com.renvozo.mobile.browser.lib.common.util.TimeUtil;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.module.account.AccountManager;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleLabelChoiceBean;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleSocialUploadBean;
import com.renvozo.mobile.browser.module.news.data.NewsContentProvider;
import com.renvozo.mobile.browser.module.repository.BrowserRepository;
import com.renvozo.mobile.browser.module.repository.entities.LabelTagEntity;
import com.renvozo.mobile.browser.module.repository.response.CommonReportResponse;
import com.renvozo.mobile.browser.module.repository.response.LabelTagResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * [标签缓存]
 */

public class CircleLabelChoiceCache {
    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class, and class
     * initialization makes that happen only once.
     */
    public static class InstanceHolder {
        private static final CircleLabelChoiceCache INSTANCE = new CircleLabelChoiceCache();
    }

    public static CircleLabelChoiceCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The last loaded tags, or null; shared by fetchLabelTags, getCachedChoice and reset.
     */
    private CircleLabelChoiceBean choice;
    /**
     * Holds the save time of the database row read by fetchLabelTags, which is not the preference
     * display time used by getCachedChoice.
     */
    private long displayTime;
    /**
     * Guard flags so that only one fetch and one report run at a time; each flag is cleared in its
     * own completion path.
     */
    private AtomicBoolean fetching = new AtomicBoolean(false);
    private AtomicBoolean reporting = new AtomicBoolean(false);

    /**
     * [获取标签]
     */
    public void fetchLabelTags() {
        // There is nothing to fetch once an id has been saved or reported, because getCachedChoice
        // would return null anyway.
        if (hasUploadedChoice() || !TextUtils.isEmpty(getCachedSocialId())) {
            return;
        }

        // Skips when tags are already in memory and isDifferentDay is false for displayTime. After
        // reset, displayTime 0 and a null choice force a new load.
        if (!TimeUtil.isDifferentDay(displayTime) && choice != null) {
            return;
        }

        // Only the caller that flips fetching from false to true starts the query; concurrent
        // callers return at once.
        if (fetching.compareAndSet(false, true)) {
            // Looks up the row whose key is the account's preference name. The mapper's return
            // value is not used, and results land in the fields instead.
            AppComponent.getInstance().getDbHelper().queryAsync(NewsContentProvider.AUTHORITY_URI,
                    "circle_cache",
                    null, "circle_cache_key = ?",
                    new String[]{getPrefFileName()}, null, null, null, null,
                    new CursorMapper<CircleLabelChoiceBean>() {
                        @Override
                        public CircleLabelChoiceBean mapCursor(Cursor cursor) {
                            // refresh stays true when there is no row or the row's time fails the
                            // same-day test, and in that case the network is asked.
                            boolean refresh = true;
                            if (cursor != null && cursor.moveToNext()) {
                                long saveTime = cursor.getLong(cursor.getColumnIndex("circle_cache_time"));
                                // displayTime takes the row's save time even when the row is
                                // stale.
                                displayTime = saveTime;
                                if (!TimeUtil.isDifferentDay(saveTime)) {
                                    String json = cursor.getString(cursor.getColumnIndex("circle_data"));
                                    if (!TextUtils.isEmpty(json)) {
                                        choice = new Gson().fromJson(json, CircleLabelChoiceBean.class);
                                    }
                                    // A same-day row ends the fetch even when its JSON is empty,
                                    // and in that case choice keeps its earlier value.
                                    refresh = false;
                                }
                                IoUtils.closeCursor(cursor);
                            }
                            if (refresh) {
                                // On the network path fetching stays true until this callback
                                // finishes, so no second fetch can start in the meantime.
                                BrowserRepository.getInstance().labelTags(new ResponseCallback<LabelTagResponse>() {
                                    @Override
                                    public void onFinished(NetResponse<LabelTagResponse> netResponse) {
                                        if (netResponse != null) {
                                            LabelTagResponse labelTagResponse = netResponse.getValue();
                                            if (labelTagResponse != null && labelTagResponse.isOk()) {
                                                LabelTagResponse.Response response = labelTagResponse.getResponse();
                                                if (response != null && response.getList() != null && response.getList().size() > 0) {

                                                    List<LabelTagEntity> tagEntityList = new ArrayList<>();
                                                    for (LabelTagEntity entity : response.getList()) {
                                                        // Entries that are null or have an empty tag name
                                                        // are dropped. If none remain, both choice and the
                                                        // database are left unchanged.
                                                        if (entity != null && !TextUtils.isEmpty(entity.getTag_name())) {
                                                            tagEntityList.add(entity);
                                                        }
                                                    }

                                                    if (tagEntityList.size() > 0) {
                                                        choice = new CircleLabelChoiceBean();
                                                        choice.setLabelTagEntities(tagEntityList);

                                                        String json = new Gson().toJson(choice);
                                                        // Writes the new JSON under the same key with the
                                                        // current time, so a later fetch can read it from
                                                        // the database instead of the network.
                                                        ContentValues values = new ContentValues(3);
                                                        values.put("circle_cache_time", System.currentTimeMillis());
                                                        values.put("circle_cache_key", getPrefFileName());
                                                        values.put("circle_data", json);

                                                        AppComponent.getInstance().getDbHelper().insertAsync(NewsContentProvider.AUTHORITY_URI, "circle_cache", values, null, false);
                                                    }
                                                }
                                            }
                                        }
                                        // Cleared on every response, failures included, so a later
                                        // call can try again.
                                        fetching.set(false);
                                    }
                                });
                            } else {
                                fetching.set(false);
                            }
                            return null;
                        }
                    }, null, true);
        }
    }

    /**
     * [获取缓存的标签选择]
     */
    public CircleLabelChoiceBean getCachedChoice() {
        if (!hasUploadedChoice() && TextUtils.isEmpty(getCachedSocialId())){
            // This local shadows the field: it reads the time that markDisplayed wrote, not the
            // database save time.
            long displayTime = PreferenceStore.getInstance().getLong(getPrefFileName(),getDisplayTimeKey(),0);
            // For example, the default 0 before the first markDisplayed lets the choice through.
            if (TimeUtil.isDifferentDay(displayTime)){
                return choice;
            }
        }

        return null;
    }

    public void markDisplayed(){
        PreferenceStore.getInstance().putLong(getPrefFileName(),getDisplayTimeKey(),System.currentTimeMillis());
    }

    /**
     * Stores the post id in the account's file. From then on fetchLabelTags and getCachedChoice do
     * nothing, and uploadChoices has an id to report.
     */
    public void saveChoiceCache(String socialId){
        PreferenceStore.getInstance().putString(getPrefFileName(),getChoiceCacheKey(),socialId);
    }

    public void uploadChoices(){
        //只在有缓存的帖子id且尚未上报时上报，上报成功后标记为已上报
        String socialId = getCachedSocialId();
        if (!TextUtils.isEmpty(socialId)){
            if (!hasUploadedChoice()){
                // The compare-and-set prevents overlapping reports while a request is in flight.
                if (reporting.compareAndSet(false,true)){
                    CircleSocialUploadBean uploadBean = new CircleSocialUploadBean();
                    uploadBean.setSocial_id(socialId);

                    // The id is wrapped in a CircleSocialUploadBean, turned into JSON and
                    // URL-encoded, and then sent as the params of a choose_tags report.
                    String params = StringUtils.urlEncode(new Gson().toJson(uploadBean));

                    BrowserRepository.getInstance().commonReport("choose_tags", params, new ResponseCallback<CommonReportResponse>() {
                        @Override
                        public void onFinished(NetResponse<CommonReportResponse> netResponse) {
                            if (netResponse != null){
                                CommonReportResponse response = netResponse.getValue();
                                if (response != null && response.isOk()){
                                    markChoiceUploaded();
                                }
                            }
                            // Cleared whether or not the report succeeded. Because the uploaded
                            // flag is set only on success, a failed report is sent again on the
                            // next call.
                            reporting.set(false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Clears only the memory state; preferences and the database row stay, so the next fetch can
     * reload a same-day row.
     */
    public void reset(){
        displayTime = 0;
        choice = null;
    }

    private String getCachedSocialId() {
        return PreferenceStore.getInstance().getString(getPrefFileName(),getChoiceCacheKey(),"");
    }

    private boolean hasUploadedChoice() {
        return PreferenceStore.getInstance().getBoolean(getPrefFileName(),"up_loaded_recommend_choice_1",false);
    }

    private void markChoiceUploaded(){
        PreferenceStore.getInstance().putBoolean(getPrefFileName(),"up_loaded_recommend_choice_1",true);
    }

    private String getDisplayTimeKey(){
        return "display_recommend_choice_time_1";
    }

    private String getChoiceCacheKey(){
        return "recommend_choice_cache_1";
    }

    /**
     * Example: a logged-out user gets sp_recommend_file_name, and a logged-in user with id 42 gets
     * sp_recommend_file_name_42. The same string is the database row key in fetchLabelTags.
     */
    private String getPrefFileName(){
        if (!AccountManager.getInstance().isLogin()){
            return "sp_recommend_file_name";
        }
        return "sp_recommend_file_name_" + AccountManager.getInstance().getUserId();
    }
}
