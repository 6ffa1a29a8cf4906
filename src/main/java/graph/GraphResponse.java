package graph;

import org.json.JSONObject;

/**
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
