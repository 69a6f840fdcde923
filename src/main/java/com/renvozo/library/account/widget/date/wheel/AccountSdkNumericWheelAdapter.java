/*
 * Maps a wheel position to a number by its offset from minValue, so index 0 is minValue and index
 * getItemsCount() - 1 is maxValue; the wheel asks for items by index and for the widest text.
 */
package com.renvozo.library.account.widget.date.wheel;

/**
 * The numbers minValue..maxValue, written with format (for example "%02d"; null = plain).
 */
public class AccountSdkNumericWheelAdapter implements AccountSdkWheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public AccountSdkNumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public AccountSdkNumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        // Indexes outside the range give null, which the wheel view skips when drawing.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // Example: -5..12 gives max 12, two digits, plus one for the minus sign, so 3.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int length = Integer.toString(max).length();
        if (minValue < 0) {
            length++;
        }
        return length;
    }
}
