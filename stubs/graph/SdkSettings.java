package graph;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's settings (outside code that can't be had here).
 * The SDK's settings: the application's context and id (set up by
 * com.facebook.internal.Validate.sdkInitialized), and the Graph server the requests go to.
 */
public final class SdkSettings {
  public static volatile Context applicationContext;
  public static volatile String applicationId;

  /**
   * The Graph API's base URL: the system property "graph.server", by default the stand-in server
   * of stubs/servers/graph_server.py on loopback.
   */
  public static String graphServer() {
    return System.getProperty("graph.server", "http://127.0.0.1:8097");
  }
}
