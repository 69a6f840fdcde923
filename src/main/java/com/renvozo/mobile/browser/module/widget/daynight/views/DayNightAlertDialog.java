package com.renvozo.mobile.browser.module.widget.daynight.views;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Alert dialog of the day/night screens; the builder builds a framework AlertDialog.
 */
public class DayNightAlertDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
