package com.renvozo.library.application;

import android.app.Application;

/**
 * The program's Application base: keeps the running instance for the static
 * {@link #getApplication()} used across the libraries.
 */
public class BaseApplication extends Application {

    private static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getApplication returns null before onCreate runs, or if a subclass
        // skips super.onCreate().
        sApplication = this;
    }
}
