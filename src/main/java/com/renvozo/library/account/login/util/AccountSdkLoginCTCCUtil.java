/*
 * Drives one-tap login through the CtAuth SDK, using the static APPKEY and APPSECRET as
 * credentials. preGetPhone initializes the SDK and, on a worker thread, checks whether the number
 * can be read, setting GET_PHONE_CTCC when it can. login opens a full-screen authorization page
 * with login or registration wording, and loginPop opens a popup page instead. Both post their SDK
 * callbacks onto the page's UI thread: a successful result with an access token goes to
 * AccountSdkLoginUtil.requestLogin under "ctcc", close or back results shut the page, other
 * failures go to errorAction, and custom results go to customDealAction. Each callback path
 * records a click statistic.
 */
package com.renvozo.library.account.login.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.chinatelecom.account.lib.auth.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CodeListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.com.chinatelecom.account.lib.ui.AuthActivity;
import cn.com.chinatelecom.account.lib.ui.MiniAuthActivity;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.login.activity.AccountSdkLoginActivity;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkNetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 电信登录
 */
public class AccountSdkLoginCTCCUtil {

	/**
	 * CLICK_CLOSE and CLICK_BACK are compared with the onFail result and treated as the user
	 * dismissing the page, not as an error.
	 */
	public static final int CLICK_CLOSE = -7002; // 关闭页面

	public static final int CLICK_BACK = -8997002; //返回按钮

	/**
	 * CLICK_MORE through LOGIN_ERROR are matched in customDealAction against the result code
	 * delivered to onCustomDeal.
	 */
	public static final int CLICK_MORE = -89940141; // 其他账号登录

	public static final int CLICK_SWITCH = -89940142; //切换手机登录

	public static final int CLICK_CTCC_AGREEMENT = -89940143; //电信协议

	public static final int CLICK_MEITU_AGREEMENT = -89940144; //服务协议

	public static final int LOGIN_ERROR = -899405; //登录失败

	public static final String CTCC_AGREEMENT_URL = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";//电信协议地址

	/**
	 * A relative path, not a full address. It is passed to startAccountFunction together with the
	 * host client id.
	 */
	public static final String MEITU_AGREEMENT_URL = "#!/client/dispatch?action=service_agreement";//服务协议地址

	/**
	 * preGetPhone returns early when this or APPSECRET is empty, but login and loginPop pass both
	 * to init without checking.
	 */
	public static String APPKEY; // 应用KEY

	public static String APPSECRET; // 应用密钥

	public static boolean isSupport = false; //是否支持

	/**
	 * Becomes true only when the availability check reports code 0, and nothing in this code sets
	 * it back to false.
	 */
	public static boolean GET_PHONE_CTCC = false; //是否可以获取号码

