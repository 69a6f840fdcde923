/*
 * Builds a radio group with one button per name in SearchEngines.NAMES, checks the button whose
 * name equals the stored engine name, and saves the name of any button the user checks.
 * onCreateView packs its arguments into an AspectJ join point and returns the view that
 * SearchEngineSettingsFactory's run gives. The inflating and wiring steps are in
 * onCreateViewAroundBody.
 */
package com.renvozo.mobile.browser.preferences;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.browser.BrowserSettings;
import com.android.browser.SearchEngines;
import com.renvozo.browser.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Picks the search engine the search box uses: one choice for each engine SearchEngines knows.
 */
public class MeituSearchEngineSettings extends Fragment {

    // The static part is built once at class load and reused for every view.
    private static final JoinPoint.StaticPart createViewJoinPoint = new Factory("MeituSearchEngineSettings.java",
            MeituSearchEngineSettings.class).makeSJP("method-execution", "1", "onCreateView",
            "com.renvozo.mobile.browser.preferences.MeituSearchEngineSettings",
            "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
            "inflater:container:savedInstanceState", "", "android.view.View", 0);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(createViewJoinPoint, this, this, new Object[]{inflater, container, savedInstanceState});
        // The array order (fragment, inflater, container, bundle, join point) matches the
        // parameters of onCreateViewAroundBody.
        return (View) new SearchEngineSettingsFactory(new Object[]{this, inflater, container, savedInstanceState, joinPoint}).run(null);
    }

    static final View onCreateViewAroundBody(MeituSearchEngineSettings fragment, LayoutInflater inflater,
                                             ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        View view = inflater.inflate(R.layout.settings_search_engine, container, false);
        RadioGroup engines = (RadioGroup) view.findViewById(R.id.rg_search_engine);
        String current = BrowserSettings.getInstance().getSearchEngineName();
        for (String name : SearchEngines.NAMES) {
            RadioButton engine = new RadioButton(inflater.getContext());
            engine.setText(name);
            // The group gives each button an id as it is added.
            engines.addView(engine);
            // When no name equals the stored one, no button starts checked.
            engine.setChecked(name.equals(current));
        }
        // The listener is attached after the loop, so the initial setChecked calls do not write
        // the setting back.
        engines.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The button's text is the engine name set in the loop, so it is stored unchanged.
                RadioButton engine = (RadioButton) group.findViewById(checkedId);
                BrowserSettings.getInstance().setSearchEngineName(engine.getText().toString());
            }
        });
        return view;
    }
}
