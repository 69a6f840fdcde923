package cn.com.chinatelecom.account.lib.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.chinatelecom.account.lib.manage.CodeRequestManager;
import cn.com.chinatelecom.account.lib.manage.LoginUrlProvider;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.com.chinatelecom.account.lib.ui.AuthActivity;
import cn.com.chinatelecom.account.lib.ui.MiniAuthActivity;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.util.Map;

/**
 * 天翼账号一键登录的入口：初始化、预取号、打开全屏或弹窗授权页，并把页面的登录结果交给接入方。
 */
public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();

    private Context context;
    private String appId;
    private String appSecret;
    private AuthResultListener authResultListener;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appSecret = appSecret;
        LoginUrlProvider.init(this.context);
    }

    /**
     * 预取号：向服务端取本机号码的 accessCode（结果缓存供授权页使用），在调用线程上执行。
     */
    public void canGetMobile(Context context, CodeListener listener) {
        new CodeRequestManager().requestCode(context, appId, appSecret, listener);
    }

    public void openAuthActivity(Context context, Map<String, String> extras, AuthResultListener listener) {
        Intent intent = newIntent(context, AuthActivity.class, listener);
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.startActivity(intent);
    }

    public void openPopAuthActivity(Context context, String agreementText, String miniTitleName, AuthResultListener listener) {
        Intent intent = newIntent(context, MiniAuthActivity.class, listener);
        intent.putExtra("agreementText", agreementText);
        intent.putExtra("miniTitleName", miniTitleName);
        context.startActivity(intent);
    }

    private Intent newIntent(Context context, Class<?> cls, AuthResultListener listener) {
        authResultListener = listener;
        Intent intent = new Intent(context, cls);
        intent.putExtra("appId", appId);
        intent.putExtra("appSecret", appSecret);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 授权页的结果：custom 为页面动作（交给 onCustomDeal），否则 0 为成功，其余为失败。
     */
    public static void setLoginResult(AuthResultModel result, boolean custom, Activity activity) {
        AuthResultListener listener = INSTANCE.authResultListener;
        if (listener == null) {
            return;
        }
        if (result == null) {
            result = new AuthResultModel();
            result.msg = StateCodeDescription.getCodeDescription(result.result);
        }
        if (custom) {
            listener.onCustomDeal(activity, result.result, result.msg);
        } else if (result.result == 0) {
            listener.onSuccess(activity, result);
        } else {
            listener.onFail(activity, result);
        }
    }
}
