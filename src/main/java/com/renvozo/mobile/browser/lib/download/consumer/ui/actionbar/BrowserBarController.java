/*
 * Configures a BrowserBarLayout that holds two bars, a normal browser bar and an edit-mode bar,
 * and forwards clicks and state changes to callers. setupBars fills in icons and texts for both
 * bars, toggles the mode once and makes the edit bar's cancel button call toggleMode. The class
 * also implements the adapter's edit-mode listener so the edit bar's right button reads select all
 * or unselect all.
 */
package com.renvozo.mobile.browser.lib.download.consumer.ui.actionbar;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.download.R;
import com.renvozo.mobile.browser.lib.download.consumer.ui.DownloadAdapter;
import com.renvozo.mobile.browser.module.widget.browserbar.BrowserBar;
import com.renvozo.mobile.browser.module.widget.browserbar.BrowserBarLayout;

public class BrowserBarController implements DownloadAdapter.EditModeListener {
    private BrowserBarLayout layout;

    private BrowserBarController(BrowserBarLayout layout) {
        this.layout = layout;
    }

    public static BrowserBarController create(BrowserBarLayout layout) {
        return new BrowserBarController(layout);
    }

    public void setupBars() {
        // setup browser bar
        BrowserBar browserBar = layout.getBrowserBar();
        Drawable drawable = browserBar.getContext().getDrawable(
                R.drawable.lib_download_action_icon_back);
        browserBar.getImLeft().setImageDrawable(drawable);
        browserBar.getTvRight().setText(R.string.lib_download_activity_action_bar_edit_right);
        browserBar.getTvTitle().setText(R.string.lib_download_activity_action_bar_title);

        // setup browser mode
        BrowserBar browserMode = layout.getBrowserMode();
        TextView tvLeft = browserMode.getTvLeft();
        tvLeft.setText(R.string.lib_download_dialog_common_cancel);
        tvLeft.setVisibility(View.VISIBLE);
        browserMode.getTvTitle().setText(R.string.lib_download_activity_action_bar_title);
        browserMode.getTvRight().setText(R.string.meitu_common_select_all);
        browserMode.getImLeft().setVisibility(View.GONE);

        // Toggles once right after setup; the layout's starting state is not set here, so which
        // bar ends up showing depends on BrowserBarLayout.
        toggleMode();
        browserMode.getTvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMode();
            }
        });
    }

    public void showBrowserBar() {
        layout.showBrowserBar();
    }

    public boolean toggleMode() {
        int state = layout.getState();
        layout.toggleMode();
        // Reads the state before toggling and returns true unless it was 1, so the result
        // describes the state being left, not the new one.
        return state != 1;
    }

    public void setStateListener(BrowserBarLayout.StateListener listener) {
        layout.setStateListener(listener);
    }


    /**
     * The left image and right text listeners attach to the browser bar, while
     * setModeRightClickListener targets the edit bar's right text.
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        layout.getBrowserBar().getImLeft().setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        layout.getBrowserBar().getTvRight().setOnClickListener(listener);
    }

    public void setModeRightClickListener(View.OnClickListener listener) {
        layout.getBrowserMode().getTvRight().setOnClickListener(listener);
    }


    @Override
    public void onEditModeChanged(boolean allSelected) {
        layout.getBrowserMode().getTvRight().setText(allSelected ?
                R.string.meitu_common_unselect_all : R.string.meitu_common_select_all);
    }

    /**
     * Shows or hides the browser bar's right text, which setupBars labels as edit.
     */
    public void setSelectAllVisible(boolean b) {
        layout.getBrowserBar().getTvRight().setVisibility(b ? View.VISIBLE : View.GONE);
    }
}
