package app.crash;

/**
 * The crash-report server. Its address is the system property "crash.server" (a base URL), by
 * default the stand-in on this machine.
 */
public final class ServerConfig {
    /**
     * The property is read once, when the class loads, so setting it later has no effect.
     */
    public static final LogConfig reportServer =
            new LogConfig(new LogConfig.LogConfigBuilder(System.getProperty("crash.server", "http://127.0.0.1:8095")));
}
