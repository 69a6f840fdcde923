// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, not served): a row that tells
// its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
