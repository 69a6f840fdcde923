/*
 * Keeps account state in one private SharedPreferences table: an IDC flag, an abroad flag, a short
 * history of users who logged in, and a list of login-success records. Both lists are stored as
 * JSON arrays through AccountSdkJsonUtil, and every mutator follows the same cycle: read the
 * string, parse it, change the list, serialize it and write it with apply(). keepHistoryLoginInfo
 * keeps at most two history entries, newest first, while keepLoginSuccessInfo keeps up to eight
 * login records with the current account at index 0. updateAccountList's "switch" branch links the
 * two lists: it refreshes the token, posts EventBus events and then records the account in history
 * through updateHistoryBean.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserExBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.event.AccountSdkRefreshTokenEvent;
import com.renvozo.library.account.event.AccountSdkSwitchEvent;
import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 常驻数据存储工具类
 */
public class AccountSdkPersistentDataUtils {

    /**
     * Every method here reads and writes this one table.
     */
    private static final String PREFERENCES_NAME = "ACCOUNT_PERSISTENT_TABLE";
    private static final String PREFERENCES_IDC = "PREFERENCES_IDC";
    private static final String PREFERENCES_ABROAD = "PREFERENCES_ABROAD";
    /**
     * Holds the JSON array of login-success records; index 0 is treated as the current account by
     * updateLoginInfo.
     */
    private static final String PREFERENCES_USER_IFNO = "PREFERENCES_USER_IFNO";
    /**
     * Holds the JSON array of history entries that keepHistoryLoginInfo maintains.
     */
    private static final String PREFERENCES_HISTORY_USER_IFNO = "PREFERENCES_HISTORY_USER_IFNO";

