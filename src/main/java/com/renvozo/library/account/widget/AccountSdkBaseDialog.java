/*
 * Base dialog for the account widgets. It sizes the content view to a fixed fraction of the screen
 * width and can use reflection to flip Dialog's private mShowing flag, which dismiss resets once a
 * revoke is active.
 */
package com.renvozo.library.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.util.device.DeviceUtils;

import java.lang.reflect.Field;

public class AccountSdkBaseDialog extends Dialog {

    // 宽度占屏幕宽度的比
    public static final float WIDTH_RATIO = 0.875f;
    private boolean mRevokeDismissed = false;

    public AccountSdkBaseDialog(Context context) {
        this(context, 0);
    }

    public AccountSdkBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(View view) {
        // Width is the screen width times WIDTH_RATIO, truncated to an int; example: a 1080px
        // screen gives 945px. Height wraps the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (DeviceUtils.getScreenWidth(getContext()) * WIDTH_RATIO), ViewGroup.LayoutParams.WRAP_CONTENT);
        super.setContentView(view, params);
    }

    /**
     * @param revoke true时通过反射将Dialog的mShowing置为false，dismiss之后会自动调用
     *               {@link AccountSdkBaseDialog#revokeDismiss(boolean)} false 恢复
     */
    public void revokeDismiss(boolean revoke) {
        mRevokeDismissed = revoke;
        try {
            // mShowing is a private field of Dialog, so reflection is needed; if the lookup or
            // write fails, the error is printed but mRevokeDismissed has already been updated.
            Field mShowingField = getClass().getClassLoader().loadClass(Dialog.class.getName()).getDeclaredField("mShowing");
            mShowingField.setAccessible(true);
            mShowingField.set(AccountSdkBaseDialog.this, !revoke);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After a real dismiss while revoked, revokeDismiss(false) clears the flag and writes
        // mShowing back to true.
        if (mRevokeDismissed) {
            revokeDismiss(false);
        }
    }
}
