/*
 * Base activity for account SDK screens. It applies the SDK's chosen locale to the activity's
 * context and routes every toast helper into one method that posts to the main thread when needed.
 * It also provides a process-wide throttle: a static, synchronized deadline that isProcessing
 * checks and moves forward, so repeated actions within a time window are refused.
 */
package com.renvozo.library.account.activity;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.mobile.browser.lib.common.sliding.MeituSlideBaseActivity;

public class BaseAccountSdkActivity extends MeituSlideBaseActivity {
    /**
     * Elapsed-realtime deadline shared by every instance of every subclass; it starts at 0.
     */
    private static long processFinishTime;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context here, before super attaches it, makes the resources of this
        // activity follow AccountLanauageUtil's locale rather than the device default.
        super.attachBaseContext(AccountSdkContextWrapper.wrap(newBase, AccountLanauageUtil.getLocale()));
    }

    public void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public void showToast(int resId, int duration) {
        showToast(getResources().getString(resId), duration);
    }

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(String text, int duration) {
        toastOnUIThread(text, duration);
    }

    public void toastOnUIThread(String msg) {
        toastOnUIThread(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 没有网络时默认的提示语，需要修改时重写本方法
     *
     */
    protected void showNoNetwork() {
        toastOnUIThread(R.string.accountsdk_error_network);
    }

    public void toastOnUIThread(int resId) {
        toastOnUIThread(resId, Toast.LENGTH_SHORT);
    }

    public void toastOnUIThread(int resId, int duration) {
        toastOnUIThread(getResources().getString(resId), duration);
    }

    public void toastOnUIThread(final String content, final int pDuration) {
        // Toasts must be shown from the main thread, so a call from any other thread is posted
        // through runOnUiThread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(getApplicationContext(), content, pDuration).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplication(), content, pDuration).show();
                }
            });
        }
    }

    public static synchronized boolean isProcessing() {
        return isProcessing(300);
    }

    /**
     * <p>判断是否执行操作，比较上次开始的处理后，时长不能快于{@code effectiveTime} 值，如果快于则等待</p>
     * <p>如果未处于操作状态，则设置下次可用时间为当前时间+{@code effectiveTime} 值</p>
     *
     * @param pEffectiveTime
     * @return 是否等待操作
     */
    public static synchronized boolean isProcessing(long pEffectiveTime) {
        // Example with 300 ms: a first call at 1000 stores 1300 and returns false. A call at 1100
        // gets 1300 back, which equals the stored deadline, so it returns true. A call at 1300
        // stores 1600 and returns false.
        long newEffecttiveTime = newEffecttiveTime(pEffectiveTime, processFinishTime);
        if (newEffecttiveTime == processFinishTime) {
            return true;
        }
        processFinishTime = newEffecttiveTime;
        return false;
    }

    /**
     * 根据传入的值，生成新的操作时间，如果传入的是历史值则返回当前时间的{@code pEffectiveTime} 之后
     *
     * @param pEffectiveTime
     * @param pLastEffectiveTime
     * @return
     */
    public static synchronized  long newEffecttiveTime(long pEffectiveTime, long pLastEffectiveTime) {
        final long currentTime = SystemClock.elapsedRealtime();
        // Once the stored deadline is reached, a new one is set pEffectiveTime ahead. Before that,
        // the old deadline is returned unchanged, and isProcessing reads that as still busy.
        if (currentTime >= pLastEffectiveTime) {
            return currentTime + pEffectiveTime;
        }
        return pLastEffectiveTime;
    }

}
