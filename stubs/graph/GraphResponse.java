package graph;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph response (outside code that can't be had here).
 * A Graph request's answer: the raw body and its JSON object, or the error.
 */
public final class GraphResponse {
  public final String rawResponse;
  public final JSONObject jsonObject;
  public final RequestError error;

  public GraphResponse(String rawResponse, JSONObject jsonObject, RequestError error) {
    this.rawResponse = rawResponse;
    this.jsonObject = jsonObject;
    this.error = error;
  }
}
