/*
 * Builds the main settings page. Two switches read their state from the browser and ad-block
 * settings and write changes back. Four rows each open BrowserSettingsActivity with a module type
 * and the row's text as its title. The fragment itself listens to both switches and all four rows,
 * so onCheckedChanged and onClick tell them apart by view id. onCreateView hands its arguments and
 * an AspectJ join point to SettingPreferencesFactory and returns what its run gives; the view
 * steps are in onCreateViewAroundBody.
 */
package com.renvozo.mobile.browser.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.browser.BrowserSettings;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.adblock.AdBlockManager;
import com.renvozo.mobile.browser.module.settings.BrowserSettingsActivity;
import com.renvozo.mobile.browser.module.settings.SettingsFragmentRegistry;
import com.renvozo.mobile.browser.module.settings.SettingsFragmentRegistry.ModuleType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The settings page the menu opens (BrowserSettingsActivity's default module): the push and ad
 * filter switches, and the rows that open the search engine, website settings, feedback and about
 * pages, each in BrowserSettingsActivity under the row's text as title.
 */
public class MeituSettingPreferencesFragment extends Fragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    // The static part is built once at class load and reused for every view.
    private static final JoinPoint.StaticPart createViewJoinPoint = new Factory("MeituSettingPreferencesFragment.java",
            MeituSettingPreferencesFragment.class).makeSJP("method-execution", "1", "onCreateView",
            "com.renvozo.mobile.browser.preferences.MeituSettingPreferencesFragment",
            "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
            "inflater:container:savedInstanceState", "", "android.view.View", 0);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(createViewJoinPoint, this, this, new Object[]{inflater, container, savedInstanceState});
        // The array order (fragment, inflater, container, bundle, join point) matches the
        // parameters of onCreateViewAroundBody.
        return (View) new SettingPreferencesFactory(new Object[]{this, inflater, container, savedInstanceState, joinPoint}).run(null);
    }

    static final View onCreateViewAroundBody(MeituSettingPreferencesFragment fragment, LayoutInflater inflater,
                                             ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        View view = inflater.inflate(R.layout.settings_preferences, container, false);
        CompoundButton push = (CompoundButton) view.findViewById(R.id.sw_push);
        // Each switch gets its stored state before its listener is attached, so the initial
        // setChecked does not trigger a write back.
        push.setChecked(BrowserSettings.getInstance().isPushEnabled());
        push.setOnCheckedChangeListener(fragment);
        CompoundButton adFilter = (CompoundButton) view.findViewById(R.id.sw_ad_filter);
        // An unsupported ad filter only hides the switch; it is still initialised and wired.
        adFilter.setVisibility(BrowserSettings.getInstance().isAdFilterSupported() ? View.VISIBLE : View.GONE);
        adFilter.setChecked(AdBlockManager.getInstance().isAdBlockEnabled());
        adFilter.setOnCheckedChangeListener(fragment);
        for (int row : new int[]{R.id.tv_search_engine, R.id.tv_website_settings, R.id.tv_feedback, R.id.tv_about}) {
            // Each of these ids must be a TextView in the layout, because onClick casts the row
            // and reads its text as the page title.
            view.findViewById(row).setOnClickListener(fragment);
        }
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Any switch other than the push one is treated as the ad filter, since only these two
        // switches get this listener.
        if (button.getId() == R.id.sw_push) {
            BrowserSettings.getInstance().setPushEnabled(checked);
        } else {
            AdBlockManager.getInstance().setAdBlockEnabled(checked);
            // The new flag is stored first and reloadAdFilter runs after it, so a reload that
            // reads the flag sees the new value.
            BrowserSettings.getInstance().reloadAdFilter();
        }
    }

    @Override
    public void onClick(View row) {
        int module;
        switch (row.getId()) {
            case R.id.tv_search_engine:
                module = ModuleType.TYPE_SEARCH_ENGINE;
                break;
            case R.id.tv_website_settings:
                module = ModuleType.TYPE_WEBSITE_SETTINGS;
                break;
            case R.id.tv_feedback:
                module = ModuleType.TYPE_FEEDBACK;
                break;
            default:
                // The default branch covers tv_about, and any other id would also open the about
                // page.
                module = ModuleType.TYPE_ABOUT;
                break;
        }
        // The row's own text travels as EXTRA_TITLE, so the title follows the label shown in the
        // layout.
        startActivity(new Intent(getActivity(), BrowserSettingsActivity.class)
                .putExtra(ModuleType.EXTRA_MODULE, module)
                .putExtra(SettingsFragmentRegistry.EXTRA_TITLE, ((TextView) row).getText().toString()));
    }
}
