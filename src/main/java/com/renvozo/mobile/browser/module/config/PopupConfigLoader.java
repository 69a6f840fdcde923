/*
 * Loads the popup name-list config over the network for ConfigManager. doLoad enqueues a
 * form-encoded request carrying the common params and parses the body with Gson into a
 * NameListPopupEntity. It passes only non-null entities that report isOk to setValue, which stores
 * them and notifies callbacks. The cache duration sets both the request cache and how long
 * BaseConfigLoader blocks another load.
 */
package com.renvozo.mobile.browser.module.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.lib.base.app.AppComponent;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.util.FormEncoder;
import com.renvozo.mobile.browser.lib.net.NetRequest;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.lib.net.api.ResponseConverter;
import com.renvozo.mobile.browser.lib.net.constant.CacheMode;
import com.renvozo.mobile.browser.module.config.TaskScheduler.ScheduledTask;
import com.renvozo.mobile.browser.module.config.entity.NameListPopupEntity;

class PopupConfigLoader extends BaseConfigLoader<NameListPopupEntity> {
    
    private static final String POPUP_URL = "api.example/name_list/popup.json";
    
    PopupConfigLoader(@NonNull ScheduledTask scheduledTask) {
        super(scheduledTask);
    }
    
    @Override
    int getType() {
        return ConfigType.POPUP_TYPE;
    }
    
    @Override
    long getCacheDuration() {
        // Two hours; the same figure throttles reloads in BaseConfigLoader.load.
        return 2 * 60 * 60 * 1000;
    }
    
    @Override
    void doLoad(@NonNull Context context) {
        // The common params go in the form body. The answer stays cached for the cache duration,
        // 7,200,000 ms; the request keeps the client's own timeouts.
        NetRequest netRequest = new NetRequest.NetRequestBuilder().setUrl(DebugConfig.resolveUrl(POPUP_URL))
                .addBodyParams(FormEncoder.buildCommonParams(new ArrayMap<String, String>()))
                .setRequestType(1)
                .setContentType("application/x-www-form-urlencoded")
                .setSkipUnchangedCallback(true)
                .setCacheDuration(getCacheDuration())
                .setCacheMode(CacheMode.CACHE_THEN_NETWORK)
                .setParser(new ResponseConverter<NameListPopupEntity>() {
                    @Override
                    public NameListPopupEntity convertResponseBody(String responseBody) {
                        return parseBody(responseBody);
                    }
    
                    @Override
                    public NameListPopupEntity defaultResponseBody() {
                        return emptyBody();
                    }
                    
                    public NameListPopupEntity parseBody(String body) {
                        Gson gson = new Gson();
                        NameListPopupEntity entity = gson.fromJson(body, NameListPopupEntity.class);
                        // A body that parses to null or fails isOk becomes null, and onFinished
                        // then ignores it, keeping any earlier value.
                        return (entity == null || !entity.isOk()) ? null : entity;
                    }
    
                    public NameListPopupEntity emptyBody() {
                        // There is no default entity, so a response without a usable body sets
                        // nothing.
                        return null;
                    }
                }).setCallback(new ResponseCallback<NameListPopupEntity>() {
                    @Override
                    public void onFinished(NetResponse<NameListPopupEntity> response) {
                        NameListPopupEntity popupEntity = response.getValue();
                        if (popupEntity != null) {
                            setValue(popupEntity);
                        }
                    }
                }).build();
        // Asynchronous: load returns with loading already set, before the result arrives.
        AppComponent.getInstance().getNetClient().enqueue(netRequest);
    }
    
}
