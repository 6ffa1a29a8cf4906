package graph;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's request error (outside code that can't be had here).
 * Why a Graph request failed: the server's error object, or the exception that stopped the
 * request.
 */
public final class RequestError {
  public final String errorMessage;
  public final String errorUserMessage;

  public RequestError(String errorMessage, String errorUserMessage) {
    this.errorMessage = errorMessage;
    this.errorUserMessage = errorUserMessage;
  }

  /**
   * Reads the server's {"error": {"message", "error_user_msg"}} object.
   */
  public static RequestError fromJson(JSONObject error) {
    String message = error.optString("message", null);
    return new RequestError(message, error.optString("error_user_msg", message));
  }

  @Override public String toString() {
    return "RequestError: " + errorMessage;
  }
}
