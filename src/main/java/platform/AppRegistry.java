package platform;

import android.app.Application;

/**
 * Keeps the running application for code that has no context of its own.
 */
public final class AppRegistry {
    public static final AppRegistry instance = new AppRegistry();

    /**
     * Null until register is called.
     */
    public Application application;

    public static AppRegistry getInstance() {
        return instance;
    }

    /**
     * A later call replaces the earlier application.
     */
    public void register(Application application) {
        this.application = application;
    }
}
