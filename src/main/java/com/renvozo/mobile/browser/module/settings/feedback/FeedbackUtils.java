/*
 * Static helpers used by the presenter, the submitter and the view holder. They build the report
 * body parameters, choose the report URL, render the group number as a clickable, colored span,
 * and copy it to the clipboard. All state is constant, so the methods can be called in any order.
 */
package com.renvozo.mobile.browser.module.settings.feedback;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.common.util.AppInfo;
import com.renvozo.mobile.browser.lib.common.util.FormEncoder;
import com.renvozo.mobile.browser.lib.common.util.StringUtils;

import java.util.Map;

class FeedbackUtils {

    private static final String CONTENT_KEY = "content";
    private static final String CONTACT_KEY = "contact";
    private static final String IP_KEY = "ip";

    /**
     * Content is base64-encoded through StringUtils, contact goes in as typed, and the device IP
     * is URL-encoded. The map is then handed to FormEncoder.buildCommonParams, and its result, not
     * this map, is what the request sends.
     */
    public static Map<String, String> buildReportParams(FeedbackForm form) {
        Map<String, String> params = new ArrayMap<>();
        params.put(CONTENT_KEY, StringUtils.base64EncodeWithUrl(form.getContent(), true));
        params.put(CONTACT_KEY, form.getContact());
        params.put(IP_KEY, StringUtils.urlEncode(AppInfo.getIpAddress(AppContextProvider.getContext())));
        return FormEncoder.buildCommonParams(params);
    }

    private static final String REPORT_PATH = "/feedback/report.json";

    private static final String BROWSER_BASE_URL = "https://browser.example";
    private static final String PREBROWSER_BASE_URL = "http://prebrowser.example";

    public static String getReportUrl() {
        // The custom-environment flag selects the alternate base. Either way, the path is appended
        // first and the full string then passes through DebugConfig.resolveUrl.
        String baseUrl = DebugConfig.isCustomEnvironment() ? PREBROWSER_BASE_URL : BROWSER_BASE_URL;
        return DebugConfig.resolveUrl(baseUrl.concat(REPORT_PATH));
    }

    private static final String QQ_GROUP = "123456789";

    /**
     * Both spans cover the whole number. LinkMovementMethod is what lets the ClickableSpan receive
     * taps. append adds after existing text, so a second call would show the number twice.
     */
    public static void appendQqGroup(TextView textView, ClickableSpan clickableSpan) {
        SpannableString qqGroup = new SpannableString(QQ_GROUP);
        qqGroup.setSpan(clickableSpan, 0, qqGroup.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        qqGroup.setSpan(new ForegroundColorSpan(AppContextProvider.getContext().getResources().getColor(R.color.lib_common_browser_colorAccent)), 0, qqGroup.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.append(qqGroup);
    }

    /**
     * Returns false only when the system returns no clipboard service. The clip is given a null
     * label, with QQ_GROUP as its text.
     */
    public static boolean copyQqGroup(Context context) {
        boolean copied = false;
        ClipData clip = ClipData.newPlainText(null, QQ_GROUP);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            copied = true;
        }
        return copied;
    }
}
