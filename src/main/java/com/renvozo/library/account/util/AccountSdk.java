/*
 * Holds the account SDK's process-wide settings and entry points in static fields. init hands its
 * work to AccountSdkExecutorUtil, and that work loads the native secret library, reads the host
 * client id and secret, passes any given login bean to the token keeper, and records the channel
 * and SDK version. It then merges the host id into the persisted client id list and triggers the
 * web auth list update, the token refresh, the lifecycle callback registration, the module check
 * and the configuration refresh. Client id, secret, version, IDC and abroad getters fill their
 * field on first use from manifest meta-data or persisted storage. Platform login and safety
 * results become JavaScript strings that are delivered by starting the account WebView activity on
 * the local H5 module.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.AccountSdkWebViewTransActivity;
import com.renvozo.library.account.api.AccountCommonApi;
import com.renvozo.library.account.bean.AccountCommonResult;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity;
import com.renvozo.library.account.city.util.AccountSdkCityUtil;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.photocrop.AccountSdkPhotoCropActivity;
import com.renvozo.library.account.protocol.AccountSdkJsFunLoginAuth;
import com.renvozo.library.account.protocol.AccountSdkJsSafetyVerified;
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.secret.MtSecret;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @descrip Account管理类
 */
public class AccountSdk {

	/**
	 * Manifest meta-data keys. Values read under the client id and secret keys pass through
	 * AccountSdkSecretUtil.desAndEncode before they are stored, and the version value is used as
	 * read.
	 */
	private static final String APP_CLINET_VALUE = "ACCOUNT_CLIENT_ID";

	private static final String APP_CLINET_SECRET = "ACCOUNT_CLIENT_SECRET";

	private static final String APP_ACCOUNT_VERSION = "ACCOUNT_VERSION";

	private static HashMap<String, String> commonParams;

	/**
	 * Returned by getAccountTheme; setAccountTheme only replaces it with a non-empty value.
	 */
	private static String mDefaultTheme = "default";

	/**
	 * Environment codes for setApiVersion, which getEnvApiHost maps to a host, using the IDC
	 * variant of that host when getIsIDC is true.
	 */
	public static final int ONLINE = 0;
	public static final int TEST = 1;
	public static final int BETA = 2;

	/**
	 * Local web module location that doJsPostMessage attaches, with LOCAL_MODULE_NAME, to each
	 * WebView launch.
	 */
	public static final String ASSET_MODULE_PATH = "webH5/MTAccountWebUI/v2.8.0.5.zip";
	public static final int ASSET_MODULE_VERSION = 2805;

	public static final String LOCAL_MODULE_NAME = "MTAccountWebUI";
	/**
	 * Defaults to ONLINE. setApiVersion stores any int without checking it.
	 */
	private static int mApiVersion = ONLINE;

	/**
	 * mIsSettingAbroad tells whether mIsAbroad is current. While it is false, the next
	 * getAccountIsAbroad call loads the persisted value.
	 */
	private static boolean mIsAbroad = false;
	private static boolean mIsSettingAbroad = false;
	private static boolean mIsWebContentsDebuggingEnabled = false;
	private static boolean mEnableBindingPhoneAllowAssoc = false;
	private static boolean mEnableQuickLogin = true;
	/**
	 * Same pairing as the abroad flags: mIsSettingIDC false means getIsIDC reads the persisted
	 * value once.
	 */
	private static boolean mIsIDC = false;
	private static boolean mIsSettingIDC = false;
	private static boolean mSupportNewSig = false;
	public static void setSupportNewSig(boolean supportNewSig){
		mSupportNewSig = supportNewSig;
	}
	public static boolean getSupportNewSig(){
		return mSupportNewSig;
	}

	public static boolean isSessionValid(String clientId) {
		return AccountSdkTokenKeeperUtils.isSessionValid(clientId);
	}

	public static void clearAccountToken() {
		AccountSdkTokenKeeperUtils.clear();
	}

	public static void clearHistoryUserInfo() {
		AccountSdkPersistentDataUtils.clearHistoryUserInfo();
	}

