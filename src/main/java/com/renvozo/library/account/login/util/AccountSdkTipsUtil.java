/*
 * Builds the clickable consent sentence shown under the login forms and sends taps on its links to
 * web pages. initTips and initCMCCTips set a TextView's text to the SpannableString from getSpan
 * or getCMCCSpan, then install LinkMovementMethod; without it the spans would be drawn but would
 * never get clicks. Each span is placed at the last occurrence of its link text in the full
 * sentence. Its listener checks connectivity before opening a page and shows a network-error toast
 * otherwise. The int type given when a span is made is the only thing that decides which page a
 * tap opens.
 */
package com.renvozo.library.account.login.util;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.login.widget.AccountSdkClickableBaseSpan;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkAgreementUtils;
import com.renvozo.library.account.util.AccountSdkNetUtils;

public class AccountSdkTipsUtil {

    /**
     * Evaluated once, when the class is first initialized, so it keeps the language and host
     * client id of that moment; openUrlPortrait appends it to AGREEMENT_URL and PRIVACY_URL.
     */
    public static final String URL_PARAM = "?language=" + AccountLanauageUtil.getAppContextLanguage() + "&client_id=" + AccountSdk.getHostClientId();
    public static final String AGREEMENT_URL = "https://account.vendor.example/agreement";
    public static final String PRIVACY_URL = "https://account.vendor.example/privacy";
    public static final String CCC_AGREEMENT_URL = "http://wap.cmpassport.com/resources/html/contract.html";
    /**
     * Not a full URL but a fragment route, passed as the last argument of startAccountFunction
     * when the type 1 span of the CMCC tips is tapped.
     */
    public static final String MEITU_AGREEMENT_URL = "#!/client/dispatch?action=service_agreement";

    /**
     * 登录协议提示处理
     *
     * @param activity
     * @param txt_login_tips
     */
    public static void initTips(final Activity activity, TextView txt_login_tips) {
        txt_login_tips.setText(getSpan(activity));
        txt_login_tips.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the TextView from painting a coloured block behind a link
        // while it is pressed.
        txt_login_tips.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
    }

    public static SpannableString getSpan(final Activity activity) {
        // The rule string takes one format argument: an empty string by default, or the
        // host-supplied agreement text plus the separator 、 so that it reads as the first of the
        // listed documents.
        String rule = String.format(activity.getResources().getString(R.string.accountsdk_login_rule_tips), "");
        String agreement_second = "";
        if (!TextUtils.isEmpty(AccountSdkAgreementUtils.getAgreementText(activity))) {
            rule = String.format(activity.getResources().getString(R.string.accountsdk_login_rule_tips), AccountSdkAgreementUtils.getAgreementText(activity) + "、");
            agreement_second = AccountSdkAgreementUtils.getAgreementText(activity);
        }

        String agreement_fitst = activity.getResources().getString(R.string.accountsdk_login_agreement);
        String privacy = activity.getResources().getString(R.string.accountsdk_login_privacy);
        SpannableString spannableString = new SpannableString(rule);
        // The host agreement gets a type 1 span only when its text is non-empty; the built-in
        // agreement and privacy texts always get types 2 and 3.
        if (!TextUtils.isEmpty(agreement_second)) {
            setSpanString(activity, spannableString, rule, agreement_second, 1);
        }
        setSpanString(activity, spannableString, rule, agreement_fitst, 2);
        setSpanString(activity, spannableString, rule, privacy, 3);
        return spannableString;
    }

