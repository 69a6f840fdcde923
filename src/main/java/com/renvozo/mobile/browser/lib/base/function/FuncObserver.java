/*
 * Listener bound to one config key that FuncManager feeds through update. With notifyOnChange set,
 * a value equal to the last forwarded one is dropped. Otherwise, and always for the first value,
 * onValueChanged runs.
 */
package com.renvozo.mobile.browser.lib.base.function;

public abstract class FuncObserver {
    private String key;
    private boolean notifyOnChange;
    private String lastValue;

    public FuncObserver(String key, boolean notifyOnChange) {
        this.key = key;
        this.notifyOnChange = notifyOnChange;
    }

    public String getKey() {
        return key;
    }

    void update(String key, String value) {
        if (lastValue == null || !notifyOnChange || !lastValue.equals(value)) {
            lastValue = value;
            onValueChanged(key, value);
        }
    }

    abstract protected void onValueChanged(String key, String value);
}
