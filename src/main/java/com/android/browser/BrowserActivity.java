package com.android.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renvozo.mobile.browser.MeituComboViewActivity;
import com.renvozo.mobile.browser.MeituPhoneUi;
import com.renvozo.mobile.browser.guide.GuideHelper;
import com.renvozo.mobile.browser.module.home.HomePreLoader;
import com.renvozo.mobile.browser.push.PushAction;
import com.renvozo.mobile.browser.push.PushHelper2;

/**
 * The browser's main window. A plain launch shows a placeholder first and builds the window on
 * the next turn of the main loop (HomePreLoader), so the splash ad can show over it.
 */
public class BrowserActivity extends FragmentActivity {

    private HomePreLoader preLoader;
    private Controller controller;
    private MeituPhoneUi ui;
    private boolean started;
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the preloader runs here. Controller and ui stay null until onRealCreate, which is
        // why later callbacks check them.
        preLoader = new HomePreLoader(this, savedInstanceState);
        preLoader.preload();
    }

    /** Builds the window: the controller with its first tab, the phone UI, then the intent's request. */
    public void onRealCreate(Bundle savedInstanceState) {
        controller = new Controller(this);
        ui = new MeituPhoneUi(this, controller);
        controller.setUi(ui);
        // The push is handled before controller.start, so a push that becomes a page to view is
        // already in the intent start reads.
        handlePush(getIntent());
        controller.start(getIntent());
        ui.checkPushRequests();
        // started and resumed record lifecycle calls that came before the ui existed. Replaying
        // them here brings the ui in step.
        if (started) {
            ui.onStart();
        }
        if (resumed) {
            ui.onResume();
        }
    }

    /** The home header has its links: the placeholder can go. */
    public void onHomeHeaderLoaded() {
        preLoader.onHomePageReady();
    }

    public Controller getController() {
        return controller;
    }

    public MeituPhoneUi getUi() {
        return ui;
    }

    /**
     * A push opens its screen, or turns the intent into the page to view (which the controller
     * then opens).
     */
    private void handlePush(Intent intent) {
        PushAction.fromIntent(intent).handle(this);
        PushHelper2.getInstance().handleClick(this, intent, intent.getStringExtra(PushHelper2.KEY_PUSH_ID));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Before onRealCreate there is no controller: the new intent is only stored with
        // setIntent, and start reads it later.
        if (controller != null) {
            handlePush(intent);
            controller.handleIntent(intent);
            ui.checkPushRequests();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MeituComboViewActivity.REQUEST_OPEN_URL && resultCode == RESULT_OK
                && data != null && controller != null) {
            controller.openUrl(data.getStringExtra(MeituComboViewActivity.EXTRA_URL), false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        if (ui != null) {
            ui.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (ui != null) {
            ui.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Cleared here so that a later onRealCreate does not replay a resume or start that is
        // already over.
        resumed = false;
        if (ui != null) {
            ui.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        started = false;
        if (ui != null) {
            ui.onStop();
        }
        super.onStop();
    }

    /** The first-run guide shows once the window has focus. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && ui != null) {
            GuideHelper.showIfNeeded(this);
        }
    }

    @Override
    public void onBackPressed() {
        // With no ui yet, back goes straight to the default and closes the window.
        if (ui != null) {
            if (ui.onBackKey()) {
                return;
            }
            // The ui did not use the key: back steps through the tab's history (its first page
            // goes to the home page) before the window closes.
            BrowserTab tab = controller.getCurrentTab();
            if (tab != null && tab.canGoBack()) {
                tab.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // preLoader is set in onCreate, so it exists here even if the window was never built.
        preLoader.onDestroy();
        if (ui != null) {
            ui.onDestroy();
        }
        super.onDestroy();
    }
}
