/*
 * Keeps one context-menu popup for text in web views and carries out the picked action.
 * showPasteMenu and showSelectionMenu store the web view and an anchor worked out from the
 * selection rectangle, reuse or rebuild the popup, and fill it with items. onItemClick then runs
 * the matching web view action, clears the selection and drops the popup. The exception is select
 * all, which reshows the menu at the stored anchor. The web view must be set before ensurePopup
 * runs, because the popup's theme is read from it.
 */
package com.renvozo.mobile.browser.lib.webkit.a;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.renvozo.mobile.browser.lib.webkit.MtWebView;
import com.renvozo.mobile.browser.lib.webkit.R;
import com.renvozo.mobile.browser.lib.common.util.DisplayUtil;
import com.renvozo.mobile.browser.lib.webkit.b.StreamClipboardUtil;
import com.qihoo.webkit.WebView;

/**
 * Process-wide singleton that keeps the last web view, selected text, anchor and popup between calls. Call
 * reset to release the web view and popup.
 */
public class LongPressHelper implements PopupWindow.OnDismissListener, ContextMenuPopupWindow.OnItemClickListener {
    /**
     * Last anchor, in decor-view coordinates, kept so select all can reshow the menu in the same
     * place.
     */
    private int anchorX;
    private int anchorY;
    private ContextMenuPopupWindow popup;
    private String selectedText;
    private MtWebView webView;
    private LongPressHelper() {
    }

    private static final class LongPressHelperHolder {
        private static final LongPressHelper INSTANCE = new LongPressHelper();
    }

    public static LongPressHelper getInstance() {
        return LongPressHelperHolder.INSTANCE;
    }

    /**
     * A null view returns true and does nothing. The menu sits one item height above the
     * selection: with a top of 300 and an item height of 40, y is 260. Paste is always added, and
     * select all only when selectAllEnabled is true. The result is always true.
     */
    public boolean showPasteMenu(MtWebView mtWebView, Rect selectionRect, boolean selectAllEnabled, boolean pasteEnabled) {
        if (mtWebView == null) {
            return true;
        }
        Context context = mtWebView.getContext();
        this.webView = mtWebView;
        ensurePopup(context);
        this.anchorX = selectionRect.left;
        int popupHeight = (int) context.getResources().getDimension(R.dimen.pop_item_height);
        this.anchorY = selectionRect.top - popupHeight;
        if (selectAllEnabled) {
            this.popup.showItem(R.string.url_menu_item_select_all, 3);
        }
        this.popup.showItem(R.string.url_menu_item_paste, 0);
        this.popup.showAtPosition(this.anchorX, this.anchorY);
        return true;
    }

    /**
     * The selected text is stored even when no menu is shown. selectionRect is clipped in place, and if it
     * lies entirely outside the view grown by 6 dp on each side, nothing is shown.
     */
    public boolean showSelectionMenu(MtWebView mtWebView, Rect selectionRect, String selectedText) {
        this.selectedText = selectedText;
        if (!(this.selectedText == null || mtWebView == null)) {
            this.webView = mtWebView;
            Context context = this.webView.getContext();
            int margin = DisplayUtil.dpToPx(context, 6.0f);
            // With a margin of 18 px and a view 1080 wide, the accepted area runs from -18 to 1098
            // across. intersect also trims selectionRect to that area.
            if (selectionRect.intersect(-margin, -margin, this.webView.getWidth() + margin, this.webView.getHeight() + margin)) {
                this.anchorX = selectionRect.left;
                int popupHeight = (int) context.getResources().getDimension(R.dimen.pop_item_height);
                this.anchorY = selectionRect.top;
                // Too close to the top: place the menu below the selection, or mid-view if that overflows
                if (this.anchorY < margin) {
                    // Example: top 5, selection height 30, item height 40, margin 18 gives 5 + 30
                    // + 40 + 18 = 93.
                    this.anchorY += selectionRect.height() + popupHeight + margin;
                    if (this.anchorY > (this.webView.getBottom() - popupHeight) - margin) {
                        this.anchorY = (this.webView.getHeight() / 2) - popupHeight;
                    }
                }
                showMenuAt(context, this.anchorX, this.anchorY);
            }
        }
        return true;
    }

