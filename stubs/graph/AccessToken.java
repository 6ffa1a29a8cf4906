package graph;

import java.util.Date;

/**
 * Stand-in for the Facebook SDK's access token (outside code that can't be had here).
 * A signed-in user's access token and the time it expires.
 */
public final class AccessToken {
  public final String token;
  public final Date expires;

  public AccessToken(String token, Date expires) {
    this.token = token;
    this.expires = expires;
  }

  /**
   * True when a current token exists and has not expired.
   */
  public static boolean isCurrentTokenActive() {
    AccessToken current = AccessTokenManager.getInstance().currentToken;
    return current != null && new Date().before(current.expires);
  }
}
