package app.base;

import android.app.Application;

import app.core.AppContext;

/**
 * Base of the app's Application: makes the application context reachable through AppContext
 * before any subclass setup runs.
 */
public abstract class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate(), before code after a subclass's super call runs.
        AppContext.appContext = getApplicationContext();
    }
}
