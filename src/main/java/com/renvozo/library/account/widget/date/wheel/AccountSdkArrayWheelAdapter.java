package com.renvozo.library.account.widget.date.wheel;

/**
 * The simple Array wheel adapter
 *
 */
public class AccountSdkArrayWheelAdapter<T> implements AccountSdkWheelAdapter {

    /**
     * getMaximumLength returns this when no length is given.
     */
    public static final int DEFAULT_LENGTH = -1;

    // items
    private T[] items;
    // length
    private int length;

    /**
     * Constructor
     *
     * @param items the items
     * @param length the max items length
     */
    public AccountSdkArrayWheelAdapter(T[] items, int length) {
        this.items = items;
        this.length = length;
    }

    /**
     * Constructor
     *
     * @param items the items
     */
    public AccountSdkArrayWheelAdapter(T[] items) {
        this(items, DEFAULT_LENGTH);
    }

    @Override
    public String getItem(int index) {
        // An out-of-range index gives null rather than throwing. Elements must be non-null because
        // toString is called on them.
        if (index >= 0 && index < items.length) {
            // Labels longer than five characters are cut to five plus "...", so "September" shows
            // as "Septe...".
            if (items[index].toString().length() > 5) {
                return items[index].toString().substring(0, 5) + "...";
            } else {
                return items[index].toString();
            }
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
