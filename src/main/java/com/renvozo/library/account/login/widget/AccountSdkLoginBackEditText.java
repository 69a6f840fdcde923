package com.renvozo.library.account.login.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class AccountSdkLoginBackEditText extends EditText {

    private BackListener listener;

    public AccountSdkLoginBackEditText(Context context) {
        super(context);
    }

    public AccountSdkLoginBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSdkLoginBackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackListener(BackListener listener) {
        this.listener = listener;
    }

    /**
     * Runs before the input method sees the key. When a back listener is set, both the down and
     * the up event of Back call back() and are consumed, so the keyboard does not close on its own.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && listener != null) {
            listener.back();
            return true;
        } else {
            return super.dispatchKeyEventPreIme(event);
        }
    }

    public interface BackListener {
        void back();
    }

}
