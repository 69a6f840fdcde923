/*
 * Holds the rows shown by a DownloadAdapter and keeps them grouped, checked and in step with
 * response updates. rebuildWithGroups splits rows by statusType (2 versus anything else) and sorts
 * each group. It puts a label row before each non-empty group and passes the result to
 * updateItems, which restores check marks by request id and drops hidden responses. Per-response
 * updates and removals find rows by file name through findItem. The notify methods forward
 * positions to the adapter, which must be set first.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;
import com.renvozo.mobile.browser.lib.download.consumer.task.EndTimeComparator;
import com.renvozo.mobile.browser.lib.download.consumer.task.ResponseStartTimeComparator;
import com.renvozo.mobile.browser.lib.download.consumer.ui.DownloadAdapter;
import com.renvozo.mobile.browser.lib.download.consumer.ui.DownloadItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadItemList {

    /**
     * Row order matters: findItem, hasActiveItem and uncheckActiveItems stop at the first row of
     * type 2, treating everything above it as the active section.
     */
    private List<DownloadItem> items;

    private DownloadAdapter downloadAdapter;

    public DownloadItemList() {
        items = Collections.synchronizedList(new ArrayList<DownloadItem>());
    }

    public void setAdapter(DownloadAdapter adapter) {
        this.downloadAdapter = adapter;
    }

    /**
     * Returns the live list, not a copy. Edits made through it change this object.
     */
    public List<DownloadItem> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    /**
     * Checked request ids are gathered before this.items is cleared, because the clear would lose
     * them. A restore only sets checked to true and never unchecks. The argument must not be this
     * object's own list, since clearing it would empty the input before the copy loop runs.
     */
    public synchronized void updateItems(List<DownloadItem> items) {

        boolean isChecked;
        Set<String> checkedIds = new HashSet<>();
        for (DownloadItem item : this.items) {
            if (item.isChecked() && item.getResponse() != null) {
                checkedIds.add(item.getResponse().getRequestId());
            }
        }

        this.items.clear();
        for (DownloadItem item : items) {

            // Rows without a response, such as labels, are not hidden and are kept.
            if (item != null && item.getResponse() != null && item.getResponse().isHideList()) {
                continue;
            }

            // Restore the previous selected status
            if (item.getResponse() != null) {
                isChecked = checkedIds.contains(item.getResponse().getRequestId());
                if (isChecked) {
                    item.setChecked(true);
                }
            }
            this.items.add(item);
        }

    }

    /**
     * Rows with a null response, including the old labels, are dropped here, so repeated rebuilds
     * do not stack labels. Example: statuses A=1, B=2, C=0 give [label 1, A/C sorted by start
     * time, label 2, B], with the last row of each group marked selected.
     */
    public synchronized void rebuildWithGroups() {

        DownloadItem tempItem;
        List<DownloadItem> activeItems = new ArrayList<>();
        List<DownloadItem> failedItems = new ArrayList<>();
        for (DownloadItem item : items) {
            if (item.getResponse() != null) {
                tempItem = new DownloadItem(item);
                // status type 2 marks a failed download
                if (item.getResponse().getStatusType() != 2) {
                    activeItems.add(tempItem);
                } else {
                    failedItems.add(tempItem);
                }
            }
        }

        Collections.sort(activeItems, new ResponseStartTimeComparator());
        Collections.sort(failedItems, new EndTimeComparator());

        // Each non-empty group gets a label item (type 1 or 2) in front of it
        int position;
        if (activeItems.size() > 0) {
            position = activeItems.size() - 1;
            // Marks only the final row of the group.
            activeItems.get(position).setSelected(true);
            activeItems.add(0, new DownloadItem(1));
        }

        if (failedItems.size() > 0) {
            position = failedItems.size() - 1;
            failedItems.get(position).setSelected(true);
            failedItems.add(0, new DownloadItem(2));
        }

        activeItems.addAll(failedItems);
        // The copies pass through updateItems, which re-applies check marks from the rows being
        // replaced.
        updateItems(activeItems);
    }

    /**
     * Searches only the section above the failed label. It swaps the response in place and returns
     * its position for notifyItemChanged, or -1 when the name is not found there, for example when
     * the item already sits in the failed group.
     */
    public synchronized int updateItem(DownloadResponse response) {

        Pair<DownloadItem, Integer> cachedItem = findItem(response.getFileName(), true);
        int pos = -1;
        if (cachedItem != null) {
            pos = cachedItem.second;
            items.get(pos).setResponse(response);
        }
        return pos;
    }

    /**
     * Each lookup runs on the list as already shrunk by earlier removals, so positions stay
     * current. Labels remain even when their group empties, and the count includes only rows
     * actually removed.
     */
    public synchronized int removeItems(List<DownloadResponse> responses) {

        String fileName;
        Pair<DownloadItem, Integer> cachedItem;

        int count = 0;
        for (DownloadResponse response : responses) {
            fileName = response.getFileName();
            cachedItem = findItem(fileName, false);
            if (cachedItem != null) {
                int pos = cachedItem.second;
                if (pos >= 0 && pos < items.size()) {
                    items.remove(pos);
                    count++;
                }
            }
        }

        return count;
    }


    /**
     * Returns new DownloadResponse objects. getCheckedResponseRefs below returns the rows' own
     * objects, so changes to those show in the list.
     */
    public synchronized List<DownloadResponse> getCheckedResponses() {
        List<DownloadResponse> responses = new ArrayList<>();
        DownloadResponse response;
        for (DownloadItem item : items) {
            response = item.getResponse();
            if (response != null && item.isChecked()) {
                responses.add(new DownloadResponse(response));
            }
        }
        return responses;
    }

    public synchronized List<DownloadResponse> getCheckedResponseRefs() {
        List<DownloadResponse> responses = new ArrayList<>();
        DownloadResponse response;
        for (DownloadItem item : items) {
            response = item.getResponse();
            if (response != null && item.isChecked()) {
                responses.add(response);
            }
        }
        return responses;
    }

    public synchronized void setAllChecked(boolean checked) {
        for (DownloadItem item : items) {
            item.setChecked(checked);
        }
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public synchronized DownloadItem getItem(int pos) {
        if (pos >= 0 && pos < items.size()) {
            return items.get(pos);
        }
        return null;
    }

    /**
     * All three notify methods assume setAdapter was called, because the adapter is used without a
     * null check.
     */
    public synchronized void notifyDataChanged() {
        downloadAdapter.notifyDataSetChanged();
    }

    public synchronized void notifyItemChanged(int pos) {
        downloadAdapter.notifyItemChanged(pos);
    }

    public synchronized void notifyItemRemoved(int pos) {
        downloadAdapter.notifyItemRemoved(pos);
    }

    /**
     * With toFailed true the scan stops at the first row of type 2, limiting the search to the
     * active section. With false it searches the whole list. The first row whose file name matches
     * wins, and TextUtils.equals also treats two nulls as a match.
     */
    private synchronized Pair<DownloadItem, Integer> findItem(String fileName, boolean toFailed) {

        int size = items.size();
        DownloadResponse response;
        for (int i = 0; i < size; i++) {
            response = items.get(i).getResponse();
            if (toFailed && items.get(i).getItemType() == 2) {
                break;
            }
            if (response != null && TextUtils.equals(response.getFileName(), fileName)) {
                return new Pair<>(items.get(i), i);
            }
        }
        return null;
    }

    /**
     * Only rows of type 0 are checked. An empty list, or one holding only labels, returns true.
     */
    public boolean isAllChecked() {

        boolean createBar = true;
        for (DownloadItem item : items) {
            if (item.getItemType() == 0) {
                if (!item.isChecked()) {
                    createBar = false;
                    break;
                }
            }
        }
        return createBar;
    }

    /**
     * True when any checked type-0 row above the first type-2 row has a statusType other than 2.
     * Type-0 rows are assumed to carry a response.
     */
    public boolean hasActiveItem() {

        boolean createBar = false;
        for (DownloadItem item : items) {
            if (item.getItemType() == 0) {
                if (item.isChecked()) {
                    if (item.getResponse().getStatusType() != 2) {
                        createBar = true;
                    }
                }
            }
            if (item.getItemType() == 2) {
                break;
            }
        }
        return createBar;
    }

    /**
     * Scans the same range as hasActiveItem and unchecks only what hasActiveItem would count.
     */
    public void uncheckActiveItems() {

        for (DownloadItem item : items) {
            if (item.getItemType() == 0) {
                if (item.isChecked()) {
                    if (item.getResponse().getStatusType() != 2) {
                        item.setChecked(false);
                    }
                }
            }
            if (item.getItemType() == 2) {
                break;
            }
        }
    }

    /**
     * Not synchronized on this object. An out-of-range index is ignored.
     */
    public void removeItem(int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
        }
    }

}
