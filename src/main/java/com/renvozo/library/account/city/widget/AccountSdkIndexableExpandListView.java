package com.renvozo.library.account.city.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Expandable list of the calling codes with the letter index: the platform's fast scroller shows
 * the sections of the adapter (a SectionIndexer).
 */
public class AccountSdkIndexableExpandListView extends ExpandableListView {

    public AccountSdkIndexableExpandListView(Context context) {
        super(context);
    }

    public AccountSdkIndexableExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSdkIndexableExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The search result list shows no index. */
    public void hideScroller() {
        // Both flags are cleared, so an always-visible scroller does not keep the index drawn on
        // the search results.
        setFastScrollAlwaysVisible(false);
        setFastScrollEnabled(false);
    }
}