	/**
	 * The body is passed to AccountSdkExecutorUtil.execute instead of running inline. If that
	 * executor runs it on another thread, the client id, secret, channel and version fields may
	 * still be unset when init returns, and getClientChannelId returns null until then.
	 */
	public static void init(final Context context, final String channel , final AccountSdkLoginConnectBean loginBean){

		AccountSdkExecutorUtil.execute(new Runnable() {
			@Override
			public void run() {
				// A failure to load the secret library is only printed, and the rest of init still
				// runs.
				try {
					MtSecret.loadMtSecretLibrary(BaseApplication.getApplication());
				} catch (Exception e){
					e.printStackTrace();
				}
				// Overwrites any value set earlier through setAppClientId with the host client id.
				mClientId = getHostClientId();
				// The token handover happens only when a login bean is given, and it is keyed by
				// the host client id read just above.
				if(loginBean != null){
					AccountSdkTokenKeeperUtils.transferAccessToken(loginBean, mClientId);
				}
				mClientSecret = getHostClientSecret();
				mClientChannelId = channel;

				mSDKVersion = AccountSdkAppUtils.getMetaStringValue(context, APP_ACCOUNT_VERSION);
				// The persisted list replaces the field first, so checkClientsContains merges the
				// host id into the stored ids instead of into an empty list.
				mAllClientIds = AccountSdkTokenKeeperUtils.readAllClientIds();
				checkClientsContains(mClientId);
				AccountSdkLog.d("host clientId:"+mClientId);
				AccountSdkAccessTokenManager.getWebViewAuthList(null);// 更新所有集合
				AccountSdkRefreshTokenUtil.refreshToken(mClientId); // 更新token
				initInApplication(BaseApplication.getApplication());
				AccountSdkModuleUtils.checkAccountModule();
				AccountSdkConfigurationUtil.refreshConfiguration(context);
			}
		});
	}

	public static void initByAccountModule(String clientId, String clientSecret,
	ITransformTokenCallback callBack ){
	}

	/**
	 * Passes a null bean, so init does no token handover.
	 */
	public static void init(final Context context, String channel){
		init(context, channel , (AccountSdkLoginConnectBean)null);
	}
	/**
	 * 是否是主app的client-id
	 */
	public static boolean isHostClientId(String clientId ){
		// getHostClientId may load the id from meta-data here. A null host id gives false even
		// when clientId is null too.
		String hostClientId = getHostClientId();
		return hostClientId != null && hostClientId.equals(clientId);
	}

	/**
	 * Current app client id, set by init or setAppClientId, or loaded lazily by getAppClientKey.
	 * mHostClientId reads the same meta-data key but has its own setter, so the two can differ.
	 */
	private static String mClientId;

	private static String mHostClientId;

	private static String mClientSecret;

	private static String mHostClientSecret;

	private static String mClientChannelId;

	private static String mSDKVersion;

	/**
	 * Known client ids as persisted by the token keeper. The field is null until init or
	 * checkClientsContains fills it.
	 */
	private static ArrayList<String> mAllClientIds;

	/**
	 * Ignores empty ids and creates the list if needed. It writes the whole list back to storage
	 * only when the id is new: with [a], adding a writes nothing, while adding b saves [a, b].
	 */
	private static void checkClientsContains(String clientId) {
		if (!TextUtils.isEmpty(clientId)) {
			if (mAllClientIds == null) {
				mAllClientIds = new ArrayList<String>();
			}
			if (!mAllClientIds.contains(clientId)) {
				mAllClientIds.add(clientId);
				AccountSdkTokenKeeperUtils.keepAllClientIds(mAllClientIds);
			}
		}
	}

	/**
	 * 第三方平台登录完成后,把平台token回传给账号H5页面
	 */
	public static void loginCompletePost2AccountSdk(Activity activity, MTAccount.PlatformToken token, AccountSdkPlatform loginPlatform) {
		if (activity == null || activity.isFinishing() || token == null) {
			return;
		}
		AccountSdkLog.d("accessToken received");
		// Encodes a status of 0, the platform token's access token, refresh token and expiry, and
		// the platform value into a JS callback aimed at the local base URL.
		String requestJs = AccountSdkJsFunLoginAuth.getRequestSuccessJsStr(AccountSdkJsFunLoginAuth.getCallbackJsData(0, token.getAccessToken(), token.getRefreshToken(), token.getExpiresIn(), loginPlatform.getValue()),0, AccountSdkExtra.getAccountLocalBaseUrl(), activity );

		doJsPostMessage(activity, requestJs, false);
	}

	public static void dispatchSafety(final Activity activity, SafetyAction action, boolean success, int code, String msg){
		if(action == null){
			return;
		}
		// Encodes the action's string value, the success flag, the message and the code into a JS
		// call for the local page. Unlike the login path, the activity is not checked here.
		String requestJs = AccountSdkJsSafetyVerified.getDispatchSafetyJsStr(action.getValue(), success,msg, code,  AccountSdkExtra.getAccountLocalBaseUrl(), activity);
		doJsPostMessage(activity, requestJs, false);
	}

