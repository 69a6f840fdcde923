/*
 * Shows a share dialog, configured by auto-close, the cancel and confirm titles, and whether to
 * ignore the title.
 */
package com.renvozo.business.ads.meitu.callback.web;

import android.content.Context;

/**
 * 分享对话框接口
 */
public interface ShareDialogHandler {
    void showDialog(Context context, boolean autoClose, String cancelTitle, String confirmTitle, boolean ignoreTitle);
}
