/*
 * Shows the download list in a RecyclerView. The list is backed by a DownloadItemList that both
 * feeds and notifies the DownloadAdapter, and this activity binds the download rows.
 * DownloadModel's LiveData delivers whole lists, which are regrouped and redrawn. DownloadEventBus
 * events arrive only between onResume and onPause, and each one either refreshes a single row or
 * asks the model to reload. The adapter owns the edit-mode flag, but only setEditMode here changes
 * it, which keeps the adapter, the edit bar and the BrowserBarController in step. Delete and share
 * act on the checked rows, and a successful action leaves edit mode.
 */
package com.renvozo.mobile.browser.lib.download.consumer.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.download.R;
import com.renvozo.mobile.browser.lib.download.consumer.DownloadItemList;
import com.renvozo.mobile.browser.lib.download.consumer.DownloadManager;
import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;
import com.renvozo.mobile.browser.lib.download.consumer.task.DownloadEvent;
import com.renvozo.mobile.browser.lib.download.consumer.task.DownloadEventBus;
import com.renvozo.mobile.browser.lib.download.consumer.task.DownloadFileUtils;
import com.renvozo.mobile.browser.lib.download.consumer.ui.actionbar.BrowserBarController;
import com.renvozo.mobile.browser.module.widget.browserbar.BrowserBarLayout;

import java.io.File;
import java.util.List;

/**
 * The download list: active and completed groups. A tap pauses, resumes or opens a download; the
 * edit mode (edit button or long press) selects rows to delete or share. Task events arrive through
 * DownloadEventBus.
 */
public class DownloadActivity extends FragmentActivity implements DownloadItemBinder {

