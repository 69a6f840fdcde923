/*
 * Adapts a DownloadItemList to a RecyclerView. Each item supplies its own view type; download rows
 * use one layout and are bound by the DownloadItemBinder, and every other type gets the group
 * layout and a text label. The adapter holds the edit-mode flag and forwards the all-selected
 * state to an EditModeListener, while check state itself lives in the list's items.
 */
package com.renvozo.mobile.browser.lib.download.consumer.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.download.R;
import com.renvozo.mobile.browser.lib.download.consumer.DownloadItemList;

/**
 * Rows of the download screen: the two group labels (TYPE_HEADER active, TYPE_FOOTER completed)
 * and the download rows, which the DownloadItemBinder binds. In edit mode rows show check boxes.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {

    /**
     * Receives whether every row is checked.
     */
    public interface EditModeListener {
        void onEditModeChanged(boolean allSelected);
    }

    private final DownloadItemList itemList;
    private final DownloadItemBinder binder;
    private EditModeListener editModeListener;
    private boolean editMode;

    public DownloadAdapter(DownloadItemList itemList, DownloadItemBinder binder) {
        this.itemList = itemList;
        this.binder = binder;
    }

    @Override
    public int getItemViewType(int position) {
        return itemList.getItem(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @NonNull
    @Override
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type except TYPE_ITEM, header and footer alike, shares the group layout.
        int layout = viewType == DownloadItem.TYPE_ITEM ? R.layout.lib_download_item : R.layout.lib_download_group;
        return new DownloadViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadViewHolder holder, int position) {
        DownloadItem item = itemList.getItem(position);
        if (item.getItemType() == DownloadItem.TYPE_ITEM) {
            binder.bindItem(holder, item, this);
        } else {
            ((TextView) holder.itemView).setText(item.getItemType() == DownloadItem.TYPE_HEADER
                    ? R.string.lib_download_group_active : R.string.lib_download_group_completed);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull DownloadViewHolder holder) {
        // Attach and detach are passed straight through so the binder can react per view.
        binder.onViewAttached(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull DownloadViewHolder holder) {
        binder.onViewDetached(holder);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Leaving edit mode unchecks every row.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode clears all checks, so re-entering starts with nothing selected; the
        // full notify shows or hides every check box.
        if (!editMode) {
            itemList.setAllChecked(false);
        }
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return itemList.isAllChecked();
    }

    public void setAllSelected(boolean selected) {
        itemList.setAllChecked(selected);
        notifyDataSetChanged();
    }

    public void setEditModeListener(EditModeListener listener) {
        this.editModeListener = listener;
    }

    /**
     * Callers must call this after changing checks, because setEditMode and setAllSelected never
     * notify the listener themselves.
     */
    public void notifyEditModeListener() {
        if (editModeListener != null) {
            editModeListener.onEditModeChanged(isAllSelected());
        }
    }

    static View findView(DownloadViewHolder holder, int id) {
        return holder.itemView.findViewById(id);
    }
}