	private static void doJsPostMessage(Activity activity, String requestJs, boolean isInvisible ){

		// Extras are keyed by getAppClientKey, which may load the id from meta-data. The generated
		// JS string travels in the url field while the local module fields point at the bundled
		// assets.
		AccountSdkExtra mAccountSdkExtra = new AccountSdkExtra(AccountSdk.getAppClientKey());
		mAccountSdkExtra.url = requestJs;
		mAccountSdkExtra.mIsLocalUrl = true;
		mAccountSdkExtra.mLocalModular = AccountSdk.LOCAL_MODULE_NAME;
		mAccountSdkExtra.mIsInitMTAppClientInfo = true;
		mAccountSdkExtra.mLocalModularAssetsPath = AccountSdk.ASSET_MODULE_PATH;
		mAccountSdkExtra.mIsInvisibleActivity = isInvisible;
		AccountSdkWebViewActivity.start(activity, mAccountSdkExtra, -1);

		// Both callers in this file pass false, so the transition override only applies to an
		// invisible launch requested elsewhere.
		if(isInvisible){
			activity.overridePendingTransition(0, 0);
		}
	}
	public static String getEnvApiHost(){
		// The value assigned before the switch stays for an unknown code. For example, code 5
		// gives the online host, or its IDC variant when IDC is on, while TEST with IDC on gives
		// URL_IDC_PRE_HOST.
		String host = AccountSdkHttpUtils.URL_ONLINE_HOST;
		if(getIsIDC()){
			host = AccountSdkHttpUtils.URL_IDC_ONLINE_HOST;
		}
		switch (mApiVersion) {
			case AccountSdk.ONLINE:
				host =  getIsIDC() ?
						AccountSdkHttpUtils.URL_IDC_ONLINE_HOST : AccountSdkHttpUtils.URL_ONLINE_HOST;
				break;
			case AccountSdk.TEST:
				host =  getIsIDC() ?
						AccountSdkHttpUtils.URL_IDC_PRE_HOST :AccountSdkHttpUtils.URL_PRE_HOST;
				break;
			case AccountSdk.BETA:
				host =  getIsIDC() ?
						AccountSdkHttpUtils.URL_IDC_BETA_HOST:  AccountSdkHttpUtils.URL_BETA_HOST;
				break;
			default:
				break;
		}
		return host;
	}

	/**
	 * 设置是否打印Log
	 *
	 * @param isLogPrint
	 */
	public static void setLogPrint(boolean isLogPrint) {
		AccountSdkLog.setLogPrint(isLogPrint);
	}

	/**
	 * TEST 测试api   ONLINE 正式api
	 * @param envType
	 */
	public static void setApiVersion(int envType) {
		AccountSdk.mApiVersion = envType;
	}

	public static void setIDC(boolean isIDC) {
		// Saves the value and marks it as set, so getIsIDC never reads storage after this call.
		AccountSdk.mIsIDC = isIDC;
		AccountSdkPersistentDataUtils.keepIDC(isIDC);
		AccountSdk.mIsSettingIDC = true;
	}

	public static boolean getIsIDC() {
		// The persisted value is read only on the first call without setIDC and is cached after
		// that.
		if (mIsSettingIDC) {
			return  AccountSdk.mIsIDC;
		} else {
			AccountSdk.mIsIDC = AccountSdkPersistentDataUtils.readIDC();
			AccountSdk.mIsSettingIDC = true;
			return  AccountSdk.mIsIDC;
		}
	}


	/**
	 * 外部设置Client-id
	 * 
	 * @param clientId
	 */
	public static void setAppClientId(String clientId) {
		// A null or empty value makes the next getAppClientKey reload the id from meta-data.
		mClientId = clientId;
	}
	
	/**
	 * 获取接入app的client-key
	 */
	public static String getAppClientKey() {
		// The meta-data lookup is retried on every call for as long as the result stays empty.
		if(TextUtils.isEmpty(mClientId)) {
			mClientId = AccountSdkSecretUtil.desAndEncode(AccountSdkAppUtils.getMetaStringValue(BaseApplication.getApplication(), APP_CLINET_VALUE), false);
		}
		return mClientId;
	}
	
	public static String getHostClientId() {
		if(TextUtils.isEmpty(mHostClientId)){
			mHostClientId = AccountSdkSecretUtil.desAndEncode(AccountSdkAppUtils.getMetaStringValue(BaseApplication.getApplication(), APP_CLINET_VALUE), false);
		}
		return mHostClientId;
	}


	public static void setHostClientId(String clientId) {
		mHostClientId = clientId;
	}

