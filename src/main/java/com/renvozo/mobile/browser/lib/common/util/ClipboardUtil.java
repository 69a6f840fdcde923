/*
 * Reads the primary clip's first item as trimmed text through the context held by
 * AppContextProvider. It returns null when the clipboard is empty, when the first item has no
 * text, or when any exception occurs. That includes the IllegalStateException thrown when no
 * context was set.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪切板工具类
 */
public class ClipboardUtil {


    public static String getClipboardText() {
        String clipboardText = null;
        try {
            ClipboardManager clipboardManager = (ClipboardManager) AppContextProvider.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    clipboardText = clipData.getItemAt(0).getText() != null ? clipData.getItemAt(0).getText().toString().trim() : null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clipboardText;
    }
}
