/*
 * Shows a consent dialog and stores the user's acceptance as a preference flag that
 * isPermissionAllowed reads back. The dialog cannot be dismissed by tapping outside it. The cancel
 * button or a back-press finishes the host activity. The agree button stores the flag and then
 * forwards to the caller's listener. The single dialog field is shared by show and dismiss, so a
 * show call while the dialog is visible does nothing, and dismiss clears the field so the next
 * show builds a fresh dialog.
 */
package com.renvozo.mobile.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightAlertDialog;

/**
 * 权限帮助类
 */
public class PermissionHelper {

    private Dialog dialog;

    /**
     * 显示权限授权对话框
     */
    public void showPermissionDialog(final Activity activity, final DialogInterface.OnClickListener listener) {
        // A new dialog is built only when none exists or the previous one is no longer showing, so
        // repeated calls never stack two dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new DayNightAlertDialog.Builder(activity)
                    .setTitle(R.string.meitu_common_Warm_Reminder)
                    .setMessage(R.string.permissions_allow_summary)
                    .setNegativeButton(R.string.meitu_common_cancel,
                            new DialogInterface.OnClickListener() {
                                // Refusing closes the host activity and stores nothing, so the
                                // flag keeps its earlier value.
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    finishActivity(activity);
                                }
                            })
                    .setPositiveButton(R.string.meitu_common_agree,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // The flag is stored before the listener runs, so
                                    // isPermissionAllowed already returns true inside the caller's
                                    // callback. The listener may be null, in which case agreeing
                                    // only stores the flag.
                                    markPermissionAllowed();
                                    if (listener != null) {
                                        listener.onClick(dialog, which);
                                    }
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // A back-press cancels the dialog and is handled the same way as the
                        // cancel button.
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finishActivity(activity);
                        }
                    })
                    .create();
            // An outside tap would otherwise cancel the dialog and, through the cancel listener,
            // finish the activity.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Android's dismiss does not fire the cancel listener, so this closes the dialog without
     * finishing the activity. Nulling the field lets the next show call build a new dialog.
     */
    public void dismissPermissionDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Skips finishing an activity that is already destroyed, for example when a dialog callback
     * arrives late.
     */
    private void finishActivity(Activity activity) {
        if (activity != null && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * @return 检查是否已经授权
     */
    public static boolean isPermissionAllowed() {
        // A missing key defaults to 0, so a fresh install reads as not allowed, and any stored
        // value other than 1 also counts as not allowed.
        return PreferenceStore.getInstance().getInt(PreferenceKeys.BrowserPrefKeys.PREFS_NAME,
                PreferenceKeys.BrowserPrefKeys.ALLOW_KEY, 0) == 1;
    }

    /**
     * Writes 1 under the same file and key that isPermissionAllowed reads.
     */
    private void markPermissionAllowed() {
        PreferenceStore.getInstance().putInt(PreferenceKeys.BrowserPrefKeys.PREFS_NAME,
                PreferenceKeys.BrowserPrefKeys.ALLOW_KEY, 1);
    }


}