    /**
     * 点击span文字,跳转对应界面
     *
     * @param activity
     * @param spannableString
     * @param fullContent
     * @param clickContent
     * @param type            1.用户协议 2.美图协议 3.隐私政策
     */
    public static void setSpanString(final Activity activity, SpannableString spannableString, final String fullContent, String clickContent, final int type) {
        // lastIndexOf picks the final occurrence, so if the link text also appears earlier in the
        // sentence only the last one becomes clickable. Example: fullContent "Read X and Y" with
        // clickContent "Y" gives start 11 and end 12.
        final int start = fullContent.lastIndexOf(clickContent);
        final int end = fullContent.lastIndexOf(clickContent) + clickContent.length();

        // A configured agreement colour of 0 counts as unset and falls back to the
        // account_color_2C2E30 resource.
        spannableString.setSpan(new AccountSdkClickableBaseSpan(AccountSdkAgreementUtils.getAgreementColor() != 0 ? AccountSdkAgreementUtils.getAgreementColor() : activity.getResources().getColor(R.color.account_color_2C2E30), new AccountSdkClickableBaseSpan.OnClickListener<AccountSdkClickableBaseSpan>() {
            @Override
            public void onClick(View widget, AccountSdkClickableBaseSpan span) {
                // 跳转到对应界面
                if (AccountSdkNetUtils.canNetworking(activity)) {
                    openUrlPortrait(activity, type);
                } else {
                    // The toast is posted through runOnUiThread so that it is shown on the main
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getResources().getString(R.string.accountsdk_error_network), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 跳转协议
     *
     * @param activity
     * @param type     1.用户协议 2.美图协议 3.隐私政策
     */
    public static void openUrlPortrait(Activity activity, int type) {
        // The keyboard is closed before any branch runs, so it is still hidden when no page opens:
        // a type outside 1 to 3, or type 1 with an empty host URL.
        AccountSdkLoginUtil.closeKeyboard(activity);
        if (type == 1) {
            if (!TextUtils.isEmpty(AccountSdkAgreementUtils.getAgreementUrl())) {
                AccountSdkWebViewActivity.openUrl(activity, AccountSdkAgreementUtils.getAgreementUrl());
            }
        } else if (type == 2) {
            AccountSdkWebViewActivity.openUrl(activity, AGREEMENT_URL + URL_PARAM);
        } else if (type == 3) {
            AccountSdkWebViewActivity.openUrl(activity, PRIVACY_URL + URL_PARAM);
        }

    }

    /**
     * 运营商隐私协议提示处理
     *
     * @param activity
     * @param txt_login_tips
     */
    public static void initCMCCTips(final Activity activity, TextView txt_login_tips) {
        txt_login_tips.setText(getCMCCSpan(activity));
        txt_login_tips.setMovementMethod(LinkMovementMethod.getInstance());
        txt_login_tips.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
    }

    public static SpannableString getCMCCSpan(final Activity activity) {
        String rule_tips = activity.getResources().getString(R.string.accountsdk_login_cmcc_rule);
        // When AccountSdkLoginUtil.TYPE_DEFAULT is 0, the register wording replaces the login
        // wording; both are used as is, with no String.format.
        if (AccountSdkLoginUtil.TYPE_DEFAULT == 0) {
            rule_tips = activity.getResources().getString(R.string.accountsdk_register_cmcc_rule);
        }
        String meitu_agreement = activity.getResources().getString(R.string.accountsdk_login_meitu_agreement);
        String cmcc_agreement = activity.getResources().getString(R.string.accountsdk_login_cmcc_agreement);
        SpannableString spannableString = new SpannableString(rule_tips);
        // Types 1 and 2 here mean something different from getSpan's types; only
        // setCMCCSpanString's own listener acts on them.
        setCMCCSpanString(activity, spannableString, rule_tips, meitu_agreement, 1);
        setCMCCSpanString(activity, spannableString, rule_tips, cmcc_agreement, 2);
        return spannableString;
    }

    public static void setCMCCSpanString(final Activity activity, SpannableString spannableString, final String fullContent, String clickContent, final int type) {
        final int start = fullContent.lastIndexOf(clickContent);
        final int end = fullContent.lastIndexOf(clickContent) + clickContent.length();

        // Placement and colour follow the same rule as setSpanString, but the click is handled
        // inline instead of through openUrlPortrait, and the keyboard is closed only when the
        // network check passes.
        spannableString.setSpan(new AccountSdkClickableBaseSpan(AccountSdkAgreementUtils.getAgreementColor() != 0 ? AccountSdkAgreementUtils.getAgreementColor() : activity.getResources().getColor(R.color.account_color_2C2E30), new AccountSdkClickableBaseSpan.OnClickListener<AccountSdkClickableBaseSpan>() {
            @Override
            public void onClick(View widget, AccountSdkClickableBaseSpan span) {
                if (AccountSdkNetUtils.canNetworking(activity)) {
                    // 跳转到对应界面
                    AccountSdkLoginUtil.closeKeyboard(activity);
                    if (type == 1) {
                        // Opens the account page for the host client id with the fragment route
                        // instead of a full URL.
                        AccountSdkWebViewActivity.startAccountFunction(activity, AccountSdk.getHostClientId(), "", MEITU_AGREEMENT_URL);
                    } else if (type == 2) {
                        AccountSdkWebViewActivity.openUrl(activity, CCC_AGREEMENT_URL);
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getResources().getString(R.string.accountsdk_error_network), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
