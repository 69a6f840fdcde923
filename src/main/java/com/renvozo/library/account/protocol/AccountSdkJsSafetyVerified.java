/*
 * Handles a page's report that safety verification finished. The type comes from the script's JSON
 * model when a handler code exists, or else from the URI's type parameter, and dealJsWithAction
 * posts an AccountSafetyVerifiedEvent and then finishes the activity. getDispatchSafetyJsStr
 * separately builds the safety dispatch page URL from a type, level, ignore flag and optional
 * message.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.event.AccountSafetyVerifiedEvent;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsSafetyVerified extends AccountSdkJsFunDeal {

    private static final String TYPE = "type";

    @Override
    public void preProcess(Uri uri) {
    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        AccountSdkMTScript mtscript = new AccountSdkMTScript(activity, webView, uri);
        if (mtscript.hasHandlerCode()) {
            mtscript.processParams(mtscript.new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                protected void onReceiveValue(Model model) {
                    // A null model posts no event and leaves the activity open on this path.
                    if (model != null) {
                        dealJsWithAction(activity, model.type);
                    }
                }
            });
        } else {
            dealJsWithAction(activity, getParam(uri, TYPE));
        }
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    /**
     * Example: type "a", level 2, isBackToSafety true and an empty message give
     * "action=a&op_type=2&ignore=1". The dev URL takes precedence as the base, otherwise the
     * accessToken argument is used, and null is returned when both are empty.
     */
    public static String getDispatchSafetyJsStr(String type, boolean isBackToSafety, String message, int level, String accessToken, Context context) {
        String url = null;
        // The message part is appended only when the message is non-empty.
        String param = "action=" + type + "&op_type=" + level + "&ignore=" + (isBackToSafety ? 1 : 0) + (TextUtils.isEmpty(message) ? "" : "&message=" + message);
        if (!TextUtils.isEmpty(AccountSdkWebViewActivity.getDevUrl())) {
            url = AccountSdkWebViewActivity.getDevUrl() + "#!/safety/dispatch?" + param;
        } else if (!TextUtils.isEmpty(accessToken)) {
            url = accessToken + "#!/safety/dispatch?" + param;
        }
        return url;
    }

    private void dealJsWithAction(Activity activity, String type) {
        // The event is posted first, then the activity, when present, is finished.
        EventBus.getDefault().post(new AccountSafetyVerifiedEvent(type));
        if (activity != null) {
            activity.finish();
        }
    }

    public static class Model implements UnProguard {
        public String type;
    }

}
