// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, not served): the view holder base,
// with only the members this tree calls.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
