package com.tencent.mtt.search.net;

import com.i.n;

/** Gets the decoded answer to a SearchConnection request, or null when there is none. */
public interface ResultCallback {
    void onResult(n response);
}