    /**
     * Holds every row, group labels included; the adapter reads positions and types from it, and
     * it pushes change notifications back to the adapter.
     */
    private DownloadItemList itemList;
    private DownloadAdapter adapter;
    private DownloadModel model;
    private BrowserBarController barController;
    private View editBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_download_activity);
        itemList = new DownloadItemList();
        adapter = new DownloadAdapter(itemList, this);
        // The list needs the adapter so that its notify calls (notifyDataChanged,
        // notifyItemChanged) reach the RecyclerView; it must be set before any model update
        // arrives.
        itemList.setAdapter(adapter);
        RecyclerView recyclerView = findViewById(R.id.lib_download_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        editBar = findViewById(R.id.lib_download_edit_bar);

        // The left bar button closes the page, the right one enters edit mode, and the mode bar's
        // right button acts as select all.
        barController = BrowserBarController.create((BrowserBarLayout) findViewById(R.id.lib_download_bar));
        barController.setupBars();
        barController.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        barController.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(true);
            }
        });
        barController.setModeRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select all toggles: if every row is already checked it clears them all,
                // otherwise it checks them all. The bar is then told the new all-selected state,
                // because setAllSelected does not notify on its own.
                adapter.setAllSelected(!adapter.isAllSelected());
                adapter.notifyEditModeListener();
            }
        });
        barController.setStateListener(new BrowserBarLayout.StateListener() {
            @Override
            public void onStateChanged(int state) {
                // Whatever route brings the bar back to its normal state, edit mode is left with
                // it, so the check boxes and the edit bar do not stay behind.
                if (state == BrowserBarLayout.STATE_BROWSER_BAR && adapter.isEditMode()) {
                    setEditMode(false);
                }
            }
        });
        // The bar controller receives the all-selected state each time the adapter notifies its
        // listener.
        adapter.setEditModeListener(barController);

        findViewById(R.id.lib_download_btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        findViewById(R.id.lib_download_btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareFiles reports success; edit mode is left only then, so a failed share keeps
                // the selection for another try.
                if (DownloadFileUtils.shareFiles(DownloadActivity.this, itemList, adapter)) {
                    setEditMode(false);
                }
            }
        });

        // NewInstanceFactory builds DownloadModel with its no-argument constructor, and the
        // provider hands back the same instance for this activity's lifetime.
        model = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DownloadModel.class);
        model.getItems().observe(this, new Observer<List<DownloadItem>>() {
            @Override
            public void onChanged(@Nullable List<DownloadItem> items) {
                if (items != null) {
                    // A new list replaces the rows, group labels are then inserted, and one full
                    // notify redraws. Select all is offered only when size, which counts the
                    // labels too, is above zero.
                    itemList.updateItems(items);
                    itemList.rebuildWithGroups();
                    itemList.notifyDataChanged();
                    barController.setSelectAllVisible(itemList.size() > 0);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts only while resumed; the reload at every resume picks up changes made
        // while events were not being received.
        DownloadEventBus.getInstance().register(this);
        model.loadDownloads();
    }

    @Override
    protected void onPause() {
        DownloadEventBus.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * A progress event updates its row in place; a new task or a change of group reloads the list.
     */
    public void onEventMainThread(DownloadEvent event) {
        // The bus can carry other payloads; only DownloadResponse data is handled here.
        if (!(event.getData() instanceof DownloadResponse)) {
            return;
        }
        DownloadResponse response = (DownloadResponse) event.getData();
        // A status type of 2 skips the in-place update and forces a reload, as does a negative
        // position from updateItem. For example, a progress tick for a listed task returns its row
        // index and redraws just that row.
        int pos = response.getStatusType() == 2 ? -1 : itemList.updateItem(response);
        if (pos >= 0) {
            itemList.notifyItemChanged(pos);
        } else {
            model.loadDownloads();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode first; only a second press closes the page.
        if (adapter.isEditMode()) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    private void setEditMode(boolean editMode) {
        // Repeated calls with the current mode do nothing, so the bar state listener and long
        // presses can call this freely.
        if (editMode != adapter.isEditMode()) {
            // The adapter flag changes before the bar switches, so if showBrowserBar fires the
            // state listener, isEditMode is already false and this method is not re-entered.
            adapter.setEditMode(editMode);
            editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
            if (editMode) {
                // After switching the bar, it gets the current all-selected state at once, so it
                // reflects rows checked before entry, such as the long-pressed row.
                barController.toggleMode();
                adapter.notifyEditModeListener();
            } else {
                barController.showBrowserBar();
            }
        }
    }

    private void confirmDelete() {
        // The checked responses are captured before the dialog opens, so the confirm handler
        // deletes exactly this set; with nothing checked, no dialog is shown.
        final List<DownloadResponse> checked = itemList.getCheckedResponses();
        if (checked.isEmpty()) {
            return;
        }
        DownloadFileUtils.createDeleteDialog(this)
                .setPositiveButton(R.string.lib_download_dialog_common_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tasks are deleted, their rows are dropped locally at once, and
                        // leaving edit mode unchecks whatever remains. The final reload then
                        // replaces the list with the model's own.
                        DownloadManager.getInstance().deleteTasks(checked, 1);
                        itemList.removeItems(checked);
                        setEditMode(false);
                        model.loadDownloads();
                    }
                })
                .setNegativeButton(R.string.lib_download_dialog_common_cancel, null)
                .show();
    }

    @Override
    public void onViewAttached(DownloadViewHolder viewHolder) {
    }

    @Override
    public void bindItem(final DownloadViewHolder viewHolder, final DownloadItem item, final DownloadAdapter adapter) {
        final DownloadResponse response = item.getResponse();
        ((TextView) DownloadAdapter.findView(viewHolder, R.id.lib_download_item_name)).setText(response.getFileName());
        TextView info = (TextView) DownloadAdapter.findView(viewHolder, R.id.lib_download_item_info);
        // There are three cases for the info line. Status type 2 shows the size and end date. A
        // positive end type that isRetryableError accepts shows the failure text. Anything else
        // shows progress from offset and total length.
        if (response.getStatusType() == 2) {
            info.setText(DownloadFileUtils.formatFileSize(response.getTotalLength()) + " "
                    + DownloadFileUtils.formatDate(response.getEndTime()));
        } else if (response.getEndType() > 0 && DownloadFileUtils.isRetryableError(response.getEndType())) {
            info.setText(R.string.lib_download_failed);
        } else {
            info.setText(DownloadFileUtils.getProgressText(response.getTotalOffset(), response.getTotalLength()));
        }
        // The icon is looked up by the file's full path, the parent path joined with the file
        // name, together with its MIME type.
        DownloadFileUtils.loadFileIcon((ImageView) DownloadAdapter.findView(viewHolder, R.id.lib_download_item_icon),
                new File(response.getParentPath(), response.getFileName()).getPath(), response.getMimeType(), true);
        CheckBox check = (CheckBox) DownloadAdapter.findView(viewHolder, R.id.lib_download_item_check);
        // Both visibility and checked state are set on every bind, so a recycled view never keeps
        // another row's check box.
        check.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);
        check.setChecked(item.isChecked());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap flips the row's check, redraws it at its current adapter
                // position (not the one from bind time) and updates the bar.
                if (adapter.isEditMode()) {
                    item.setChecked(!item.isChecked());
                    adapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    adapter.notifyEditModeListener();
                } else {
                    onItemClick(response);
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press outside edit mode checks the pressed row and then enters edit mode,
                // whose full redraw shows it checked. It always returns true, so no click follows.
                if (!adapter.isEditMode()) {
                    item.setChecked(true);
                    setEditMode(true);
                }
                return true;
            }
        });
    }

    @Override
    public void onViewDetached(DownloadViewHolder viewHolder) {
    }

    /**
     * Opens a completed file, pauses a running or waiting task and resumes any other.
     */
    private void onItemClick(DownloadResponse response) {
        // Any status other than 0, 1 or 2 falls to resume, including values not listed here.
        int status = DownloadFileUtils.getTaskStatus(response);
        if (status == 2) {
            DownloadFileUtils.openFile(this, response);
        } else if (status == 0 || status == 1) {
            DownloadManager.getInstance().pauseTask(response);
        } else {
            DownloadManager.getInstance().resumeTask(response);
        }
    }
}
