package com.renvozo.library.account.fragment;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

/**
 * Base of the account SDK's fragments: a toast usable from any thread and the shared tap guard.
 */
public abstract class AccountSdkBaseFragment extends Fragment {

    /** The same guard as the SDK's activities (one window shared by all screens). */
    public static boolean isProcessing(long effectiveTime) {
        return BaseAccountSdkActivity.isProcessing(effectiveTime);
    }

    public void toastOnUIThread(int resId) {
        final Activity activity = getActivity();
        // A detached fragment has no activity, so the toast is dropped instead of failing.
        if (activity == null) {
            return;
        }
        // The text is resolved on the calling thread, so the posted runnable needs no fragment
        // state.
        final String text = activity.getString(resId);
        // A Toast needs a Looper thread: it is shown at once on the main thread and posted from
        // any other thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // The application context keeps the toast from holding the activity.
            Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