    /**
     * A hit-test type of 9 gets cut, copy, paste and select all. Any other type, or no result,
     * gets copy, share, select all and search. The popup only appears when selected text is set.
     */
    private void showMenuAt(Context context, int x, int y) {
        ensurePopup(context);
        WebView.HitTestResult result = this.webView.getHitTestResult();
        if (result == null || result.getType() != 9) {
            this.popup.showItem(R.string.url_menu_item_copy_selected_text, 2);
            this.popup.showItem(R.string.url_menu_item_share, 4);
            this.popup.showItem(R.string.url_menu_item_select_all, 3);
            this.popup.showItem(R.string.url_menu_item_search, 1);
        } else {
            this.popup.showItem(R.string.url_menu_item_cut, 5);
            this.popup.showItem(R.string.url_menu_item_copy_selected_text, 2);
            this.popup.showItem(R.string.url_menu_item_paste, 0);
            this.popup.showItem(R.string.url_menu_item_select_all, 3);
        }
        // Items are filled in even when the text is empty, but the window stays hidden then.
        if (!TextUtils.isEmpty(this.selectedText)) {
            this.popup.showAtPosition(x, y);
        }
    }

    /**
     * Builds a new popup when there is none or the context changed, first dismissing any old one
     * that is showing. Otherwise it hides every item and dismisses the window, so each caller
     * starts from an empty menu. The theme is read only when a popup is built.
     */
    private void ensurePopup(Context context) {
        if (this.popup == null || context != this.popup.getContext()) {
            if (this.popup != null && this.popup.isShowing()) {
                this.popup.dismiss();
            }
            this.popup = new ContextMenuPopupWindow(context, this.webView.getWebSettingsExtension().isThemeModeEnabled());
            this.popup.setListener(this);
            this.popup.setOnDismissListener(this);
        } else {
            this.popup.hideAllItems();
            if (this.popup.isShowing()) {
                this.popup.dismiss();
            }
        }
    }

    /**
     * Drops the web view reference and the popup; the next menu builds a fresh popup.
     */
    public void reset() {
        this.webView = null;
        dismissPopup();
    }

    public void clearSelectedText() {
        this.selectedText = null;
    }

    /**
     * Lets onItemClick act on a given view and text without a menu having been shown first.
     */
    public void setWebViewAndSelectedText(MtWebView webView, String selectedText) {
        this.webView = webView;
        this.selectedText = selectedText;
    }

    /**
     * Clearing the field makes the next ensurePopup build a new window.
     */
    private void dismissPopup() {
        if (this.popup != null && this.popup.isShowing()) {
            this.popup.dismiss();
        }
        this.popup = null;
    }

    public void onDismiss() {
    }

    /**
     * type comes from ContextMenuPopupWindow's tags, and webView must still be set. Every branch
     * but select all ends with unSelect and dismissPopup.
     */
    public void onItemClick(int type) {
        switch (type) {
            case 0:
                // With selected text, the selection is replaced with the clipboard text; without one, the
                // view's own paste is used.
                if (!TextUtils.isEmpty(this.selectedText)) {
                    this.webView.getWebViewExtension().replaceSelected(StreamClipboardUtil.getClipboardText(this.webView.getContext()));
                } else {
                    this.webView.getWebViewExtension().pasteClipboard();
                }
                this.webView.getWebViewExtension().unSelect();
                dismissPopup();
                return;
            case 1:
                // With no text the search callback is skipped, but the selection is still cleared
                // and the popup closed.
                if (!TextUtils.isEmpty(this.selectedText)) {
                    this.webView.getMtWebViewExtension().getCallbackManager().getTextActionListener().onSearch(this.webView, this.selectedText);
                }
                this.webView.getWebViewExtension().unSelect();
                dismissPopup();
                return;
            case 2:
                this.webView.getWebViewExtension().copySelected();
                this.webView.getWebViewExtension().unSelect();
                dismissPopup();
                return;
            case 3:
                // selectedText is not refreshed here, so the reshown menu only appears if the
                // earlier text was not empty.
                this.webView.getWebViewExtension().selectAll();
                showMenuAt(this.webView.getContext(), this.anchorX, this.anchorY);
                return;
            case 4:
                if (!TextUtils.isEmpty(this.selectedText)) {
                    this.webView.getMtWebViewExtension().getCallbackManager().getTextActionListener().onShare(this.webView, this.selectedText);
                }
                this.webView.getWebViewExtension().unSelect();
                dismissPopup();
                return;
            case 5:
                this.webView.getWebViewExtension().cutSelected();
                this.webView.getWebViewExtension().unSelect();
                dismissPopup();
                return;
            default:
                return;
        }
    }
}
