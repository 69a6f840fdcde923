package com.renvozo.library.account.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives an activity's base context the account SDK's locale (null keeps the context as it is).
 */
public class AccountSdkContextWrapper extends ContextWrapper {

    public AccountSdkContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        // With no locale or no context, the context is wrapped unchanged.
        if (locale == null || context == null) {
            return new AccountSdkContextWrapper(context);
        }
        // The current configuration is copied so only the locale differs and the context's own
        // configuration is left untouched.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new AccountSdkContextWrapper(context.createConfigurationContext(configuration));
    }
}
