/*
 * Turns an incoming broadcast into a command call. The scheme extra is looked up through
 * AccountSdkCommandData.setScheme, and that command's parser receives the data extra parsed as a
 * JSON object. Missing extras, unknown schemes and bad JSON end the call without effect; the last
 * two are logged.
 */
package com.renvozo.library.account.webauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.webauth.parse.AccountSdkBroadcastDataParse;
import com.renvozo.library.account.webauth.parse.AccountSdkCommandData;

import org.json.JSONObject;

/**
 * Takes the web-to-app account broadcasts (action {@link #ACTION}): extra "scheme" names the
 * command (AccountSdkCommandData: accountLoginConnect, accountWebOpenAppLogin), extra "data" is
 * its JSON, handed to the command's parser.
 */
public class AccountSdkBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.renvozo.library.account.WEB_BROADCAST";
    public static final String EXTRA_SCHEME = "scheme";
    public static final String EXTRA_DATA = "data";

    @Override
    public void onReceive(Context context, Intent intent) {
        String scheme = intent.getStringExtra(EXTRA_SCHEME);
        String data = intent.getStringExtra(EXTRA_DATA);
        // Both extras are required; either one missing or empty drops the broadcast silently.
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(data)) {
            return;
        }
        AccountSdkCommandData command = AccountSdkCommandData.setScheme(scheme);
        AccountSdkBroadcastDataParse parser = command == null ? null : command.getSchemeProcessor();
        if (parser == null) {
            AccountSdkLog.d("unknown account broadcast " + scheme);
            return;
        }
        try {
            // The parser's boolean result is ignored; JSON syntax errors and parser exceptions are
            // only logged.
            parser.parse(new JSONObject(data));
        } catch (Exception e) {
            AccountSdkLog.e(e.toString());
        }
    }
}
