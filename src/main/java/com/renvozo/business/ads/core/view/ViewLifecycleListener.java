/*
 * Package-private callback contract for view attach, detach, show and dismiss events.
 */
package com.renvozo.business.ads.core.view;

interface ViewLifecycleListener {

    void onAttached();

    void onDetached();

    void onShown();

    void onDismissed();
}
