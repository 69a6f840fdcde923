/*
 * Maps module type ints to the fragment class that shows each settings page, and defines the
 * intent extra keys the settings activity reads. The table is filled once in the private
 * constructor and only read after that. A lazily created single instance serves every lookup.
 */
package com.renvozo.mobile.browser.module.settings;

import android.support.v4.util.ArrayMap;

import com.renvozo.mobile.browser.module.settings.about.BrowserAboutFragment;
import com.renvozo.mobile.browser.module.settings.feedback.BrowserFeedbackFragment;
import com.renvozo.mobile.browser.preferences.MeituSearchEngineSettings;
import com.renvozo.mobile.browser.preferences.MeituSettingPreferencesFragment;
import com.renvozo.mobile.browser.preferences.MeituWebsiteSettingsFragment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

public class SettingsFragmentRegistry {
    public static final String EXTRA_TITLE = "title";

    /**
     * SOURCE retention drops the annotation at compile time; it only groups the constants and
     * marks fields and parameters that take a module type.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    public @interface ModuleType {
        public static final String EXTRA_MODULE = "module";
        // Zero is also the fallback of getIntExtra when no module is given, so a missing extra
        // opens this page.
        public static final int TYPE_DEFAULT = 0;
        /**
         * 意见反馈
         */
        public static final int TYPE_FEEDBACK = 1;
        /**
         * 关于
         */
        public static final int TYPE_ABOUT = 2;
        public static final int TYPE_SEARCH_ENGINE = 3;
        public static final int TYPE_WEBSITE_SETTINGS = 4;
    }

    public static SettingsFragmentRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Keys are the boxed ModuleType ints; each type maps to one class, and a later put for the
     * same key would replace the earlier one.
     */
    private final Map<Integer,Class> fragmentClasses = new ArrayMap<>();

    private SettingsFragmentRegistry() {
        fragmentClasses.put(ModuleType.TYPE_DEFAULT, MeituSettingPreferencesFragment.class);
        fragmentClasses.put(ModuleType.TYPE_FEEDBACK, BrowserFeedbackFragment.class);
        fragmentClasses.put(ModuleType.TYPE_ABOUT, BrowserAboutFragment.class);
        fragmentClasses.put(ModuleType.TYPE_SEARCH_ENGINE, MeituSearchEngineSettings.class);
        fragmentClasses.put(ModuleType.TYPE_WEBSITE_SETTINGS, MeituWebsiteSettingsFragment.class);
    }

    public Class getFragmentClass(int type) {
        // The int is boxed for the lookup, and a type with no entry, e.g. 5, yields null.
        return fragmentClasses.get(type);
    }

    /**
     * The holder class is only initialised on the first getInstance call, and JVM class
     * initialisation makes that single construction thread-safe.
     */
    private static class SingletonHolder {
        private static final SettingsFragmentRegistry INSTANCE = new SettingsFragmentRegistry();
    }
}
