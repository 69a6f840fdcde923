/*
 * Hosts one settings page, chosen by an int extra in the launching intent. onCreate drops the
 * window title and tints the status bar, both before super.onCreate and setContentView. It then
 * fills the title bar from the title extra and asks findOrCreateFragment for the page. That method
 * first reuses a fragment already attached under the type's tag; otherwise it looks up a class in
 * SettingsFragmentRegistry and builds it through its no-arg constructor. Night mode from
 * DayNightManager picks both the background colour and the status bar style.
 */
package com.renvozo.mobile.browser.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.sliding.MeituSlideBaseActivity;
import com.renvozo.mobile.browser.lib.common.util.StatusBarUtils;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

public class BrowserSettingsActivity extends MeituSlideBaseActivity {
    private static final String TAG_PREFIX = "Tag_Settings_";

    @Override
    public int onGetBackgroundColor() {
        if (DayNightManager.getInstance().isNightMode()) {
            return getResources().getColor(R.color.browser_title_bar_bg_night);
        } else {
            return super.onGetBackgroundColor();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // requestFeature has to run before any content is added to the window, so it comes before
        // setContentView; called later, the framework throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(0);
        StatusBarUtils.tintStatusBar(this, false);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.module_settings_layout);

        Intent intent = getIntent();
        // A missing extra falls back to 0, TYPE_DEFAULT, which the registry maps to the settings
        // page.
        int type = intent.getIntExtra(SettingsFragmentRegistry.ModuleType.EXTRA_MODULE, 0);
        String title = intent.getStringExtra(SettingsFragmentRegistry.EXTRA_TITLE);
        setTitleBar(title);

        // The fragment is null when the type has no registry entry or the class cannot be
        // instantiated, and the content frame is then left empty.
        Fragment fragment = findOrCreateFragment(type);
        if (null != fragment) {
            // commitNowAllowingStateLoss applies the replace at once, so the fragment is attached
            // before onCreate returns, and it does not throw if state was already saved.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment, getFragmentTag(type))
                    .commitNowAllowingStateLoss();
        }
    }

    @NonNull
    private String getFragmentTag(int type) {
        // One fixed tag per type, e.g. type 2 gives "Tag_Settings_2", so a recreated activity
        // finds the fragment the manager restored.
        return TAG_PREFIX + type;
    }

    /**
     * 设置标题栏标题
     */
    private void setTitleBar(String title) {
        TextView titleView = (TextView) findViewById(R.id.tv_title_bar_title);
        titleView.setText(title);
        findViewById(R.id.view_divide).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_title_bar_image_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private Fragment findOrCreateFragment(int type) {
        // After recreation the fragment manager has already restored the old fragment, and reusing
        // it here avoids a second copy of the same page.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag(type));

        if (null == fragment) {
            Class clazz = SettingsFragmentRegistry.getInstance().getFragmentClass(type);
            // The isAssignableFrom check makes the cast in instantiateFragment hold for any class
            // the registry returns.
            if (null != clazz && Fragment.class.isAssignableFrom(clazz)) {
                Fragment f = instantiateFragment(clazz);
                if (null != f) {
                    fragment = f;
                }
            }
        }

        return fragment;
    }

    private Fragment instantiateFragment(Class clazz) {
        try {
            // newInstance needs an accessible no-arg constructor; if it is missing or
            // inaccessible, the exception is printed and null comes back.
            return (Fragment) clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected boolean isWhiteStatusBar() {
        // Returns true only in night mode, in step with the night background colour from
        // onGetBackgroundColor.
        return DayNightManager.getInstance().isNightMode();
    }
}