	/**
	 * 获取接入app的client-secret
	 */
	public static String getAppClientSecret() {
		// Same lazy load as the client id, using the secret meta-data key.
		if(TextUtils.isEmpty(mClientSecret)) {
			mClientSecret = AccountSdkSecretUtil.desAndEncode(AccountSdkAppUtils.getMetaStringValue(BaseApplication.getApplication(), APP_CLINET_SECRET), false);
		}
		return mClientSecret;
	}

	/**
	 * 外部设置Client-secret
	 *
	 * @param clientSecret
	 */
	public static void setAppClientSecret(String clientSecret) {
		mClientSecret = clientSecret;
	} 
	
	public static String getHostClientSecret() {
		if(TextUtils.isEmpty(mHostClientSecret)){
			mHostClientSecret = AccountSdkSecretUtil.desAndEncode(AccountSdkAppUtils.getMetaStringValue(BaseApplication.getApplication(), APP_CLINET_SECRET), false);
		}
		return mHostClientSecret;
	}
	
	public static void setHostClientSecret(String hostClientSecret) {
		AccountSdk.mHostClientSecret = hostClientSecret;
	}
	/**
	 * getSDKVersion
	 */
	public static String getSDKVersion() {
		// Covers calls made before init has stored the version.
		if(TextUtils.isEmpty(mSDKVersion)) {
			mSDKVersion = AccountSdkAppUtils.getMetaStringValue(BaseApplication.getApplication(), APP_ACCOUNT_VERSION);
		}
		return mSDKVersion;
	}

	/**
	 * 获取渠道id
	 */
	public static String getClientChannelId() {
		return mClientChannelId;
	}

	/**
	 * 获取 AccessToken
	 */
	public static String getAccessToken(String clientId) {
		// Returns an empty string, not null, when no valid session is stored for this client id.
		AccountSdkLoginConnectBean platformTokenBean = AccountSdkTokenKeeperUtils.readAccessToken(clientId);
		if(AccountSdkTokenKeeperUtils.isSessionValid(platformTokenBean)) {
			return platformTokenBean.getAccess_token();
		} else {
			return "";
		}
	}

	/**
	 * 获取AccountSdk登录界面的主题
	 */
	public static String getAccountTheme() {
		return mDefaultTheme;
	}

	/**
	 * 设置AccountSdk登录界面的主题
	 */
	public static void setAccountTheme(String defaultTheme) {
		if(!TextUtils.isEmpty(defaultTheme)) {
			mDefaultTheme = defaultTheme;
		}
	}

	public static void setAccountIsAbroad(boolean isAbroad) {
		// Saves the value and marks it as set, so getAccountIsAbroad stops reading storage.
		AccountSdk.mIsAbroad = isAbroad;
		AccountSdkPersistentDataUtils.keepAbroad(isAbroad);
		AccountSdk.mIsSettingAbroad = true;
	}

	
	public static boolean getAccountIsAbroad() {
		if (mIsSettingAbroad) {
			return AccountSdk.mIsAbroad;
		} else {
			AccountSdk.mIsAbroad = AccountSdkPersistentDataUtils.readAbroad();
			AccountSdk.mIsSettingAbroad = true;
			return AccountSdk.mIsAbroad;
		}
	}

	/**
	 * 获取接入Account的API环境
	 * 
	 * @return ONLINE,TEST,BETA
	 */
	public static int getAPiVersion() {
		return mApiVersion;
	}

	/**
	 * Returns the stored list object itself, which is null before init.
	 */
	public static ArrayList<String> getAllClientIds() {
		return mAllClientIds;
	}

	/**
	 * 支持多语言
	 */
	public static void setAppContextLanguage(AccountLanauageUtil.AccountLanuage lanuage) {
		AccountLanauageUtil.setAppContextLanguage(lanuage);
	}

	/**
	 * 重定向到登陆页
	 *
	 * @param activity WebViewActivity 或者 WebViewTransActivity
	 */
	public static void redirectLoginPage(Activity activity) {

		// A null activity is logged and ignored, so the token is not cleared in that case.
		if (activity == null) {
			AccountSdkLog.e("redirectLoginPage activity is null");
			return;
		}

		// The token is cleared before the type checks, so an activity of any other type loses the
		// token without being redirected.
		AccountSdk.clearAccountToken();

		// The trans variant has showWebview called on it before it is redirected.
		if (activity instanceof AccountSdkWebViewTransActivity) {
			((AccountSdkWebViewTransActivity) activity).showWebview();
			((AccountSdkWebViewTransActivity) activity).redirectWebview2LoginPage();
		} else if (activity instanceof AccountSdkWebViewActivity) {
			((AccountSdkWebViewActivity) activity).redirectWebview2LoginPage();
		}
	}

