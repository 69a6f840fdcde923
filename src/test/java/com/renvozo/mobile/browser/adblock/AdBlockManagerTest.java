/*
 * Checks that AdBlockManager turns on ad filtering in the web view settings and fetches its rules
 * in two requests: a config call that names a version and a download URL, then the rule file
 * itself. DebugConfig points the manager at a local MockWebServer, and a recording subclass of
 * ExtensionSettingsWrapper captures what the manager sets. The file is saved as adblock_<version>
 * in the files dir and the version is stored in preferences. A second apply must hand over that
 * file's path without contacting the server again.
 */
package com.renvozo.mobile.browser.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;
import com.renvozo.mobile.browser.lib.webkit.ExtensionSettingsWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AdBlockManagerTest {
    private final MockWebServer server = new MockWebServer();

    /** Records what the manager tells the web view settings. */
    private static class RecordingSettings extends ExtensionSettingsWrapper {
        boolean enabled;
        String ruleFile;

        /**
         * No real settings object is wrapped, because both overridden methods only record their
         * argument.
         */
        RecordingSettings() {
            super(null);
        }

        @Override
        public boolean setAdfilterEnabled(boolean enable) {
            enabled = enable;
            return true;
        }

        @Override
        public boolean setAdfilterRuleFile(String jsonFile) {
            ruleFile = jsonFile;
            return true;
        }
    }

    @After
    public void tearDown() throws Exception {
        // Clears the debug server so that later tests do not send their requests to this shut-down
        // mock server.
        DebugConfig.setServer(null);
        server.shutdown();
    }

    @Test
    public void theDailyRuleFileIsDownloadedAndGivenToTheWebView() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/name_list/blocked_ad_file.json")) {
                    // The download URL points back at this same server, so the rule file request
                    // is also answered by this dispatcher.
                    return new MockResponse().setBody("{\"response\":{\"version\":3,\"name\":\"rules\",\"url\":\""
                            + server.url("/rules.json") + "\"}}");
                }
                // Every other path, including /rules.json, gets a one-entry JSON list as the rule
                // file.
                return new MockResponse().setBody("[\"ads.example\"]");
            }
        });
        server.start();
        final Application app = RuntimeEnvironment.getApplication();
        DebugConfig.setServer(server.url("/").toString());
        RecordingSettings settings = new RecordingSettings();

        AdBlockManager.getInstance().applyAdBlock(settings);
        // Filtering is enabled on the first apply straight away, before the rule download has
        // finished.
        assertTrue(settings.enabled);
        File rules = new File(app.getFilesDir(), "adblock_3");
        // The stored version reaching 3 marks the end of the download; the loop polls for up to
        // 200 rounds of 20 ms, idling the main looper each round.
        for (int i = 0; i < 200 && PreferenceStore.getInstance()
                .getLong("com.renvozo.mobile.browser.ad_block", "ad_block_file_version", 0L) != 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(rules.exists());
        // Two requests in total: one for the config and one for the rule file.
        assertEquals(2, server.getRequestCount());

        AdBlockManager.getInstance().applyAdBlock(settings);
        // With version 3 already stored, the second apply passes the saved file's path to the
        // settings, and the unchanged request count shows it made no further request.
        assertEquals(rules.getAbsolutePath(), settings.ruleFile);
        assertEquals(2, server.getRequestCount());
    }
}