	/**
	 * 预获取手机号
	 */
	public static void preGetPhone(final Context context) {
		AccountSdkLog.d("quickLogin preGetPhoneCCC():");
		if (TextUtils.isEmpty(APPKEY) || TextUtils.isEmpty(APPSECRET)) {
			return;
		}
		CtAuth.getInstance().init(context, APPKEY, APPSECRET);
		// The check runs on a separate thread, so preGetPhone returns before the answer and
		// GET_PHONE_CTCC may still be false right after the call.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CtAuth.getInstance().canGetMobile(context, new CodeListener() {
					@Override
					public void onSuccess(int code, String message, String msgId) {
						AccountSdkLog.d("quickLogin preGetPhone() onSuccess " + code + " | " + message + " | " + msgId);
						// Any other success code leaves the flag unchanged.
						if (code == 0) {
							GET_PHONE_CTCC = true;
						}
					}

					@Override
					public void onFail(int code, String message) {
						AccountSdkLog.d("quickLogin preGetPhone() onFail " + code + " | " + message);
					}
				});
			}
		}).start();
	}

	/**
	 * 登录，使用全屏的方式
	 */
	public static void login(final Context context, final int type) {
		// The SDK is initialized again before each page opens, using the current credential
		// values.
		CtAuth.getInstance().init(context, APPKEY, APPSECRET);//先初始化
		// Resets AccountSdkLoginUtil's shared error counter at the start of every login attempt.
		AccountSdkLoginUtil.errorNum = 0;
		AccountSdkLog.d("quickLogin login() begin:");
		Map<String, String> extMap = new HashMap<>();
		extMap.put("hideTop", "false");
		extMap.put("hideAutoHeader", "false");
		extMap.put("agreementText", context.getResources().getString(R.string.accountsdk_login_meitu_agreement));
		// TYPE_DEFAULT equal to 1 selects the login wording, and any other value selects
		// registration wording. Both branches fill the same five keys.
		if (AccountSdkLoginUtil.TYPE_DEFAULT == 1) { //登录样式
			extMap.put("loginBtnText", context.getResources().getString(R.string.accountsdk_login_quick));
			extMap.put("agreementLoginText", context.getResources().getString(R.string.accountsdk_login_title));
			extMap.put("otherLoginwayText", context.getResources().getString(R.string.accountsdk_login_other));
			extMap.put("eServiceText", context.getResources().getString(R.string.accountsdk_login_ctcc_service));
			extMap.put("autoLoginTitleText", context.getResources().getString(R.string.accountsdk_login_title));
		} else { //注册样式
			extMap.put("loginBtnText", context.getResources().getString(R.string.accountsdk_register_quick));
			extMap.put("agreementLoginText", context.getResources().getString(R.string.accountsdk_register_text));
			extMap.put("otherLoginwayText", context.getResources().getString(R.string.accountsdk_register_other));
			extMap.put("eServiceText", context.getResources().getString(R.string.accountsdk_register_ctcc_service));
			extMap.put("autoLoginTitleText", context.getResources().getString(R.string.accountsdk_register_title));
		}
		CtAuth.getInstance().openAuthActivity(context, extMap, new AuthResultListener() {

			@Override
			public void onSuccess(final Activity activity, final AuthResultModel entity) {
				AccountSdkLog.d("quickLogin login(): onSuccess");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (entity != null) {
							// A token is accepted only together with result 0. For example, result
							// 0 with an empty accessToken still goes to errorAction.
							if (entity.result == 0 && !TextUtils.isEmpty(entity.accessToken)) {
								String accessToken = entity.accessToken;
								AccountSdkLoginUtil.requestLogin(activity, type, "ctcc", accessToken);
							} else {
								AccountSdkLoginUtil.errorAction(activity, type);
							}
						} else {
							AccountSdkLoginUtil.errorAction(activity, type);
						}
						// The statistic is recorded on every branch, after the outcome has been
						// handled.
						AccountSdkLoginUtil.staticsClickLogin(type + "");
					}
				});

			}

			@Override
			public void onFail(final Activity activity, final AuthResultModel entity) {
				AccountSdkLog.d("quickLogin login(): onFail");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (entity != null) {
							AccountSdkLog.d("quickLogin login(): onFail:" + entity.result);
							// Close and back only shut the page, without errorAction. Every other
							// failure code counts as a login error.
							if (entity.result == CLICK_CLOSE || entity.result == CLICK_BACK) {
								finishAuthActivity();
							} else {
								AccountSdkLoginUtil.errorAction(activity, type);
							}
						} else {
							AccountSdkLoginUtil.errorAction(activity, type);
						}
						AccountSdkLoginUtil.staticsClickLogin(type + "");
					}
				});
			}

			@Override
			public void onCustomDeal(final Activity activity, final int result, final String data) {
				AccountSdkLog.d("quickLogin login():  onCustomDeal:" + result + data);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null bean is passed, so a CLICK_SWITCH result from the full-screen
						// page closes the popup and records the statistic but opens no login
						// screen.
						customDealAction(activity, type, result, null);
						AccountSdkLoginUtil.staticsClickLogin(type + "");
					}
				});
			}
		});
	}

	/**
	 * 关闭全屏页面
	 */
	public static void finishAuthActivity() {
		// The loading view is closed before the page itself.
		closeDialog(0);
		AuthActivity.closeActivity();
	}

	/**
	 * 弹窗
	 */
	public static void loginPop(final Context context, final int type, final AccountSdkLoginDataBean accountSdkLoginDataBean) {
		CtAuth.getInstance().init(context, APPKEY, APPSECRET);//先初始化
		AccountSdkLoginUtil.errorNum = 0;
		AccountSdkLog.d("quickLogin loginPop() begin:");
		// accountSdkLoginDataBean must be non-null here, because its title is read immediately to
		// label the popup.
		CtAuth.getInstance().openPopAuthActivity(context, context.getResources().getString(R.string.accountsdk_login_meitu_agreement), accountSdkLoginDataBean.getTitle(), new AuthResultListener() {
			@Override
			public void onSuccess(final Activity activity, final AuthResultModel entity) {
				AccountSdkLog.d("quickLogin loginPop(): onSuccess");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (entity != null) {
							if (entity.result == 0 && !TextUtils.isEmpty(entity.accessToken)) {
								String accessToken = entity.accessToken;
								AccountSdkLoginUtil.requestLogin(activity, type, "ctcc", accessToken);
							} else {
								AccountSdkLoginUtil.errorAction(activity, type);
							}
						} else {
							AccountSdkLoginUtil.errorAction(activity, type);
						}
						AccountSdkLoginUtil.staticsClickLogin(type + "");
					}
				});
			}

			@Override
			public void onFail(final Activity activity, final AuthResultModel entity) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (entity != null) {
							if (entity.result == CLICK_CLOSE || entity.result == CLICK_BACK) {
								// The popup variant of dismissal closes the popup page and its
								// loading view rather than the full-screen page.
								finishMiniAuthActivity();
							} else {
								AccountSdkLoginUtil.errorAction(activity, type);
							}
						} else {
							AccountSdkLoginUtil.errorAction(activity, type);
						}
						AccountSdkLoginUtil.staticsClickLogin(type + "");
					}
				});
			}

			@Override
			public void onCustomDeal(final Activity activity, final int result, final String data) {
				AccountSdkLog.d("quickLogin loginPop() onCustomDeal:" + result + data);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Unlike login, the bean is passed on, so a CLICK_SWITCH result can open
						// the login activity with it.
						customDealAction(activity, type, result, accountSdkLoginDataBean);
						AccountSdkLoginUtil.staticsClickLogin(type + "");
					}
				});
			}
		});
	}

	/**
	 * 关闭弹窗页面
	 */
	public static void finishMiniAuthActivity() {
		closeDialog(1);
		MiniAuthActivity.closeActivity();
	}


	/**
	 * 关闭加载框，0 为全屏页面，1 为弹窗页面
	 */
	public static void closeDialog(int windowType) {
		// Exceptions from the SDK's loading-view call are caught here, so the finish methods still
		// go on to close the activity.
		try {
			// Any windowType other than 0 or 1 does nothing.
			if (windowType == 0) {
				AuthActivity.closeLoadingView();
			} else if (windowType == 1) {
				MiniAuthActivity.closeLoadingView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 本机号码一键登录页面，自定义动作结果处理
	 */
	public static void customDealAction(final Activity context, final int type, int result, final AccountSdkLoginDataBean accountSdkLoginDataBean) {
		try {
			AccountSdkLog.d("quickLogin login customDealAction:" + type + result);
			if (result == LOGIN_ERROR) { //登录失败
				AccountSdkLoginUtil.errorAction(context, type);
			} else if (result == CLICK_CTCC_AGREEMENT) {//电信协议
				// When there is no network, the agreement page is not opened and a network-error
				// toast is shown instead.
				if (AccountSdkNetUtils.canNetworking(context)) {
					AccountSdkWebViewActivity.openUrl(context, CTCC_AGREEMENT_URL);
				} else {
					// From the callbacks above this already runs on the UI thread, and
					// runOnUiThread then executes the toast immediately.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, context.getResources().getString(R.string.accountsdk_error_network), Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else if (result == CLICK_MEITU_AGREEMENT) {//服务协议
				AccountSdkWebViewActivity.startAccountFunction(context, AccountSdk.getHostClientId(), "", MEITU_AGREEMENT_URL);
			} else if (result == CLICK_MORE) { //点击了其他方式登录
				// The full-screen page is closed before the caller is routed to the regular login
				// or register flow.
				finishAuthActivity();
				AccountSdkLoginUtil.goLoginOrRegister(context);
				AccountSdkLoginUtil.staticsOtherLogin("0");
			} else if (result == CLICK_SWITCH) { //切换手机号码登录
				// The popup is always closed, but the login activity is started only when a bean
				// is available. The statistic "1" is recorded either way.
				finishMiniAuthActivity();
				if (accountSdkLoginDataBean != null) {
					AccountSdkLoginActivity.start(context, accountSdkLoginDataBean);
				}
				AccountSdkLoginUtil.staticsOtherLogin("1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
