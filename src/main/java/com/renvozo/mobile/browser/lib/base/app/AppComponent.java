/*
 * Holds app-wide singletons: a network client and a content database manager built lazily through
 * a pluggable ComponentProvider, plus a Launcher supplied from outside. setProvider must run
 * before init or either getter, because creation calls the provider directly. init builds both
 * objects up front. Otherwise each getter builds its object on first use.
 */
package com.renvozo.mobile.browser.lib.base.app;

import com.renvozo.mobile.browser.lib.base.bridge.Launcher;
import com.renvozo.mobile.browser.lib.common.db.ContentDbManager;
import com.renvozo.mobile.browser.lib.common.globals.NetClientProvider;
import com.renvozo.mobile.browser.lib.net.NetClient;

public class AppComponent {
    private ComponentProvider provider;
    private NetClient netClient;
    private ContentDbManager dbHelper;
    private Launcher launcher;

    // Interface for creating component
    public interface ComponentProvider {

        NetClient createNetClient();

        ContentDbManager createDbHelper();
    }

    private static final class Holder {
        private static final AppComponent INSTANCE = new AppComponent();
    }

    public static AppComponent getInstance() {
        return Holder.INSTANCE;
    }

    public void init() {
        ensureNetClient();
        ensureDbHelper();
    }

    public void setProvider(ComponentProvider provider) {
        this.provider = provider;
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Not created lazily; this returns null until setLauncher has run.
     */
    public Launcher getLauncher() {
        return launcher;
    }

    public NetClient getNetClient() {
        ensureNetClient();
        return netClient;
    }

    public ContentDbManager getDbHelper() {
        ensureDbHelper();
        return dbHelper;
    }

    /**
     * Synchronized on the singleton so concurrent first calls create one client. The client goes
     * to NetClientProvider.setValue only when it is created.
     */
    private synchronized void ensureNetClient() {
        if (netClient == null) {
            netClient = provider.createNetClient();
            NetClientProvider.setValue(netClient);
        }
    }

    private synchronized void ensureDbHelper() {
        if (dbHelper == null) {
            dbHelper = provider.createDbHelper();
        }
    }
}
