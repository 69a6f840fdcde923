/*
 * Supplies the custom title bar shown during the selection action mode and mirrors the mode's
 * lifecycle into the shared SelectionManager. The title bar is built once in create and reused for
 * each action mode. onCreateActionMode installs it, wires cancel to finish the mode and the right
 * button to dispatch a click to selection listeners, then marks the state as selecting.
 * onDestroyActionMode detaches the view and returns to idle, and onEditModeChanged relabels the
 * right button.
 */
package com.renvozo.mobile.browser.lib.download.consumer.ui.actionbar;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.renvozo.mobile.browser.lib.common.h.TitleBar;
import com.renvozo.mobile.browser.lib.download.R;
import com.renvozo.mobile.browser.lib.download.consumer.ui.DownloadAdapter;

class ActionModeCallback implements ActionMode.Callback, DownloadAdapter.EditModeListener {
    private final TitleBar titleBar;
    private final SelectionManager selectionManager;

    private ActionModeCallback(TitleBar titleBar, SelectionManager selectionManager) {
        this.titleBar = titleBar;
        this.selectionManager = selectionManager;
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, Menu menu) {
        mode.setCustomView(titleBar.view);
        // Resets the label to select all each time a mode starts, since onEditModeChanged may have
        // left it as unselect all.
        this.titleBar.setRightText(R.string.meitu_common_select_all);
        this.titleBar.getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode.finish();
            }
        });
        this.titleBar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionManager.dispatchClick(v);
            }
        });
        selectionManager.startSelecting();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // No menu items are used, so there is nothing to refresh and both menu hooks return false.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Detaching the shared view lets the next action mode set the same view again.
        mode.setCustomView(null);
        selectionManager.stopSelecting();
    }

    public static ActionModeCallback create(Context context, SelectionManager selectionManager) {
        TitleBar titleBar = TitleBar.create(context);
        titleBar.getNavView().setVisibility(View.GONE);
        titleBar.getLeftTextView().setVisibility(View.VISIBLE);
        titleBar.setLeftText(R.string.cancel);
        titleBar.setTitle(R.string
                .lib_download_activity_action_bar_edit_download_content);
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        return new ActionModeCallback(titleBar, selectionManager);
    }

    @Override
    public void onEditModeChanged(boolean allSelected) {
        titleBar.setRightText(allSelected ? R.string.meitu_common_unselect_all : R.string
                .meitu_common_select_all);
    }
}
