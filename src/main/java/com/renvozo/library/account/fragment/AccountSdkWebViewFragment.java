/*
 * Hosts the account web page in a fragment and connects it to native screens. onCreateView settles
 * the client credentials, sets up the web view and one of two top bars, then starts
 * AccountReadDataTask. That task builds the JS init parameters on a pool thread and, back on the
 * main thread, passes them to the fragment and issues the first page request. The page drives
 * native work through command URLs, which progressJS hands to a protocol processor that calls back
 * into this fragment. Picker, crop and platform-login results arrive in onActivityResult and reach
 * the page as javascript: URLs. The flags mIsInitJs, mUrlWhenRelogin and mIsThirteenCertification
 * decide whether back and close go to the page or end the activity.
 */
package com.renvozo.library.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkCityBean;
import com.renvozo.library.account.bean.AccountSdkContryBean;
import com.renvozo.library.account.bean.AccountSdkMTAppClientInfo;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.photocrop.AccountSdkCropExtra;
import com.renvozo.library.account.photocrop.AccountSdkPhotoCropActivity;
import com.renvozo.library.account.photocrop.util.AccountSdkBitmapCropUtil;
import com.renvozo.library.account.protocol.AccountSdkCommandProtocol;
import com.renvozo.library.account.protocol.AccountSdkJsFunAccountSwitch;
import com.renvozo.library.account.protocol.AccountSdkJsFunDeal;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectCountryCodes;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectDate;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectRegion;
import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.AccountSSOQuery;
import com.renvozo.library.account.sso.AccountTokenBean;
import com.renvozo.library.account.sso.impl.AccountSSOFetchImpl;
import com.renvozo.library.account.util.AccountContentResolverUtils;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkAgreementUtils;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountSdkSecretUtil;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.library.account.util.AccountSdkWeakTargetAsyncTask;
import com.renvozo.library.account.widget.AccountSdkLoadingView;
import com.renvozo.library.account.widget.AccountSdkMDTopBarView;
import com.renvozo.library.account.widget.AccountSdkTopBar;
import com.renvozo.library.account.widget.AccountSdkWebView;
import com.renvozo.library.account.widget.date.AccountSdkDatePickerDialog;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.app.ResourcesUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.tencent.smtt.sdk.WebView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkWebViewFragment extends AbstractAccountSdkWebViewFragment implements View.OnClickListener, AccountSdkJsFunDeal.IDealCallback {

    public final static String FRAGMENT_TAG = AccountSdkWebViewFragment.class.getName();
    /**
     * Maps an AccountSdkPlatform ordinal to the request code of its latest login call, so a later
     * result can be matched to that call. Each new call for the same platform replaces the stored
     * code.
     */
    private SparseIntArray loginActionArray = new SparseIntArray();

    private AccountSdkTopBar mTopBar;
    private AccountSdkMDTopBarView mTopMDBar;
    private AccountSdkLoadingView mLoadingView;
    /**
     * Held so onDestroy can cancel the background parameter read if the fragment goes away first.
     */
    private AccountReadDataTask mReadDataTask;

    /**
     * Page URL captured when the page asks for relogin. It stays null until onJsRelogin runs, and
     * isReloginPageCurrent compares the live URL against it.
     */
    private String mUrlWhenRelogin = null;

    /**
     * Request code that onActivityResult forwards, together with the stored Google action id, to
     * the platform login listener.
     */
    public static final int RC_SIGN_IN = 9001;
    /**
     * Set once the page reports it is ready or finishes loading. Until then onCallJsActionBack
     * does not route back presses to the page.
     */
    private boolean mIsInitJs = false;

    /**
     * Stores the extra under the simple class name, so whatever reads the fragment arguments must
     * use that same key.
     */
    public static AccountSdkWebViewFragment newInstance(AccountSdkExtra extra) {
        AccountSdkWebViewFragment accountSdkWebViewFragment = new AccountSdkWebViewFragment();
        Bundle arg = new Bundle();
        arg.putParcelable(AccountSdkExtra.class.getSimpleName(), extra);
        accountSdkWebViewFragment.setArguments(arg);
        return accountSdkWebViewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.accountsdk_webview_fragment, container, false);

        mLoadingView = (AccountSdkLoadingView) root.findViewById(R.id.accountsdk_loading);

        // For local URLs the web view stays invisible while the loading view spins. It is revealed
        // only in onReadyShowWebView, and onCallPageFail only removes the spinner.
        AccountSdkWebView accountSdkWebView = (AccountSdkWebView) root.findViewById(R.id.accountsdk_scroll_webview);
        // Software layer rendering is forced when the UI manager reports no hardware support. A
        // failure to switch is only printed, so the view keeps its default layer.
        if (!AccountSdkUiManager.isSupportHardware()) {
            try {
                accountSdkWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mBaseExtra.mIsLocalUrl) {
            accountSdkWebView.setVisibility(View.INVISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
            if (AccountSdkUiManager.getAccountPageBackgroundResId() > 0) {
                root.findViewById(R.id.accountsdk_web_root_rl).setBackgroundColor(ResourcesUtils.getColor(AccountSdkUiManager.getAccountPageBackgroundResId()));
            }
        }
        // An empty client id falls back to the host id, so the equality check below never sees
        // null or empty.
        if (TextUtils.isEmpty(mBaseExtra.mCurClientId)) {
            mBaseExtra.mCurClientId = AccountSdk.getHostClientId();
        }
        // Any client id other than the app client key resets the app id and secret to the host's
        // pair. An id that matches neither the app key nor the host id is logged as a flow error
        // but handled the same way.
        if (!mBaseExtra.mCurClientId.equals(AccountSdk.getAppClientKey())) {
            if (!AccountSdk.isHostClientId(mBaseExtra.mCurClientId)) {
                AccountSdkLog.e("传入进来的curClientId不等于当前的又不等于宿主的，流程上有问题（宿主和组件来回跳了）");
            }
            AccountSdk.setAppClientId(AccountSdk.getHostClientId());
            AccountSdk.setAppClientSecret(AccountSdk.getHostClientSecret());
        }

        accountSdkWebView.setUseCompatibleMode(true);

        // The web view is initialised before the read task starts at the end of this method,
        // because that task's result is delivered to this fragment to make the first request.
        initWebview(accountSdkWebView);

        mTopBar = (AccountSdkTopBar) root.findViewById(R.id.accountsdk_topbar);
        mTopMDBar = (AccountSdkMDTopBarView) root.findViewById(R.id.accountsdk_topbar_md);

        mTopMDBar.setOnLeftClickListener(this);

        mTopMDBar.setOnRightClickListener(this);

        mTopMDBar.setOnRightTitleClickListener(this);

        // Only one top bar is shown. The material design bar also moves the web view below it
        // through a RelativeLayout rule, while the classic bar keeps the layout's own placement.
        if (AccountSdkUiManager.isSupportMaterialDesign()) {
            mTopBar.setVisibility(View.GONE);
            mTopMDBar.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)
                    accountSdkWebView.getLayoutParams();
            relativeLayoutParams.addRule(RelativeLayout.BELOW, mTopMDBar.getId());
            accountSdkWebView.setLayoutParams(relativeLayoutParams);

            MTAccount.OnTopBarMaterialDesignListener listener = AccountSdk.getDesignListener();
            if (listener != null) {
                listener.onDesign(getActivity(), mTopMDBar);
            }
        } else {
            mTopMDBar.setVisibility(View.GONE);
            mTopBar.setVisibility(View.VISIBLE);
        }

        // Without close support both close controls stay hidden, and showCloseButton never brings
        // them back.
        if (!AccountSdkUiManager.isSupportCloseWebView()) {
            mTopMDBar.hiddenRightView();
            mTopBar.hiddenLeftSubView();
        }

        mTopBar.setOnClickListener(this);
        mTopBar.setOnClickLeftSubListener(this);
        mTopBar.setOnClickRighTitleListener(this);
        // An invisible-activity extra hides the whole page, but loading still goes ahead.
        if (mBaseExtra.mIsInvisibleActivity) {
            root.setVisibility(View.INVISIBLE);
        }

        mReadDataTask = new AccountReadDataTask(this, mBaseExtra);
        mReadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading animation is restarted on every resume while the spinner is still visible.
        // onReadyShowWebView and onCallPageFail stop it for good.
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.start();
        }
    }

    /**
     * Returns true only when the URL's host maps to a protocol that has a processor. Each
     * processor gets this fragment as its callback before preProcess, process and afterProcess run
     * in that order. Empty URLs and unknown hosts return false.
     */
    @Override
    public boolean progressJS(String url) {
        boolean isProcess = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url.trim());
            AccountSdkCommandProtocol commandProtocol = AccountSdkCommandProtocol.setHost(uri.getHost());
            if (commandProtocol != null) {
                AccountSdkJsFunDeal deal = commandProtocol.getSchemeProcessor();
                if (deal != null) {
                    deal.setIDealCallback(this);
                    deal.preProcess(uri);
                    deal.process(uri, getActivity(), mWebView);
                    deal.afterProcess(uri);
                    isProcess = true;
                }
            }
        }
        return isProcess;
    }

    @Override
    public String getJSScheme() {
        return "mtcommand";
    }

    /**
     * The script string is loaded as a URL, so a javascript: prefix makes the web view run it in
     * the current page. Null or empty data and a missing web view are ignored.
     */
    @Override
    public void doJsPostMessage(String jsPostData) {
        if (mWebView != null && !TextUtils.isEmpty(jsPostData)) {
            AccountSdkLog.d(jsPostData);
            mWebView.loadUrl(jsPostData);
        }
    }

    /**
     * Each platform login method records the request code under the platform's ordinal, then
     * leaves the actual login to the host's listener, if one is registered. For Google the stored
     * code is read back when RC_SIGN_IN returns.
     */
    @Override
    public void QQLogin(int requestCode) {
        AccountSdkPlatform type = AccountSdkPlatform.QQ;
        loginActionArray.put(type.ordinal(), requestCode);
        MTAccount.OnPlatformLoginListener listener = AccountSdk.getPlatformLoginCallBack();
        if (listener != null) {
            listener.onPlatformLogin(getActivity(), mWebView, type, requestCode);
        }
    }

    @Override
    public void WeiBoLogin(int requestCode) {
        AccountSdkPlatform type = AccountSdkPlatform.SINA;
        loginActionArray.put(type.ordinal(), requestCode);
        MTAccount.OnPlatformLoginListener listener = AccountSdk.getPlatformLoginCallBack();
        if (listener != null) {
            listener.onPlatformLogin(getActivity(), mWebView, type, requestCode);
        }
    }

    @Override
    public void FaceBookLogin(int requestCode) {
        AccountSdkPlatform type = AccountSdkPlatform.FACEBOOK;
        loginActionArray.put(type.ordinal(), requestCode);
        MTAccount.OnPlatformLoginListener listener = AccountSdk.getPlatformLoginCallBack();
        if (listener != null) {
            listener.onPlatformLogin(getActivity(), mWebView, type, requestCode);
        }
    }

    @Override
    public void WeiXinLogin(int requestCode) {
        AccountSdkPlatform type = AccountSdkPlatform.WECHAT;
        loginActionArray.put(type.ordinal(), requestCode);
        MTAccount.OnPlatformLoginListener listener = AccountSdk.getPlatformLoginCallBack();
        if (listener != null) {
            listener.onPlatformLogin(getActivity(), mWebView, type, requestCode);
        }
    }

    @Override
    public void GoogleLogin(int requestCode) {
        AccountSdkPlatform type = AccountSdkPlatform.GOOGLE;
        loginActionArray.put(type.ordinal(), requestCode);
        MTAccount.OnPlatformLoginListener listener = AccountSdk.getPlatformLoginCallBack();
        if (listener != null) {
            listener.onPlatformLogin(getActivity(), mWebView, type, requestCode);
        }
    }

    /**
     * Both bars are updated, so the title is right whichever bar is visible.
     */
    @Override
    public void setWebViewTitle(String text) {
        mTopBar.setTitle(text);
        mTopMDBar.setTitle(text);
    }

    @Override
    public void setAccountSwitch(String screemName, String accountId, String sourceUid) {
        mTopBar.setRightTitle(screemName, accountId, sourceUid);
        mTopMDBar.setRightTitle(screemName, accountId, sourceUid);
    }

    @Override
    public void updateAccount(String screemName, String avatarUrl, String phone) {
        AccountSdkPersistentDataUtils.updateAccountList(screemName, avatarUrl, phone);
    }

    /**
     * The page's data is not used. The chosen code comes back in onActivityResult under request
     * code 17.
     */
    @Override
    public void selectCountryCallCodes(String data) {
        Intent intent = new Intent(getActivity(), AccountSdkMobilePhoneCodeActivity.class);
        startActivityForResult(intent, 17);
    }

    /**
     * The arguments are not used. The picked place returns under request code 16, where only the
     * levels present are sent back.
     */
    @Override
    public void selectRegion(String contry, String provinces, String city) {
        Intent intent = new Intent(getActivity(), AccountSdkChooseCityActivity.class);
        startActivityForResult(intent, 16);
    }

    /**
     * Opens the date picker on a date the page may pass as yyyy-MM-dd, for example 1990-05-17
     * gives year 1990, zero-based month 4 and day 17. Because day is parsed last, any parse
     * failure leaves year, month and day at today's values.
     */
    @Override
    public void selectDate(String data) {
        final Calendar calendar = Calendar.getInstance();

        int selectYear = calendar.get(Calendar.YEAR);
        int selectMonth = calendar.get(Calendar.MONTH);
        int selectDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (data != null && !data.equalsIgnoreCase("")) {
            try {
                selectYear = Integer.parseInt(data.substring(0, 4));
                selectMonth = Integer.parseInt(data.substring(5, 7)) - 1;
                selectDay = Integer.parseInt(data.substring(8));
            } catch (Exception e) {
                selectYear = calendar.get(Calendar.YEAR);
                selectMonth = calendar.get(Calendar.MONTH);
            }
        }

        AccountSdkDatePickerDialog.showDialog(getActivity(), selectYear, selectMonth, selectDay, new AccountSdkDatePickerDialog.OnSelectDateSubmitListener() {
            @Override
            public void onSubmit(int year, int month, int day) {
                // The selected and current dates are compared as strings. That ordering matches
                // date order only when both strings use the same padded widths, which is why both
                // are built through fillZero.
                String date = year + "-" + AccountSdkDatePickerDialog.fillZero(month, day, "-");
                String curDay = calendar.get(Calendar.YEAR) + "-" + AccountSdkDatePickerDialog.fillZero((calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH), "-");
                if (date.compareTo(curDay) > 0) {
                    toastOnUIThread(R.string.accountsdk_please_set_legal_date);
                } else {
                    // A future date only shows a toast. A valid one is sent back as the JS literal
                    // {date:'...'}.
                    String data = "{date:'" + date + "'}";
                    String jsData = getCmdJsPostData(AccountSdkJsFunSelectDate.mHandler, data);
                    doJsPostMessage(jsData);
                }
            }
        });
    }

    /**
     * Hardware back finishes the activity only when onBack does not consume it, and does nothing
     * once the fragment is detached.
     */
    @Override
    public void doKeyCodeBack() {
        if (getActivity() != null && !onBack()) {
            finishActivity();
        }
    }

    /**
     * Marks relogin and remembers the current URL so isReloginPageCurrent can spot this page
     * later. A URL containing refer clears the relogin flag again. History is cleared so going
     * back cannot return to pages from before the relogin.
     */
    @Override
    public void onJsRelogin() {
        mIsReLogin = true;
        if (mWebView != null) {
            mUrlWhenRelogin = mWebView.getUrl();
            if (!TextUtils.isEmpty(mUrlWhenRelogin)) {
                if (mUrlWhenRelogin.contains("refer")) {
                    mIsReLogin = false;
                }
            }
            mWebView.clearHistory();
        }
        AccountSdkLog.d("mIsReLogin true");
    }

    @Override
    public void onThirteenCertification() {
        mIsThirteenCertification = true;
    }

    /**
     * Reveals the web view and removes the spinner that onCreateView showed for local URLs. It
     * also lets back presses reach the page.
     */
    @Override
    public void onReadyShowWebView() {
        mIsInitJs = true;
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        if (mLoadingView != null) {
            mLoadingView.stop();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCallPageFail() {
        if (mLoadingView != null) {
            mLoadingView.stop();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Returning true swallows the press, and false lets the caller finish the activity. A press
     * within the isProcessing(300L) window is swallowed. Back finishes directly when the page is
     * not ready yet or is still the relogin page.
     */
    @Override
    public boolean onCallJsActionBack() {
        if (isProcessing(300L)) {
            return true;
        }

        if (!mIsInitJs) { //没有准备好直接退出
            return false;
        }

        if (isReloginPageCurrent()) {
            return false;
        }

        return super.onCallJsActionBack();
    }

    /**
     * 判断是否在重新登录界面上
     *
     * @return true 当前界面为重新登录界面 false 不为重新登录界面
     */
    private boolean isReloginPageCurrent() {
        // False until onJsRelogin has captured a URL, and false when the web view is gone.
        return mUrlWhenRelogin != null && mWebView != null && mUrlWhenRelogin.equals(mWebView.getUrl());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 352 is the crop request started by startCropImage and by the 369 and 370
        // branches, so each crop ends in the branch that sends the crop path to the page.
        if (requestCode == 680) {
            // sImagePath must already be set when this result arrives. If the path is empty or the
            // file does not exist, no crop starts.
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(sImagePath)) {
                startCropImage(sImagePath, 352);
            }
        } else if (requestCode == 681) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String filePath = AccountContentResolverUtils.getRealPathFromUri(getActivity(), data.getData());
                startCropImage(filePath, 352);
            }
        } else if (requestCode == 352) {
            if (resultCode == Activity.RESULT_OK) {
                MTCommandOpenAlbumScript.postImageInfoToH5(mWebView, AccountSdkBitmapCropUtil.getPhotoCropPath());
            }
        } else if (requestCode == 16) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                AccountSdkPlace place = (AccountSdkPlace) data.getSerializableExtra(AccountSdkChooseCityActivity.EXTRA_PLACE);
                if (place != null) {
                    AccountSdkCityBean city = new AccountSdkCityBean();
                    if (place.country != null) {
                        city.setCountry(place.country.id + "");
                        city.setCountry_str(place.country.name);
                    }
                    if (place.province != null) {
                        city.setProvince(place.province.id + "");
                        city.setProvince_str(place.province.name);
                    }
                    if (place.city != null) {
                        city.setCity(place.city.id + "");
                        city.setCity_str(place.city.name);
                    }
                    String jsData = getCmdJsPostData(AccountSdkJsFunSelectRegion.mHandler, AccountSdkJsonUtil.toJson(city));
                    doJsPostMessage(jsData);
                }
            }
        } else if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                AccountSdkMobileCodeBean code = (AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN");
                if (code != null) {
                    AccountSdkContryBean contry = new AccountSdkContryBean();
                    try {
                        contry.setCountry(Integer.parseInt(code.getCode()));
                        String jsData = getCmdJsPostData(AccountSdkJsFunSelectCountryCodes.mHandler, AccountSdkJsonUtil.toJson(contry));
                        AccountSdkLog.d(jsData);
                        doJsPostMessage(jsData);
                    } catch (Exception e) {
                        AccountSdkLog.d(e.toString());
                    }
                }
            }
        } else if (requestCode == 368) {
            if (resultCode == Activity.RESULT_OK) {
                MTCommandOpenAlbumScript.postImageInfoToH5(mWebView, AccountSdkBitmapCropUtil.getCameraCropPath());
            }
        } else if (requestCode == 369) {
            if (resultCode == Activity.RESULT_OK) {
                String filePath = AccountContentResolverUtils.getRealPathFromUri(getActivity(), data.getData());
                AccountSdkCropExtra cropExtra = new AccountSdkCropExtra();
                cropExtra.mClipBoxRadius = DeviceUtils.dip2fpx(18f);
                cropExtra.mClipBoxPadding = (int) DeviceUtils.dip2fpx(15f);
                cropExtra.mClipBoxRatio = 1.5858823f;
                cropExtra.mClipBoxWidth = DeviceUtils.dip2px(1.5f);
                AccountSdkPhotoCropActivity.start(getActivity(), filePath, cropExtra, 352);
            }
        } else if (requestCode == 370) {
            if (resultCode == Activity.RESULT_OK) {
                String filePath = AccountContentResolverUtils.getRealPathFromUri(getActivity(), data.getData());
                AccountSdkCropExtra cropExtra = new AccountSdkCropExtra();
                cropExtra.mClipBoxRadius = DeviceUtils.dip2fpx(0f);
                cropExtra.mClipBoxPadding = (int) DeviceUtils.dip2fpx(48f);
                cropExtra.mClipBoxRatio = 0.8368263f;
                cropExtra.mClipBoxWidth = DeviceUtils.dip2px(1.5f);
                AccountSdkPhotoCropActivity.start(getActivity(), filePath, cropExtra, 352);
            }
        } else if (requestCode == RC_SIGN_IN) {
            MTAccount.OnPlatformLoginListener listener = AccountSdk.getPlatformLoginCallBack();
            if (listener != null) {
                int actionId = loginActionArray.get(AccountSdkPlatform.GOOGLE.ordinal(), 0);
                listener.onGoogleActivityResult(getActivity(), mWebView, AccountSdkPlatform.GOOGLE, actionId, data);
            }
        }
    }

    /**
     * Does nothing when close is unsupported. Otherwise both close controls appear only while the
     * web view has history to go back to.
     */
    private void showCloseButton(WebView webView) {
        if (AccountSdkUiManager.isSupportCloseWebView()) {
            if (webView.canGoBack()) {
                mTopBar.showLeftSubView();
                mTopMDBar.showRightView();
            } else {
                mTopMDBar.hiddenRightView();
                mTopBar.hiddenLeftSubView();
            }
        }
    }

    /**
     * A null activity or a missing file quietly skips the crop, so no result comes back.
     */
    private void startCropImage(String filePath, int cropRequestCode) {
        if (getActivity() != null && FileUtils.isFileExist(filePath)) {
            AccountSdkPhotoCropActivity.start(getActivity(), filePath, cropRequestCode);
        }
    }

    /**
     * Also marks JS as ready. Remote pages copy the document title into both bars, while local
     * pages keep whatever title setWebViewTitle last set.
     */
    @Override
    protected void onCallPageSuccess(WebView view, String url) {
        mIsInitJs = true;
        showCloseButton(view);
        if (view != null) {
            if (!mBaseExtra.mIsLocalUrl) {
                mTopBar.setTitle(view.getTitle());
                mTopMDBar.setTitle(view.getTitle());
            }
        }
    }

    /**
     * The left control tries a page-level back first and finishes only if that is refused. The
     * close control always finishes. The account name control sends the switch handler an empty
     * object, but only when one of the bars reports it as clickable.
     */
    @Override
    public void onClick(View view) {
        if (getActivity() != null) {
            int id = view.getId();
            if (id == AccountSdkMDTopBarView.TOP_BAR_LEFT_VIEW_ID || id == AccountSdkTopBar.TOP_BAR_LEFT_LAYOUT_ID) {
                if (!onCallJsActionBack()) {
                    finishActivity();
                }
            } else if (id == AccountSdkMDTopBarView.TOP_BAR_RIGHT_VIEW_ID || id == AccountSdkTopBar.TOP_BAR_LEFT_SUB_ID) {
                finishActivity();
            } else if ((id == AccountSdkMDTopBarView.TOP_BAR_RIGHT_TITLE_ID || id == AccountSdkTopBar.TOP_BAR_RIGHT_TITLE_ID)
                    && (AccountSdkMDTopBarView.TOP_BAR_RIGHT_TITLE_IS_CLICKABLE || AccountSdkTopBar.TOP_BAR_RIGHT_TITLE_IS_CLICKABLE)) {
                doJsPostMessage(getCmdJsPostData(AccountSdkJsFunAccountSwitch.mHandler, "{}"));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling with interruption stops the pending read so its result is not delivered to a
        // fragment being destroyed.
        if (mReadDataTask != null) {
            mReadDataTask.cancel(true);
            mReadDataTask = null;
        }
        if (mLoadingView != null) {
            mLoadingView.stop();
        }
        if (mTopBar != null) {
            mTopBar.release();
        }
        // Protocol callbacks are cleared so no processor keeps pointing at this fragment.
        AccountSdkCommandProtocol.clearCallBack();
        MTAccount.OnPlatformLoginListener listener = AccountSdk.getPlatformLoginCallBack();
        if (listener != null) {
            listener.onActivityDestroy(getActivity());
        }
        super.onDestroy();
    }

    /**
     * 获得js跳回调数据
     */
    private String getCmdJsPostData(String handler, String data) {
        // The handler and data are joined in as raw JS source, so data must already be a valid
        // literal. For example, handler h with data {} gives
        // javascript:WebviewJsBridge.postMessage({handler: h,data: {}});
        return "javascript:WebviewJsBridge.postMessage({handler: " + handler + ",data: " + data + "});";
    }

    /**
     * While the certification flag is set, the first close only posts notice 5002 and clears the
     * flag, leaving the activity open. The next close then finishes it, posts a finish event if
     * the extra asks for logout notice, and deletes the crop photo.
     */
    public void finishActivity() {
        if (mIsThirteenCertification) {
            mIsThirteenCertification = false;
            EventBus.getDefault().post(
                    new AccountSdkNoticeEvent(getActivity(), "5002",
                            ""));

        } else {
            getActivity().finish();

            if (mBaseExtra != null && mBaseExtra.mIsNoticeLogout) {
                EventBus.getDefault().post(new AccountSdkActivityFinishEvent());
            }
            AccountSdkBitmapCropUtil.deletePhoto();
        }
    }

    /**
     * Builds the page's init parameters on a pool thread and hands them back to the fragment on
     * the main thread.
     */
    private static class AccountReadDataTask
            extends AccountSdkWeakTargetAsyncTask<Fragment, Void, Void, Boolean> {

        private AccountSdkExtra mBaseExtra;
        private HashMap<String, String> extraJsInitParamsMap;

        private AccountReadDataTask(Fragment referent, AccountSdkExtra extra) {
            super(referent);
            mBaseExtra = extra;
        }

        /**
         * Always returns true. With a null extra the map stays null and the post step does
         * nothing.
         */
        @Override
        protected Boolean doInBackground(Void... param) {
            if (mBaseExtra != null) {
                long startTime = System.currentTimeMillis();
                extraJsInitParamsMap = getInitJsParamsMap(mBaseExtra.mCurClientId);
                AccountSdkLog.d("init js data time " + (System.currentTimeMillis() - startTime));
            }
            return true;
        }

        @Override
        protected void onPostExecuteWithType(@NonNull Fragment target, Boolean result) {
            // The parameters are set before firstRequest, so the first page load can already use
            // them. Any other kind of target is ignored.
            if (target instanceof AccountSdkWebViewFragment && mBaseExtra != null) {
                ((AccountSdkWebViewFragment) target).initJsParamsMap(extraJsInitParamsMap);
                ((AccountSdkWebViewFragment) target).firstRequest(mBaseExtra.url);
            }
        }

        /**
         * 用来获取用户初始化的js调用时候带的参数的参数的值
         */
        private HashMap<String, String> getInitJsParamsMap(String clientId) {
            HashMap<String, String> paramsMap = new HashMap<>();

            AccountSdkMTAppClientInfo clientInfo = new AccountSdkMTAppClientInfo();
            // The host client id, secret and that client's access token are always sent. Module
            // credentials are added only when the given client id is not the host's.
            clientInfo.setClient_id(AccountSdk.getHostClientId());
            clientInfo.setClient_secret(AccountSdk.getHostClientSecret());
            clientInfo.setAccess_token(AccountSdk.getAccessToken(AccountSdk.getHostClientId()));
            if (!AccountSdk.isHostClientId(clientId)) {
                clientInfo.setHost_client_id(AccountSdk.getHostClientId());
                clientInfo.setModule_client_id(AccountSdk.getAppClientKey());
                clientInfo.setModule_client_secret(AccountSdk.getAppClientSecret());
            }
            clientInfo.setClient_channel_id(AccountSdk.getClientChannelId());
            clientInfo.setClient_language(AccountLanauageUtil.getAppContextLanguage());
            // Network, operator and device identifiers are collected only when isEU returns false.
            // Inside the EU these fields are left unset.
            if (AccountSdkAppUtils.isEU() == false) {
                clientInfo.setClient_network(AccountSdkAppUtils.getNetWorkType(BaseApplication.getApplication()));
                clientInfo.setClient_operator(AccountSdkAppUtils.getSimOperatorInfo(BaseApplication.getApplication()));
                clientInfo.setImei(AccountSdkAppUtils.getDeviceId(BaseApplication.getApplication(), ""));
                clientInfo.setAndroid_id(AccountSdkAppUtils.getAndroidId(BaseApplication.getApplication()));
                clientInfo.setClient_model(AccountSdkAppUtils.getClientModel());
                clientInfo.setDevice_name(AccountSdkAppUtils.getDeviceName());
                clientInfo.setClient_os(AccountSdkAppUtils.getClientSDK());
                clientInfo.setMac(AccountSdkAppUtils.getMacValue(BaseApplication.getApplication()));
                clientInfo.setIccid(AccountSdkAppUtils.getSimIccid(BaseApplication.getApplication(), ""));
            }
            clientInfo.setVersion(AccountSdkAppUtils.getApkVersionName());
            clientInfo.setSdk_version(AccountSdk.getSDKVersion());
            clientInfo.setOs_type("android");
            clientInfo.setExpires_at(String.valueOf(MTAccount.getAccessTokenExpireAt()));
            clientInfo.setRefresh_token(MTAccount.getRefreshAccessToken());
            clientInfo.setRefresh_expires_at(String.valueOf(MTAccount.getRefreshAccessTokenExpireAt()));
            clientInfo.setGid(AccountSdkAppUtils.getGid());

            // Tokens found for other apps through SSO queries are encoded with desAndEncode and
            // kept in a map keyed by the encoded client id. A later entry with the same encoded id
            // replaces an earlier one.
            final AccountSSOFetchImpl fetchImpl = new AccountSSOFetchImpl();
            final List<AccountSSOQuery> queryList = fetchImpl.queryAccountApps();
            if (queryList != null && queryList.size() > 0) {
                final Map<String, String> accessTokenMap = new HashMap<>();
                for (AccountSSOQuery query : queryList) {
                    AccountSSOBean ssoBean = fetchImpl.queryAccountSSO(query);
                    if (ssoBean != null) {
                        final AccountTokenBean tokenBean = new AccountTokenBean();
                        tokenBean.setAccess_token(AccountSdkSecretUtil.desAndEncode(ssoBean.getAccess_token(), false));
                        tokenBean.setClient_id(AccountSdkSecretUtil.desAndEncode(ssoBean.getClient_id(), false));

                        accessTokenMap.put(tokenBean.getClient_id(), tokenBean.getAccess_token());
                    }
                }
                // The token list is set only when at least one SSO bean was found, so the field is
                // absent rather than an empty object.
                if (!accessTokenMap.isEmpty()) {
                    clientInfo.setAccess_token_list(AccountSdkJsonUtil.toJson(accessTokenMap));
                }
            }


            paramsMap.put("MTAppClientInfo", AccountSdkJsonUtil.toJson(clientInfo));

            String accountList = AccountSdkPersistentDataUtils.readLoginSuccessUserInfo();
            AccountSdkLog.d("accountList: " + accountList);
            // accountList is always put, even if the stored value is null. loginHistory below is
            // added only when non-empty.
            paramsMap.put("accountList", accountList);
            // These two values are wrapped in single quotes. The JSON and boolean entries are
            // stored bare, with booleans turned into the strings true or false.
            paramsMap.put("account_theme", "'" + AccountSdk.getAccountTheme() + "'");
            paramsMap.put("istest", "'" + AccountSdk.getAPiVersion() + "'");
            String loginHistory = AccountSdkPersistentDataUtils.readHistoryUserInfo();
            AccountSdkLog.d("user history info " + loginHistory);
            if (!TextUtils.isEmpty(loginHistory)) {
                paramsMap.put("loginHistory", loginHistory);
            }

            paramsMap.put("isEU", AccountSdkAppUtils.isEU() + "");

            boolean isAbs = AccountSdk.getAccountIsAbroad();
            AccountSdkLog.d("isAbroad " + isAbs);
            paramsMap.put("isAbroad", isAbs + "");

            boolean isIDC = AccountSdk.getIsIDC();
            AccountSdkLog.d("enableMultiIDC " + isIDC);
            paramsMap.put("enableMultiIDC", isIDC + "");

            paramsMap.put("enableAndroidMaterialDesign", AccountSdkUiManager.isSupportMaterialDesign() + "");

            AccountSdkAgreementBean bean = new AccountSdkAgreementBean();
            bean.setText(AccountSdkAgreementUtils.getAgreementText(BaseApplication.getApplication()));
            bean.setUrl(AccountSdkAgreementUtils.mAgreementUrl);
            bean.setDelimiter(AccountSdkAgreementUtils.mAgreementDelimiter);

            // The agreement text, URL and delimiter are sent as one JSON object.
            paramsMap.put("clientAgreement", AccountSdkJsonUtil.toJson(bean));

            boolean enableAllowAssoc = AccountSdk.getEnableBindingPhoneAllowAssoc();
            paramsMap.put("enableBindingPhoneAllowAssoc", enableAllowAssoc + "");

            return paramsMap;
        }

    }
}
