/*
 * Shows one button that removes all cookies, deletes all web storage and clears the browser cache,
 * then shows a toast. onCreateView does not inflate anything itself. It builds a JoinPoint for the
 * call, hands its arguments and that join point to a WebsiteSettingsFactory, and returns what
 * run(null) gives, cast to View. onCreateViewAroundBody holds the actual inflation and button
 * wiring.
 */
package com.renvozo.mobile.browser.preferences;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.browser.BrowserSettings;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.webkit.CookieManagerWrapper;
import com.renvozo.mobile.browser.lib.webkit.WebStorageManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Website settings: clears what the web view keeps for sites (cookies, web storage, cache).
 */
public class MeituWebsiteSettingsFragment extends Fragment {

    // The static part is built once at class load and reused for every view.
    private static final JoinPoint.StaticPart createViewJoinPoint = new Factory("MeituWebsiteSettingsFragment.java",
            MeituWebsiteSettingsFragment.class).makeSJP("method-execution", "1", "onCreateView",
            "com.renvozo.mobile.browser.preferences.MeituWebsiteSettingsFragment",
            "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
            "inflater:container:savedInstanceState", "", "android.view.View", 0);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment is recorded as both this and target, with the three arguments in the order
        // of the signature string above.
        JoinPoint joinPoint = Factory.makeJP(createViewJoinPoint, this, this, new Object[]{inflater, container, savedInstanceState});
        // The array order is fragment, inflater, container, savedInstanceState, joinPoint, which
        // matches the parameters of onCreateViewAroundBody.
        return (View) new WebsiteSettingsFactory(new Object[]{this, inflater, container, savedInstanceState, joinPoint}).run(null);
    }

    static final View onCreateViewAroundBody(MeituWebsiteSettingsFragment fragment, LayoutInflater inflater,
                                             ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.settings_website, container, false);
        view.findViewById(R.id.btn_clear_site_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three stores are cleared in turn, and the toast appears only after all three
                // calls return.
                CookieManagerWrapper.getInstance().removeAllCookies();
                WebStorageManager.getInstance().deleteAllData();
                BrowserSettings.getInstance().clearCache();
                Toast.makeText(v.getContext(), R.string.settings_site_data_cleared, Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }
}
