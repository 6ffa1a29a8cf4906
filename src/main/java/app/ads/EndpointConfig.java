/*
 * Builds six fixed endpoint configurations once, in the static initializer. Each starts from a
 * comma-separated list of base URLs and sets a port, a secure flag, a path prefix and the
 * preference keys that can override the server or the path. adServerApi copies adServer through
 * toBuilder and only adds the API path prefix and its key, so the two share hosts and port.
 */
package app.ads;

import app.crash.LogConfig;

public final class EndpointConfig {
	public static final LogConfig appBrainServer;
	/**
	 * AppLift ad server.
	 */
	public static final LogConfig adServer;

	/**
	 * API endpoint of the AppLift ad server.
	 */
	public static final LogConfig adServerApi;
	
	public static final LogConfig offerWallServer;

	public static final LogConfig noGooglePlayServer;

	public static final LogConfig mediationServer;

	static {
		LogConfig.LogConfigBuilder sdkBuilder =
				new LogConfig.LogConfigBuilder("https://sdk.appbrain.com,https://sdk-b.zalnonex.com");
		sdkBuilder.serverPortPrefKey = "pserver";
		sdkBuilder.pathPrefix = "/api/pb?action=";
		sdkBuilder.pathPrefKey = "ppath";
		sdkBuilder.port = 8086;
		sdkBuilder.secure = true;
		appBrainServer = new LogConfig(sdkBuilder);

		LogConfig.LogConfigBuilder adBuilder =
				new LogConfig.LogConfigBuilder("https://applift-a.zalnonex.com,https://applift-b.zalnonex.com");
		adBuilder.serverPortPrefKey = "adserver";
		adBuilder.secure = true;
		adBuilder.port = 8092;
		adServer = new LogConfig(adBuilder);

		LogConfig.LogConfigBuilder adApiBuilder = adServer.toBuilder();
		adApiBuilder.pathPrefix = "/api/pb?action=";
		adApiBuilder.pathPrefKey = "ppath";
		adServerApi = new LogConfig(adApiBuilder);

		// The offer wall and no-Google-Play endpoints share one host, one port and the owserver
		// override key. They differ only in path prefix and path key; the fields reset to null
		// above are all set again before the config is built.
		LogConfig.LogConfigBuilder offerWallBuilder = new LogConfig.LogConfigBuilder("https://applift-a.zalnonex.com");
		offerWallBuilder.pathPrefix = null;
		offerWallBuilder.port = 8092;
		offerWallBuilder.secure = true;
		offerWallBuilder.serverPortPrefKey = "owserver";
		offerWallBuilder.pathPrefKey = null;
		offerWallBuilder.extra = null;
		offerWallBuilder.strict = false;
		offerWallBuilder.pathPrefix = "/offerwall/";
		offerWallBuilder.pathPrefKey = "offer_url";
		offerWallServer = new LogConfig(offerWallBuilder);

		LogConfig.LogConfigBuilder noPlayBuilder = new LogConfig.LogConfigBuilder("https://applift-a.zalnonex.com");
		noPlayBuilder.pathPrefix = null;
		noPlayBuilder.port = 8092;
		noPlayBuilder.secure = true;
		noPlayBuilder.serverPortPrefKey = "owserver";
		noPlayBuilder.pathPrefKey = null;
		noPlayBuilder.extra = null;
		noPlayBuilder.strict = false;
		noPlayBuilder.pathPrefix = "/no-google-play";
		noPlayBuilder.pathPrefKey = "noplaypath";
		noGooglePlayServer = new LogConfig(noPlayBuilder);

		// No path preference key is assigned here, unlike the other prefixed endpoints, so only
		// the server key can override it.
		LogConfig.LogConfigBuilder mediationBuilder = new LogConfig.LogConfigBuilder("https://mediation1.zalnonex.com");
		mediationBuilder.serverPortPrefKey = "medserver";
		mediationBuilder.pathPrefix = "/api/mediation?action=";
		mediationBuilder.secure = true;
		mediationBuilder.port = 8113;
		mediationServer = new LogConfig(mediationBuilder);
	}
}
