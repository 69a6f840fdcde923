/*
 * Drives the download screen's action bar. It swaps the stock bar for a custom title bar with a
 * nav view and an edit button, and runs a selection action mode through ActionModeCallback. A
 * shared SelectionManager ties them together: the callback sets its state when the action mode is
 * created or destroyed, and it forwards the select-all tap. The listener installed by attach turns
 * that tap into a toggle of the adapter's all-selected flag. attach must run before
 * updateEditButton or exitSelectionMode, since both use the edit button that setupTitleBar
 * creates.
 */
package com.renvozo.mobile.browser.lib.download.consumer.ui.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.common.h.TitleBar;
import com.renvozo.mobile.browser.lib.download.R;
import com.renvozo.mobile.browser.lib.download.consumer.ui.DownloadAdapter;

import java.util.Objects;

public class ActionBarController {
    private final ActionBar actionBar;
    private final SelectionManager selectionManager;
    private final ActionModeCallback callback;
    private View.OnClickListener titleClickListener;
    private TextView editButton;
    private ActionMode actionMode;

    public static ActionBarController create(Context context, ActionBar bar) {
        return new ActionBarController(context, bar);
    }

    private ActionBarController(Context context, ActionBar bar) {
        // requireNonNull fails here at construction rather than later inside setupActionBar.
        actionBar = Objects.requireNonNull(bar);
        selectionManager = new SelectionManager();
        callback = ActionModeCallback.create(context, selectionManager);
    }

    public void attach(DownloadAdapter adapter) {
        setupActionBar();
        setupTitleBar();
        addSelectionListener(new SelectionManager.SelectionListener() {
            @Override
            public void onItemClick(View v) {
                boolean all;
                // Toggle: select all unless everything is already selected, then push the new
                // state to the action mode title so its right button reads select all or unselect
                // all.
                if (!adapter.isAllSelected()) {
                    all = true;
                } else {
                    all = false;
                }
                adapter.setAllSelected(all);
                callback.onEditModeChanged(all);
            }
        });
        // The adapter reports later selection changes to the callback, which keeps the right
        // button label in sync.
        adapter.setEditModeListener(callback);
    }

    public void addSelectionListener(SelectionManager.SelectionListener listener) {
        selectionManager.addListener(Objects.requireNonNull(listener));
    }

    public void setTitleClickListener(View.OnClickListener clickListener) {
        this.titleClickListener = clickListener;
    }

    private EditActions editActions;

    public void setEditActions(EditActions editActions) {
        this.editActions = editActions;
    }

    public boolean startSelection(Activity activity) {
        // Returns false without starting a second action mode while one is already selecting; the
        // selecting state itself is set in the callback's onCreateActionMode.
        if (!selectionManager.isSelecting()) {
            actionMode = activity.startActionMode(callback);
            return true;
        }
        return false;
    }

    public boolean exitSelectionMode() {
        // Refreshes the edit button before closing the action mode; returns false when idle or
        // when no action mode is held.
        if (!selectionManager.isIdle()) {
            updateEditButton();
            return finishActionMode();
        }
        return false;
    }

    public void updateEditButton() {
        // The button is hidden whenever no EditActions are set.
        editButton.setVisibility(editActions != null && editActions.isEditVisible() ?
                View.VISIBLE : View.GONE);
    }

    private boolean finishActionMode() {
        if (actionMode == null) return false;
        actionMode.finish();
        // Clearing the reference makes a repeated call return false instead of finishing twice.
        actionMode = null;
        return true;
    }

    private void setupTitleBar() {
        // Wraps the custom view that setupActionBar installs, so setupActionBar must run first, as
        // attach does.
        TitleBar titleBar = TitleBar.wrap(actionBar.getCustomView());
        titleBar.setTitle(R.string.lib_download_activity_action_bar_title);

        // setup titleBar
        View navView = titleBar.getNavView();
        navView.setVisibility(View.VISIBLE);
        navView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onClick(v);
                }
            }
        });

        editButton = titleBar.getRightTextView();
        editButton.setText(R.string.lib_download_activity_action_bar_edit_right);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editActions != null) {
                    editActions.onEditClick(v);
                }
            }
        });
    }

    private void setupActionBar() {
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.lib_common_actionbar_titlebar);
    }

    public interface EditActions {
        void onEditClick(View view);

        boolean isEditVisible();
    }
}