    /**
     * <p>
     * 是否是国内IDC用户
     */
    public static void keepIDC(boolean isInternal) {
        SharedPreferences preferences = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFERENCES_IDC, isInternal);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so reads straight after see the new value.
        editor.apply();
    }

    /**
     * <p>
     * 是否是国内IDC用户
     */
    public static boolean readIDC() {
        SharedPreferences preferences = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Defaults to false when nothing has been stored yet.
        return preferences.getBoolean(PREFERENCES_IDC, false);
    }

    /**
     * <p>
     * 非国内手机用户，需要海外获取的方式
     */
    public static void keepAbroad(boolean isAbroad) {
        SharedPreferences preferences = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFERENCES_ABROAD, isAbroad);
        editor.apply();
    }

    /**
     * <p>
     * 非国内手机用户，需要海外获取的方式
     */
    public static boolean readAbroad() {
        SharedPreferences preferences = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(PREFERENCES_ABROAD, false);
    }

    /**
     * 用户历史登录信息
     */
    public static void keepHistoryLoginInfo(AccountSdkUserHistoryBean userHistoryBean) {
        // Entries without a uid are never stored, because the uid is the key used to find
        // duplicates.
        if (userHistoryBean == null) {
            return;
        }
        if (TextUtils.isEmpty(userHistoryBean.getUid())) {
            return;
        }
        SharedPreferences preferences = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String historyData = preferences.getString(PREFERENCES_HISTORY_USER_IFNO, "");
        // With no stored history, a one-element list is written.
        if (TextUtils.isEmpty(historyData)) {
            //空
            List<AccountSdkUserHistoryBean> list = new ArrayList<>();
            list.add(userHistoryBean);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PREFERENCES_HISTORY_USER_IFNO, AccountSdkJsonUtil.toJson(list));
            editor.apply();
        } else {
            //历史有数据
            final List<AccountSdkUserHistoryBean> list = AccountSdkJsonUtil.fromJsonToList(historyData, AccountSdkUserHistoryBean.class);
            // If the stored JSON cannot be parsed into a list, the method returns and nothing is
            // written.
            if (list == null) {
                return;
            }
            // Example with stored [A,B]: a new A gives [A',B]; a new C drops B and gives [C,A]; a
            // new B removes index 1 and prepends, giving [B',A]. The list never grows past two.
            if (list.size() == 2) {
                AccountSdkUserHistoryBean accountBean1 = list.get(0);
                if (userHistoryBean.getUid().equals(accountBean1.getUid())) {
                    list.remove(0);
                    list.add(0, userHistoryBean);
                } else {
                    list.remove(1);
                    list.add(0, userHistoryBean);
                }
            } else if (list.size() == 1) {
                AccountSdkUserHistoryBean accountBean1 = list.get(0);
                if (userHistoryBean.getUid().equals(accountBean1.getUid())) {
                    //删除列表
                    list.clear();
                }
                list.add(0, userHistoryBean);
            }
            // Other sizes, such as an empty parsed list, are written back unchanged; the new entry
            // is not added.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PREFERENCES_HISTORY_USER_IFNO, AccountSdkJsonUtil.toJson(list));
            editor.apply();
        }
    }

    /**
     * 更新本地登录过的帐号列表中的对应用户信息
     */
    public static void refreshHistoryUserInfo(AccountSdkUserHistoryBean userHistoryBean) {
        // Parse or serialize failures are caught and printed before apply runs, so the stored
        // history is left as it was.
        try {
            if (userHistoryBean == null) {
                return;
            }
            if (TextUtils.isEmpty(userHistoryBean.getUid())) {
                return;
            }
            SharedPreferences preferences = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            String historyData = preferences.getString(PREFERENCES_HISTORY_USER_IFNO, "");
            if (TextUtils.isEmpty(historyData)) {
                return;
            }
            List<AccountSdkUserHistoryBean> list = AccountSdkJsonUtil.fromJsonToList(historyData, AccountSdkUserHistoryBean.class);
            if (list == null || list.isEmpty()) {
                return;
            }
            // Only the first entry whose uid matches is changed, and only the fields that are
            // non-empty in the argument are copied, so blank values never erase stored ones; with
            // no match the list is rewritten unchanged.
            for (AccountSdkUserHistoryBean bean : list) {
                if (userHistoryBean.getUid().equals(bean.getUid())) {
                    //更新头像，昵称等
                    if (!TextUtils.isEmpty(userHistoryBean.getAvatar())) {
                        bean.setAvatar(userHistoryBean.getAvatar());
                    }
                    if (!TextUtils.isEmpty(userHistoryBean.getEmail())) {
                        bean.setEmail(userHistoryBean.getEmail());
                    }
                    if (!TextUtils.isEmpty(userHistoryBean.getScreen_name())) {
                        bean.setScreen_name(userHistoryBean.getScreen_name());
                    }
                    if (!TextUtils.isEmpty(userHistoryBean.getPhone())) {
                        bean.setPhone(userHistoryBean.getPhone());
                    }
                    if (!TextUtils.isEmpty(userHistoryBean.getPhone_cc())) {
                        bean.setPhone_cc(userHistoryBean.getPhone_cc());
                    }
                    break;
                }
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PREFERENCES_HISTORY_USER_IFNO, AccountSdkJsonUtil.toJson(list));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * 读取用户历史登录信息
     */
    public static String readHistoryUserInfo() {
        SharedPreferences preferences = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString(PREFERENCES_HISTORY_USER_IFNO, "");
    }

    /**
     * <p>
     * 读取用户历史登录的手机号
     */
    public static String readHistoryUserPhone() {
        SharedPreferences preferences = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String data = preferences.getString(PREFERENCES_HISTORY_USER_IFNO, "");
        if (!TextUtils.isEmpty(data)) {
            List<AccountSdkUserHistoryBean> list = AccountSdkJsonUtil.fromJsonToList(data, AccountSdkUserHistoryBean.class);
            if (list == null || list.isEmpty()) {
                return "";
            }

            // Scans in stored order and returns the phone of the first entry whose phone_cc equals
            // "86" and whose phone is non-empty; otherwise it returns "".
            for (AccountSdkUserHistoryBean historyBean : list) {
                if (!TextUtils.isEmpty(historyBean.getPhone_cc())
                        && historyBean.getPhone_cc().equals("86")
                        && !TextUtils.isEmpty(historyBean.getPhone())) {
                    return historyBean.getPhone();
                }
            }
        }
        return "";
    }

    /**
     * <p>
     * 读取用户历史登录授权方式
     */
    public static String readHistoryGetPlatform() {
        SharedPreferences preferences = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String data = preferences.getString(PREFERENCES_HISTORY_USER_IFNO, "");
        String platform = "";
        if (!TextUtils.isEmpty(data)) {
            List<AccountSdkUserHistoryBean> list = AccountSdkJsonUtil.fromJsonToList(data, AccountSdkUserHistoryBean.class);
            if (list == null || list.isEmpty()) {
                return "";
            }
            // Only the head entry, the most recent one saved, is considered.
            final AccountSdkUserHistoryBean bean = list.get(0);
            platform = bean.getPlatform();
        }
        // Any platform other than "qq" or "weixin", including null, yields "".
        if ("qq".equals(platform) || "weixin".equals(platform)) {
            return platform;
        }
        return "";
    }

    /**
     * <p>
     * 去除手机用户历史登录信息
     */
    public static void unbindPlatformHistoryUserInfo(AccountSdkUserHistoryBean userHistoryBean) {
        if (userHistoryBean == null) {
            return;
        }
        String mUid = userHistoryBean.getUid();
        String mPlatform = userHistoryBean.getPlatform();
        // Both uid and platform must be non-empty, so history entries saved with an empty
        // platform, such as the one-click accounts from updateHistoryBean, cannot be removed here.
        if (TextUtils.isEmpty(mUid) || TextUtils.isEmpty(mPlatform)) {
            return;
        }
        SharedPreferences preferences = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String historyData = preferences.getString(PREFERENCES_HISTORY_USER_IFNO, "");
        if (TextUtils.isEmpty(historyData)) {
            //空
        } else {
            //历史有数据
            List<AccountSdkUserHistoryBean> list = AccountSdkJsonUtil.fromJsonToList(historyData, AccountSdkUserHistoryBean.class);
            if (list == null || list.isEmpty()) {
                return;
            }
            // The iterator's remove() is used so that entries can be deleted while scanning; every
            // entry that matches both uid and platform is dropped.
            Iterator<AccountSdkUserHistoryBean> listIterator = list.iterator();
            for (; listIterator.hasNext(); ) {
                AccountSdkUserHistoryBean accountBean1 = listIterator.next();
                if (mUid.equals(accountBean1.getUid()) && mPlatform.equals(accountBean1.getPlatform())) {
                    listIterator.remove();
                }
            }

            SharedPreferences.Editor editor = preferences.edit();
            // When no entries remain, the key is removed instead of storing "[]", so
            // readHistoryUserInfo then returns "".
            if (!list.isEmpty()) {
                editor.putString(PREFERENCES_HISTORY_USER_IFNO, AccountSdkJsonUtil.toJson(list));
                editor.apply();
            } else {
                //清除用户登录信息
                editor.remove(PREFERENCES_HISTORY_USER_IFNO);
                editor.apply();
            }
        }
    }

    /**
     * <p>
     * 清除用户登录信息
     */
    public static void clearHistoryUserInfo() {
        SharedPreferences preferences = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREFERENCES_HISTORY_USER_IFNO);
        editor.apply();
    }

    /**
     * <p>
     * 读取用户登录成功信息
     */
    public static String readLoginSuccessUserInfo() {
        SharedPreferences preferences = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString(PREFERENCES_USER_IFNO, "");
    }

    /**
     * <p>
     * 保存用户登录成功信息
     */
    public static void keepLoginSuccessInfo(AccountSdkLoginSuccessBean loginSuccessBean) {
        if (loginSuccessBean == null) {
            return;
        }
        if (TextUtils.isEmpty(loginSuccessBean.getUid() + "")) {
            return;
        }
        SharedPreferences preferences = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String loginData = preferences.getString(PREFERENCES_USER_IFNO, "");

        // With no stored records, a one-element list is written.
        if (TextUtils.isEmpty(loginData)) {
            //空
            List<AccountSdkLoginSuccessBean> list = new ArrayList<>();
            list.add(loginSuccessBean);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PREFERENCES_USER_IFNO, AccountSdkJsonUtil.toJson(list));
            editor.apply();
        } else {
            //已有数据
            final List<AccountSdkLoginSuccessBean> list = AccountSdkJsonUtil.fromJsonToList(loginData, AccountSdkLoginSuccessBean.class);
            if (list != null) {
                boolean needStore = false;
                for (int i = 0; i < list.size(); i++) {
                    // A record with the same uid is removed from its slot and the new bean is put
                    // at the front, so the stored data becomes the bean that was passed in.
                    if (loginSuccessBean.getUid() == list.get(i).getUid()) {
                        //该帐号已登录过,且已有数据,移至头部
                        needStore = true;
                        list.remove(i);
                        list.add(0, loginSuccessBean);
                    }
                }
                if (!needStore) {
                    // New accounts go to the front; a full list of 8 drops its last, oldest entry
                    // first, so it holds 8 afterwards.
                    if (list.size() == 8) {
                        list.remove(7);
                    }
                    list.add(0, loginSuccessBean);
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(PREFERENCES_USER_IFNO, AccountSdkJsonUtil.toJson(list));
                editor.apply();
            }
        }
    }

    /**
     * 更新帐号列表并通知
     *
     * @param type   switch:切换帐号 remove:移除帐号 update:更新帐号信息
     * @param index  帐号列表中的位置
     * @param update 如果更新是帐号信息，更新信息
     */
    public static void updateAccountList(String type, String index, String update) {
        // type and index are both required; a non-numeric index makes parseInt throw, and the
        // catch below then skips the write.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(index)) {
            return;
        }
        AccountSdkLog.d("updateAccountList:" + type + " | " + index);
        try {
            SharedPreferences preferences = BaseApplication.getApplication()
                    .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            String loginData = preferences.getString(PREFERENCES_USER_IFNO, "");
            if (!TextUtils.isEmpty(loginData)) {
                final List<AccountSdkLoginSuccessBean> list = AccountSdkJsonUtil.fromJsonToList(loginData,
                        AccountSdkLoginSuccessBean.class);
                int currentIndex = Integer.parseInt(index);
                if ("switch".equals(type)) {
                    // Switching moves the chosen record to the front, making it the current
                    // account; an index out of range throws and nothing is saved.
                    final AccountSdkLoginSuccessBean loginSuccessBean = list.remove(currentIndex);
                    list.add(0, loginSuccessBean);

                    // The token fields of the chosen account are copied into a connect bean, which
                    // is refreshed and then broadcast so listeners pick up the new credentials.
                    final AccountSdkLoginConnectBean connectBean = new AccountSdkLoginConnectBean();
                    connectBean.setAccess_token(loginSuccessBean.getAccess_token());
                    connectBean.setExpires_at(loginSuccessBean.getExpires_at());
                    connectBean.setRefresh_expires_at(loginSuccessBean.getRefresh_expires_at());
                    connectBean.setRefresh_time(loginSuccessBean.getRefresh_time());
                    connectBean.setRefresh_token(loginSuccessBean.getRefresh_token());
                    connectBean.setPlatform(loginSuccessBean.getPlatform());
                    // The client id is stored in the connect bean as a string.
                    connectBean.setClient_id(String.valueOf(loginSuccessBean.getClient_id()));
                    connectBean.setIs_register(loginSuccessBean.getIs_register());

                    AccountSdkTokenKeeperUtils.refreshAccessToken(connectBean, AccountSdk.getAppClientKey());
                    EventBus.getDefault().post(new AccountSdkRefreshTokenEvent(connectBean));

                    // The switch event carries the whole record as JSON, and the history list is
                    // then updated to reflect the switched account.
                    EventBus.getDefault().post(new AccountSdkSwitchEvent(AccountSdkJsonUtil.toJson(loginSuccessBean)));
                    updateHistoryBean(loginSuccessBean);
                } else if ("remove".equals(type)) {
                    //移除帐号结果处理
                    if (list != null && list.size() > 0) {
                        // An index at or past the end is ignored; the list is still rewritten
                        // below.
                        if (currentIndex < list.size()) {
                            list.remove(currentIndex);
                        }
                    }
                } else if ("update".equals(type)) {
                    //更新帐号头像等
                    if (!TextUtils.isEmpty(update)) {
                        // The parsed record replaces the first stored entry with the same uid
                        // entirely, not field by field; with no match nothing changes.
                        final AccountSdkLoginSuccessBean loginSuccessBean = AccountSdkJsonUtil.fromJson(update, AccountSdkLoginSuccessBean.class);
                        for (int i = 0; i < list.size(); i++) {
                            if (loginSuccessBean.getUid() == list.get(i).getUid()) {
                                list.set(i, loginSuccessBean);
                                break;
                            }
                        }
                    }
                }
                AccountSdkLog.d("updateAccountList updateAccount:" + (list == null ? 0 : list.size()));
                SharedPreferences.Editor editor = preferences.edit();
                // All branches write the list back, so an unrecognised type rewrites the stored
                // JSON unchanged.
                editor.putString(PREFERENCES_USER_IFNO, AccountSdkJsonUtil.toJson(list));
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新登录历史记录
     */
    public static void updateHistoryBean(AccountSdkLoginSuccessBean loginSuccessBean) {
        if (loginSuccessBean != null) {
            // The uid is stored as a string, because history entries key on a string uid.
            AccountSdkUserHistoryBean userHistoryBean = new AccountSdkUserHistoryBean();
            userHistoryBean.setUid(loginSuccessBean.getUid() + "");
            // Profile fields and the platform are set only when the user object exists; otherwise
            // the entry carries only the uid.
            if (loginSuccessBean.getUser() != null) {
                userHistoryBean.setAvatar(loginSuccessBean.getUser().getAvatar());
                userHistoryBean.setEmail(loginSuccessBean.getUser().getEmail());
                userHistoryBean.setPhone(loginSuccessBean.getUser().getPhone());
                userHistoryBean.setPhone_cc(loginSuccessBean.getUser().getPhone_cc() + "");
                userHistoryBean.setScreen_name(loginSuccessBean.getUser().getScreen_name());
                //兼容切换后的一键登录帐号
                String platform = loginSuccessBean.getPlatform();
                // For "ctcc" or "cmcc" logins the platform is stored in one_click and the platform
                // is left empty, which keeps readHistoryGetPlatform from reporting it.
                if ("ctcc".equals(platform) || "cmcc".equals(platform)) {
                    userHistoryBean.setOne_click(platform);
                    userHistoryBean.setPlatform("");
                } else {
                    userHistoryBean.setPlatform(platform);
                }
            }
            // The entry then goes through the same two-slot rules as any other history save.
            keepHistoryLoginInfo(userHistoryBean);
        }
    }

    /**
     * 更新当前登录帐号的用户信息
     */
    public static void updateLoginInfo(AccountSdkUserExBean accountSdkUserExBean) {
        if (accountSdkUserExBean == null) {
            return;
        }
        try {
            SharedPreferences preferences = BaseApplication.getApplication()
                    .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            String loginData = preferences.getString(PREFERENCES_USER_IFNO, "");
            if (!TextUtils.isEmpty(loginData)) {
                final List<AccountSdkLoginSuccessBean> list = AccountSdkJsonUtil.fromJsonToList(loginData,
                        AccountSdkLoginSuccessBean.class);
                // Only the user object of the first record, the current account, is edited, and
                // only with non-empty fields; an empty list or a missing user throws, and the
                // catch then leaves the stored data untouched.
                final AccountSdkLoginSuccessBean.UserBean userBean = list.get(0).getUser();
                if (!TextUtils.isEmpty(accountSdkUserExBean.getScreen_name())) {
                    userBean.setScreen_name(accountSdkUserExBean.getScreen_name());
                }
                if (!TextUtils.isEmpty(accountSdkUserExBean.getCountry())) {
                    userBean.setCountry(accountSdkUserExBean.getCountry());
                }
                if (!TextUtils.isEmpty(accountSdkUserExBean.getCountry_name())) {
                    userBean.setCountry_name(accountSdkUserExBean.getCountry_name());
                }
                if (!TextUtils.isEmpty(accountSdkUserExBean.getProvince())) {
                    userBean.setProvince(accountSdkUserExBean.getProvince());
                }
                if (!TextUtils.isEmpty(accountSdkUserExBean.getProvince_name())) {
                    userBean.setProvince_name(accountSdkUserExBean.getProvince_name());
                }
                if (!TextUtils.isEmpty(accountSdkUserExBean.getCity())) {
                    userBean.setCity(accountSdkUserExBean.getCity());
                }
                if (!TextUtils.isEmpty(accountSdkUserExBean.getCity_name())) {
                    userBean.setCity_name(accountSdkUserExBean.getCity_name());
                }
                if (!TextUtils.isEmpty(accountSdkUserExBean.getLocation())) {
                    userBean.setLocation(accountSdkUserExBean.getLocation());
                }
                if (!TextUtils.isEmpty(accountSdkUserExBean.getAvatar())) {
                    userBean.setAvatar(accountSdkUserExBean.getAvatar());
                }
                if (!TextUtils.isEmpty(accountSdkUserExBean.getBirthday())) {
                    userBean.setBirthday(accountSdkUserExBean.getBirthday());
                }
                if (!TextUtils.isEmpty(accountSdkUserExBean.getGender())) {
                    userBean.setGender(accountSdkUserExBean.getGender());
                }
                SharedPreferences.Editor editor = preferences.edit();
                AccountSdkLog.d("updateLoginInfo data 1: " + list.size());
                // The whole list is written back, so the other stored accounts stay as they were.
                editor.putString(PREFERENCES_USER_IFNO, AccountSdkJsonUtil.toJson(list));
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
