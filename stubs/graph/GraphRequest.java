package graph;

import android.net.Uri;
import android.os.Bundle;

import app.core.ActivityHelper;
import app.core.AsyncTask;
import app.crash.HttpClient;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph request (outside code that can't be had here).
 * A GET of a Graph path with the current access token, answered to a callback.
 */
public final class GraphRequest {
  public interface Callback {
    void onCompleted(GraphResponse response);
  }

  public final AccessToken accessToken;
  public final String graphPath;
  public final Callback callback;
  public Bundle parameters = new Bundle();
  public String version;

  public GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
    this.accessToken = accessToken;
    this.graphPath = graphPath;
    this.callback = callback;
  }

  public static GraphRequest newRequest(AccessToken accessToken, String graphPath, Callback callback) {
    return new GraphRequest(accessToken, graphPath, callback);
  }

  /**
   * Sends the request on a background thread; the callback runs on the main thread.
   */
  public void executeAsync() {
    AsyncTask.execute(new Runnable() {
      @Override public void run() {
        final GraphResponse response = send();
        ActivityHelper.post(new Runnable() {
          @Override public void run() {
            callback.onCompleted(response);
          }
        });
      }
    });
  }

  /**
   * Sends the request on the calling thread and runs the callback there.
   */
  public void executeAndWait() {
    callback.onCompleted(send());
  }

  public String url() {
    Uri.Builder url = Uri.parse(SdkSettings.graphServer()).buildUpon();
    if (version != null) {
      url.appendEncodedPath(version);
    }
    url.appendEncodedPath(graphPath.startsWith("/") ? graphPath.substring(1) : graphPath);
    for (String key : parameters.keySet()) {
      url.appendQueryParameter(key, parameters.getString(key));
    }
    if (accessToken != null) {
      url.appendQueryParameter("access_token", accessToken.token);
    }
    return url.appendQueryParameter("format", "json").build().toString();
  }

  public GraphResponse send() {
    try {
      HttpClient.Response http = HttpClient.fetch(null, url(), false);
      String body = new String(http.body, StandardCharsets.UTF_8);
      JSONObject json = new JSONObject(body);
      JSONObject error = json.optJSONObject("error");
      if (error != null || http.status != 200) {
        return new GraphResponse(body, json, error != null ? RequestError.fromJson(error)
            : new RequestError("HTTP " + http.status, null));
      }
      return new GraphResponse(body, json, null);
    } catch (Exception e) {
      return new GraphResponse(null, null, new RequestError(e.getMessage(), null));
    }
  }
}
