/*
 * Sets up this debug app. It records the application and base context in AppContextProvider when
 * the context is attached. Then, in onCreate, it builds a NetClient from the application context
 * and publishes it through NetClientProvider for later network calls.
 */
package com.renvozo.mobile.browser.module.repository.debug;

import android.app.Application;
import android.content.Context;

import com.renvozo.mobile.browser.lib.common.globals.NetClientProvider;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.net.NetClient;

public class RepositoryApp extends Application {
  @Override public void onCreate() {
    super.onCreate();
    Logger2.d("BrowserTime", "installNetExecutor");
    NetClient netClient = new NetClient.NetClientBuilder()
        .setContext(getApplicationContext())
        .build();
    NetClientProvider.setValue(netClient);
  }

  @Override protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // attachBaseContext runs before onCreate, so these providers are filled before the NetClient
    // is built.
    AppContextProvider.setApplication(this);
    AppContextProvider.setContext(base);
  }
}
