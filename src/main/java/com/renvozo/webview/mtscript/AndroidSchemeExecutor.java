/*
 * Maps a URL from a page to a system activity by its scheme, comparing a lowercased copy so "TEL:"
 * matches like "tel:". An intent: URL is parsed into an Intent and stripped of explicit targets,
 * and a store page opens for its package when nothing handles it. tel: opens the dialer,
 * mailto:/sms:/smsto: a compose screen, and market: a view. Any other scheme returns false so the
 * caller can handle the URL another way.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.utils.Utils;

/**
 * Hands the Android URL schemes (intent:, tel:, mailto:, sms:, market:) to the system.
 */
public class AndroidSchemeExecutor {
    private static final String TAG = "AndroidSchemeExecutor";

    /**
     * @return true when url has one of these schemes (it is then consumed)
     */
    public static boolean execute(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("intent:")) {
            Intent intent;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (Exception e) {
                Utils.e(TAG, "bad intent url " + url);
                // A malformed intent: URL still counts as handled, so it is not loaded as a page.
                return true;
            }
            // A page may only start what a browser link may start.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With component and selector cleared, the system resolves the intent by action, data
            // and categories alone, so the URL cannot name an activity directly.
            intent.setComponent(null);
            intent.setSelector(null);
            // When no activity takes the intent and it names a package, such as an app that is not
            // installed, the store page for that package is shown instead.
            if (!startActivity(context, intent) && !TextUtils.isEmpty(intent.getPackage())) {
                Utils.startAppMarket(context, intent.getPackage());
            }
            return true;
        }
        if (lower.startsWith("tel:")) {
            // ACTION_DIAL only fills in the dialer; placing the call is left to the user.
            startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            return true;
        }
        if (lower.startsWith("mailto:") || lower.startsWith("sms:") || lower.startsWith("smsto:")) {
            startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
            return true;
        }
        if (lower.startsWith("market:")) {
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        return false;
    }

    public static boolean executeActionView(Context context, String url) {
        // No scheme check here: any URL is handed to ACTION_VIEW, and the result tells whether an
        // activity took it.
        return startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static boolean startActivity(Context context, Intent intent) {
        // An Activity context can start into its own task; any other context needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Utils.e(TAG, "no activity for " + intent);
            return false;
        }
    }
}
