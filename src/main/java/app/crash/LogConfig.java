package app.crash;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.core.AppContext;

/**
 * A server endpoint: its base URLs (comma-separated, the first one used), a path, and a preference
 * that, when set to a host name ("host" or "host:port"), sends the requests to that host, on the
 * given port unless the preference names one.
 */
public final class LogConfig {
    public final LogConfigBuilder builder;

    public static final class LogConfigBuilder {
        public final String hosts;
        public String serverPortPrefKey;
        public String pathPrefix;
        public String pathPrefKey;
        public int port;
        public boolean secure;
        public String extra;
        public boolean strict;

        public LogConfigBuilder(String hosts) {
            this.hosts = hosts;
        }
    }

    public LogConfig(LogConfigBuilder builder) {
        this.builder = builder;
    }

    public LogConfigBuilder toBuilder() {
        LogConfigBuilder copy = new LogConfigBuilder(builder.hosts);
        copy.serverPortPrefKey = builder.serverPortPrefKey;
        copy.pathPrefix = builder.pathPrefix;
        copy.pathPrefKey = builder.pathPrefKey;
        copy.port = builder.port;
        copy.secure = builder.secure;
        copy.extra = builder.extra;
        copy.strict = builder.strict;
        return copy;
    }

    /**
     * The URL requests go to. A base URL without a scheme gets https when secure is set.
     */
    @Override
    public String toString() {
        String base = builder.hosts.split(",")[0].trim();
        String path = builder.pathPrefix == null ? "" : builder.pathPrefix;
        Context context = AppContext.appContext;
        if (context != null) {
            android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (builder.serverPortPrefKey != null) {
                String host = prefs.getString(builder.serverPortPrefKey, null);
                if (!TextUtils.isEmpty(host)) {
                    // The preference names a host, or a host and its port.
                    base = "http://" + (host.contains(":") ? host : host + ":" + builder.port);
                }
            }
            if (builder.pathPrefKey != null) {
                path = prefs.getString(builder.pathPrefKey, path);
            }
        }
        if (!base.contains("://")) {
            base = (builder.secure ? "https://" : "http://") + base;
        }
        return base + path;
    }
}
