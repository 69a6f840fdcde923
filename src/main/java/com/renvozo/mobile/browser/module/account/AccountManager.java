/*
 * Wraps the account SDK as one app-wide instance. init configures and starts the SDK, then creates
 * an AccountEventReceiver and registers it on the default EventBus. The receiver turns SDK login,
 * register, logout and notice events into a cached UserInfo held here. It reports the login flag
 * to analytics after every update and tells the registered AccountListeners on login, register and
 * logout. isLogin and getUserInfo read through the receiver, so they depend on init having run.
 */
package com.renvozo.mobile.browser.module.account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkLogoutEvent;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsManager;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsTracker;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.StatusBarUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountManager {
    
    /**
     * Told after login, register and logout; addListener keeps duplicates out by equals.
     */
    private ArrayList<AccountListener> listeners = new ArrayList<>();
    
    /**
     * Null until init, and isLogin treats that as logged out.
     */
    private AccountEventReceiver receiver;
    /**
     * Cached profile, written by the receiver's callback and cleared or refilled lazily by
     * getUserInfo.
     */
    private UserInfo userInfo;
    
    /**
     * Private, so the holder's instance is the only one.
     */
    private AccountManager() {
    }
    
    public static AccountManager getInstance() {
        return InstanceHolder.instance;
    }
    
    /**
     * The SDK is configured and initialised before the receiver is built, because the receiver's
     * constructor already asks the SDK for the login state. The receiver is assigned before
     * reportLoginState, since isLogin reports false while it is null.
     */
    public void init(@NonNull Context context, String appId, boolean debug) {
        // The API version is chosen by the debug flag: 1 when set, 0 otherwise.
        MTAccount.setApiVersion(debug ? 1 : 0);
        MTAccount.setLogPrint(debug || DebugConfig.isDebug());
        MTAccount.setAccountIsAbroad(false);
        AccountUIClient uiClient = new AccountUIClient.Builder()
                .setAccountPageBackgroundResId(R.color.white)
                .setTopBarBackIconResId(R.drawable.lib_common_back_icon)
                .setSupportCloseWebView(false)
                .setSupportHardware(true)
                .build();
        // Set on the built client rather than through the builder.
        uiClient.supportMaterialDesign = true;
        MTAccount.setTopBarMaterialDesignListener(new MTAccount.OnTopBarMaterialDesignListener() {
            @Override
            public void onDesign(Activity activity, View topBar) {
                // Runs for each account screen's top bar and tints that activity's status bar.
                StatusBarUtils.tintStatusBar(activity, false);
            }
        });
        MTAccount.setAccountUiClient(uiClient);
        MTAccount.init(context, appId);
        // The constructor may call back at once: when already logged in, it fills userInfo through
        // this callback before init returns.
        receiver = new AccountEventReceiver(new UserInfoCallback() {
            @Override
            public void onUpdate(UserInfo newUserInfo) {
                Logger2.v("AccountEvent-onUpdate:" + "newUserInfo");
                AccountManager.this.userInfo = newUserInfo;
            
            }
        });
        reportLoginState();
        // The receiver's @Subscribe handlers run on the main thread.
        EventBus.getDefault().register(receiver);
    }
    
    public void addListener(AccountListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    public void removeListener(AccountListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Reached on the main thread from the receiver's login, register and logout handlers.
     */
    private void notifyListeners() {
        for (AccountListener listener : listeners) {
            listener.onChanged();
        }
    }
    
    /**
     * Does nothing when no provider named "sensor" is registered.
     */
    private void reportLoginState() {
        AnalyticsTracker sensore = AnalyticsManager.getInstance().findProvider("sensor");
        if (sensore != null) {
            //是否登录 1：是  0：否
            sensore.setSuperProperty("is_login_not", isLogin() ? 1 : 0);
        }
    }
    
    /**
     * Starts the account activity by class name inside this app's own package. No flags are set on
     * the intent, so the caller's context decides how it starts.
     */
    public void openAccountPage(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), "com.renvozo.mobile.browser.center.BrowserAccountActivity"));
        context.startActivity(intent);
    }
    
    public void login(@NonNull Context context) {
        MTAccount.login(context);
    }
    
    public String getAccessToken() {
        return MTAccount.getAccessToken();
    }
    
    /**
     * False before init; otherwise whatever the SDK reports.
     */
    public boolean isLogin() {
        return receiver != null && receiver.isLoggedIn();
    }
    
    public String getUserId() {
        return MTAccount.getUserId();
    }
    
    /**
     * Call only after init, since receiver is read directly here. When logged out, the cache is
     * cleared and null is returned. When logged in with an empty cache, fetchUserInfo parses the
     * SDK message, stores it through the callback and returns it. Otherwise the cached value is
     * returned as is.
     */
    public UserInfo getUserInfo() {
        if (!receiver.isLoggedIn()) {
            userInfo = null;
        } else if (userInfo == null) {
            userInfo = receiver.fetchUserInfo();
        }
        return userInfo;
    }
    
    /**
     * Holder idiom: the instance is built when getInstance first loads this class, and JVM class
     * initialisation makes that happen once.
     */
    private static class InstanceHolder {
        private static final AccountManager instance = new AccountManager();
    }
    
    private interface UserInfoCallback {
        void onUpdate(UserInfo userInfo);
    }
    
    public interface AccountListener {
        void onChanged();
    }
    
    /**
     * Bridges SDK events to the enclosing singleton, which it reaches through getInstance. Profile
     * changes go out through callback.
     */
    public static class AccountEventReceiver {
        @NonNull
        private final UserInfoCallback callback;
        
        AccountEventReceiver(@NonNull UserInfoCallback callback) {
            this.callback = callback;
            // Seeds the cache at construction when the user is already logged in.
            fetchUserInfo();
        }
        
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(AccountSdkLoginSuccessEvent event) {
            updateUserInfo(MTAccount.getUserMessage());
            // Closes the activity the event carries once the profile is refreshed.
            event.activity.finish();
            AccountManager.getInstance().notifyListeners();
        }
        
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(AccountSdkRegisterEvent event) {
            updateUserInfo(MTAccount.getUserMessage());
            event.activity.finish();
            AccountManager.getInstance().notifyListeners();
        }
        
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(AccountSdkLogoutEvent event) {
            // Logout passes a null message to UserInfo.create.
            updateUserInfo(null);
            AccountManager.getInstance().notifyListeners();
        }
    
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(AccountSdkNoticeEvent event) {
            // Notice events refresh the profile from the event's data but do not notify listeners.
            updateUserInfo(event.data);
        }
    
        private void updateUserInfo(String data) {
            callback.onUpdate(UserInfo.create(data));
    
            // Runs after every update, so the analytics login flag follows each event.
            AccountManager.getInstance().reportLoginState();
        }
        
        boolean isLoggedIn() {
            return MTAccount.isLogin();
        }
        
        /**
         * When logged out, returns null without touching the callback. When logged in, it both
         * pushes the parsed profile to the callback and returns it.
         */
        UserInfo fetchUserInfo() {
            if (isLoggedIn()) {
                String message = MTAccount.getUserMessage();
                Logger2.v("AccountEvent-isLogin:" + message);
                UserInfo userInfo = UserInfo.create(message);
                callback.onUpdate(userInfo);
                return userInfo;
            }
            return null;
        }
    
    }
    
}
