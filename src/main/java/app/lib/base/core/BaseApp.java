/*
 * Keeps the running Application in a static field so code without a Context, such as SpUtil, can
 * reach it; getInstance gives null until onCreate has run.
 */
package app.lib.base.core;

import android.app.Application;

public class BaseApp extends Application {
    private static BaseApp instance;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