	private static AccountUIClient sAccountUiClient;

	public static void setAccountUiClient(AccountUIClient client) {
		sAccountUiClient = client;
	}

	protected static AccountUIClient getAccountUiClient(){
		return sAccountUiClient;
	}

	public static void initInApplication(Application application){
		// A null application is skipped silently.
		if(application != null){
			application.registerActivityLifecycleCallbacks(new AccountActivityLifcycle());
		}
	}
    public static AccountCommonResult isDeviceCredibilityOnLogined(String accessToken){
		return AccountCommonApi.isDeviceCredibility(accessToken);
	}

	public static AccountCommonResult isDeviceCredibilityUnlogin(String clientId, String clientSecret,String deviceData){
		return AccountCommonApi.isDeviceCredibility(clientId, clientSecret, deviceData);
	}

	public static boolean getWebContentsDebuggingEnabled() {
		return mIsWebContentsDebuggingEnabled;
	}

	public static void setWebContentsDebuggingEnabled(boolean isDebug) {
		mIsWebContentsDebuggingEnabled = isDebug;
	}

	public static boolean getEnableBindingPhoneAllowAssoc() {
		return mEnableBindingPhoneAllowAssoc;
	}

	public static void setEnableBindingPhoneAllowAssoc(boolean mEnableBindingPhoneAllowAssoc) {
		AccountSdk.mEnableBindingPhoneAllowAssoc = mEnableBindingPhoneAllowAssoc;
	}

	public static boolean getEnableQuickLogin() {
		return mEnableQuickLogin;
	}

	public static void setEnableQuickLogin(boolean mEnableQuickLogin) {
		AccountSdk.mEnableQuickLogin = mEnableQuickLogin;
	}
	
	private static MTAccount.OnPlatformLoginListener mPlatformLoginCallBack;
		
	public static void setAccountPlatformLoginCallBack(MTAccount.OnPlatformLoginListener callBack) {
		mPlatformLoginCallBack = callBack;
	}
	
	public static MTAccount.OnPlatformLoginListener getPlatformLoginCallBack() {
		return mPlatformLoginCallBack;
	}
	
	private static MTAccount.OnWebAccountListener mWebAccountListener;
	public static void setWebAccountListener(MTAccount.OnWebAccountListener CallBack) {
		mWebAccountListener = CallBack;
	}
	public static MTAccount.OnWebAccountListener getWebAccountListener() {
		return mWebAccountListener;
	}

	public static void startPhotoCropActivity(Activity activity, String srcPath, String outPutPath, int requestCode){
		AccountSdkPhotoCropActivity.start(activity, srcPath, outPutPath, requestCode);
	}

	public static void startCountrySelectActivity(Activity activity ,int requestCode) {
		Intent intent = new Intent(activity, AccountSdkChooseCityActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static int getAccountCountryId(Context context, String countryName) {
		// Returns 0 for an empty name, a missing or empty country list, or no exact match. The
		// first country whose name equals the argument wins, and the comparison is case-sensitive.
		if (TextUtils.isEmpty(countryName )) {
			return 0;
		}

		List<AccountSdkPlace.Country> mCountryList = AccountSdkCityUtil.loadCountry(context);
		if (mCountryList == null || mCountryList.isEmpty()) {
			return 0;
		}

		for (AccountSdkPlace.Country country : mCountryList){
			if (countryName.equals(country.name)){
				return country.id;
			}
		}

		return 0;
	}

	private static MTAccount.OnTopBarMaterialDesignListener mDesignListener;

	public static void setTopBarMaterialDesignListener(MTAccount.OnTopBarMaterialDesignListener designListener) {
		mDesignListener = designListener;
	}

	public static MTAccount.OnTopBarMaterialDesignListener getDesignListener() {
		return mDesignListener;
	}


	/**
	 * Result codes for a token transform: 0 means success and each negative value is a failure
	 * reason.
	 */
	public interface ITransformTokenCallback{
		int RESULT_SUCCESS = 0;
		int RESULT_ERROR_NET = -1;
		int RESULT_ERROR_ANALYSIS_DATA = -2;
		int RESULT_ERROR_UNKONOW = -3;
		int RESULT_NEED_COMPLET_INFO = -4;

		void onTransformStart();
		void onTransFormEnd(int code,String msg);
	}

	/**
	 * Each constant's value is the string that dispatchSafety sends to the web page.
	 */
	public enum SafetyAction{
		VERIFY("verify"),
		ID_AUTH("id_auth"),
		REAL_NAME_AUTH("real_name_auth");
		private String value;

		private SafetyAction(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	};
    
}
