/*
 * Loads the popup name lists through ConfigManager from ModuleTestEnv's local server, which
 * answers the popup path with a white list and a black list. A callback bound to POPUP_TYPE before
 * initAll receives the parsed entity. The test checks that the request was a POST, what the black
 * list holds, and that getValue returns the same entity. It then checks that a second initAll
 * sends no further request.
 */
package com.renvozo.mobile.browser.module.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.annotation.NonNull;

import com.renvozo.mobile.browser.module.ModuleTestEnv;
import com.renvozo.mobile.browser.module.config.entity.NameListPopupEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;


@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void popupNameListsLoadFromServerAndReachCallbacks() throws Exception {
        // start() clears earlier routes, so only this answer is registered; every other path gets
        // the default body.
        ModuleTestEnv.Routes server = ModuleTestEnv.start().answer("/name_list/popup.json", "{\"meta\":{\"code\":0},\"response\":"
                + "{\"popup_white\":[\"good.example\"],\"popup_black\":[\"bad.example\"]}}");
        final AtomicReference<NameListPopupEntity> result = new AtomicReference<>();

        // bindCallback returns the manager, so initAll is chained onto it, with the callback
        // already bound when results arrive.
        ConfigManager.getInstance().bindCallback(ConfigType.POPUP_TYPE, new ConfigManager.ConfigCallback<NameListPopupEntity>() {
            @Override
            public void onResult(@NonNull NameListPopupEntity value) {
                result.set(value);
            }
        }).initAll(RuntimeEnvironment.getApplication());

        // await gives null after about 10 s without a result; entity would then be null and the
        // dereference below would fail.
        NameListPopupEntity entity = ModuleTestEnv.await(new Callable<NameListPopupEntity>() {
            @Override
            public NameListPopupEntity call() {
                return result.get();
            }
        });
        // request waits for the first matching request and returns it as "METHOD path body", so
        // startsWith("POST") checks the method.
        assertTrue(server.request("/name_list/popup.json").startsWith("POST"));
        assertEquals(Arrays.asList("bad.example"), entity.getResponse().getPopup_black());
        assertEquals(entity, ConfigManager.getInstance().getValue(ConfigType.POPUP_TYPE));
        // A second initAll within the cache time asks the server nothing.
        ConfigManager.getInstance().initAll(RuntimeEnvironment.getApplication());
        // count does not wait, so it sees only requests already received.
        assertEquals(1, server.count("/name_list/popup.json"));
    }
}
