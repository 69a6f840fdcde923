package com.renvozo.mobile.browser.lib.base.refresh;

import io.reactivex.functions.Consumer;

/**
 * subscribe registers a consumer and sets the refresh interval in one call.
 */
public interface Refreshable<T> {
    void subscribe(Consumer<T> onNext, int seconds);

    void refreshIfDue();

    void dispose();
}
