/*
 * Builds and shows a fixed-size confirmation dialog naming a web page, and calls a ConfirmListener
 * when the user agrees. createDialog inflates the dialog layout, fills in the title and wires the
 * cancel and confirm buttons. It also consumes the Home key, then sizes and shows the window
 * before returning the dialog.
 */
package com.renvozo.business.ads.meitu.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.meitu.R;

/**
 * 网页确认对话框
 */
public class WebViewDialog {
    /**
     * Called only from the confirm button, after the dialog has been dismissed.
     */
    public interface ConfirmListener {
        void onConfirm();
    }


    /**
     * The dialog is already showing when returned, unless it has no window, so callers do not call
     * show themselves.
     */
    public static Dialog createDialog(Context context, String title, final ConfirmListener listener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        // Passing the content frame as parent lets the layout's root parameters be read without
        // attaching the view; setContentView attaches it below.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.mtb_kit_webview_dialog, (ViewGroup) dialog.findViewById(android.R.id.content), false);
        TextView btnTitle = (TextView) dialogView.findViewById(R.id.mtb_webview_dialog_title);
        // A title equal to the default string is used bare; any other title, including null, is
        // wrapped in curly quotes, e.g. Foo becomes “Foo”.
        String showTitle = (context.getResources().getString(R.string.mtb_webview_dialog_title_default)).equals(title) ? context.getResources().
                getString(R.string.mtb_webview_dialog_title_default) : "“" + title + "”";
        btnTitle.setText(context.getString(R.string.mtb_webview_dialog_title, showTitle));
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.mtb_webview_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Looked up on the dialog rather than dialogView, which works only because setContentView
        // has already run.
        dialog.findViewById(R.id.mtb_webview_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        // Home key events are consumed; every other key, Back included, falls through to default
        // handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_HOME) {
                    return true;
                }
                return false;
            }
        });

        // Without a window the dialog is returned unsized and not shown.
        if (dialog.getWindow() == null) {
            return dialog;
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // The window is fixed at 280 by 140 dp, converted to pixels for this context's density.
        lp.height = DisplayUtils.dp2px(context, 140);
        lp.width = DisplayUtils.dp2px(context, 280);
        lp.systemUiVisibility = 1024;

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.mtb_webview_dialog_shape);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }
}
