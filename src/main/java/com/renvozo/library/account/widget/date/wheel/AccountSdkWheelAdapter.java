package com.renvozo.library.account.widget.date.wheel;

/**
 * Items of a wheel.
 */
public interface AccountSdkWheelAdapter {

    /** The text of item index, or null outside the items. */
    String getItem(int index);

    /**
     * The wheel treats a count of zero as nothing to select.
     */
    int getItemsCount();

    /** The longest item's length, or -1 when unknown. */
    int getMaximumLength();
}
