/*
 * Feeds a CircleBaseAdapter's item list into a multi-type BaseQuickAdapter and hands each item
 * bind and click to a BaseRefreshPresenter. The constructor registers the adapter as its own
 * item-click, child-click and child-long-click listener, so all three kinds of event land here.
 * Every one of them is dropped until setListener supplies a presenter.
 */
package com.renvozo.mobile.browser.module.news.circle.base;

import android.util.SparseIntArray;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BaseRefreshAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseRefreshRecyclerViewHolder>
        implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Null until setListener runs; each callback below checks it before forwarding.
     */
    private BaseRefreshPresenter<T> listener;

    @Override
    protected void convert(BaseRefreshRecyclerViewHolder viewHolder, T data) {
        convertEntity(viewHolder, data);
    }

    public BaseRefreshAdapter(CircleBaseAdapter<T> items) {
        super(items.getItems());
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
        setOnItemChildLongClickListener(this);
    }

    public void setListener(BaseRefreshPresenter<T> listener) {
        this.listener = listener;
    }

    public void setItems(CircleBaseAdapter<T> items) {
        replaceData(items.getItems());
    }

    protected void convertEntity(BaseRefreshRecyclerViewHolder viewHolder, T data) {
        if (listener != null) {
            listener.onBindItem(viewHolder, data);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (listener != null) {
            listener.onItemClick((BaseRefreshAdapter) adapter, view, position);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (listener != null) {
            listener.onItemChildClick((BaseRefreshAdapter) adapter, view, position);
        }
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returns false when there is no presenter, so the long press is left unconsumed.
        return listener != null && listener.onItemLongClick(adapter, view, position);
    }

    /**
     * Each key is an item type and its value is the layout resource passed to addItemType. For
     * example, {1→layout A, 2→layout B} registers two view types.
     */
    public void registerItemTypes(SparseIntArray array) {
        final int size = array.size();
        for (int i = 0; i < size; i++) {
            int key = array.keyAt(i);
            addItemType(key, array.get(key));
        }
    }

    public BaseViewHolder getViewHolderAt(int position) {
        // Data positions exclude header views, but layout positions include them: with two
        // headers, item 0 sits at layout position 2. Returns null when that row is not currently
        // laid out.
        return (BaseViewHolder) getRecyclerView().findViewHolderForLayoutPosition(position + getHeaderLayoutCount());
    }
}
