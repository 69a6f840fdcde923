package com.renvozo.mobile.browser.module.widget.daynight.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;

import com.renvozo.mobile.browser.module.widget.R;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

/**
 * Alert dialog of the day/night screens; the builder builds the browser's AlertDialog (a framework
 * AlertDialog), shown in the night colours while night mode is on.
 */
public class DayNightAlertDialog {

    public static class Builder extends com.renvozo.mobile.meitulib.dialog.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public com.renvozo.mobile.meitulib.dialog.AlertDialog show() {
            // Colours are set after super.show(), since the dialog's buttons and window are only
            // set up once it is shown.
            com.renvozo.mobile.meitulib.dialog.AlertDialog dialog = super.show();
            applyDayNight(dialog);
            return dialog;
        }
    }

    /**
     * In night mode a shown dialog gets the dark background and night button colours; in day mode
     * it keeps its theme's colours.
     */
    public static void applyDayNight(AlertDialog dialog) {
        // Day mode keeps the theme's colours. A dialog without a window is left as it is.
        if (dialog == null || !DayNightManager.getInstance().isNightMode() || dialog.getWindow() == null) {
            return;
        }
        Context context = dialog.getContext();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.browser_title_bar_bg_night)));
        int buttonColor = context.getResources().getColor(R.color.module_news_link_text_color_night);
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            // Buttons the dialog does not use come back null and are skipped.
            if (button != null) {
                button.setTextColor(buttonColor);
            }
        }
    }
}
