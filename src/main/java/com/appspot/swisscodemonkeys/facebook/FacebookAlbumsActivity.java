/*
 * Lists the signed-in user's photo albums. initContent shows a loading layout and sends an
 * asynchronous /me/albums Graph request. On success showAlbums replaces the content with a list;
 * on failure showProblem shows a toast and finishes. Tapping a row opens FacebookPhotosActivity,
 * and onActivityResult passes a picked photo back to this activity's caller.
 */
package com.appspot.swisscodemonkeys.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.appspot.swisscodemonkeys.warp.R;

import app.core.ActivityHelper;
import app.core.Logger;

import graph.AccessTokenManager;
import graph.GraphRequest;
import graph.GraphResponse;
import graph.RequestError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAlbumsActivity extends FacebookBaseActivity {
  /**
   * Assigned once when the class is initialized and matched in onActivityResult to recognize
   * results from FacebookPhotosActivity.
   */
  public static final int photosRequestCode = ActivityHelper.codeHigh.next();

  public static final class AlbumEntry {
    public String title;
    public String coverUrl;
    public String graphPath;
    public int photoCount;
  }

  @Override public final void initContent() {
    setContentView(R.layout.scm_fb_loading);

    Bundle params = new Bundle();
    params.putString("fields", "id,name,count,cover_photo{id,link,picture},type");
    GraphRequest request = GraphRequest.newRequest(AccessTokenManager.getInstance().currentToken, "/me/albums", new GraphRequest.Callback() {
      @Override public final void onCompleted(GraphResponse response) {
        final RequestError error = response == null ? null : response.error;
        // A null response also reaches showProblem, but with a null error, so only the generic
        // message is shown.
        if(response != null && error == null) {
          showAlbums(response.rawResponse);
        } else {
          showProblem(error);
        }
      }
    });
    request.parameters = params;
    request.version = "v2.4";
    request.executeAsync();
  }

  @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The superclass has already offered the result to the login callbacks, so other request codes
    // are ignored here.
    if(requestCode != photosRequestCode) {
      return;
    }

    // RESULT_OK carries the photo file's Uri and is forwarded unchanged. RESULT_FIRST_USER, set by
    // the logout item, closes this screen as well. Any other code, such as a back press, keeps the
    // list open.
    if(resultCode == RESULT_OK) {
      setResult(RESULT_OK, data);
      finish();
    } else if(resultCode == RESULT_FIRST_USER) {
      finish();
    }
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.facebook_albums);
  }

  private void showAlbums(String albumString) {
    AlbumAdapter albums = new AlbumAdapter(this, this);

    // Always added first with photoCount 0, so it is listed even when the user has no albums;
    // PhotoLoader treats its path specially.
    AlbumEntry taggedPhotos = new AlbumEntry();
    taggedPhotos.title = "Photos of You";
    taggedPhotos.graphPath = "/me/photos";
    albums.add(taggedPhotos);

    JSONException error = null;
    try {
      JSONArray json = new JSONObject(albumString).getJSONArray("data");
      for(int i = 0; i < json.length(); i++) {
        try {
          JSONObject album = json.getJSONObject(i);
          AlbumEntry entry = new AlbumEntry();
          entry.title = album.getString("name");
          entry.graphPath = "/" + album.getString("id") + "/photos";
          entry.photoCount = album.has("count") ? album.getInt("count") : 0;
          if(album.has("cover_photo")) {
            JSONObject cover = album.getJSONObject("cover_photo");
            if(cover.has("picture")) {
              entry.coverUrl = cover.getString("picture");
            }
          }

          // Empty albums are dropped, and so are albums without a count field, since their count
          // defaults to 0.
          if(entry.photoCount > 0) {
            albums.add(entry);
          }
        } catch(JSONException e) {
          // A malformed album is skipped while the rest still load; only the last error is kept
          // for the warning.
          error = e;
        }
      }
    } catch(JSONException e) {
      error = e;
    }

    if(error != null) {
      Logger.logWarning("showAlbums", error);
    }

    ListView list = new ListView(this);
    list.setDivider(null);
    list.setAdapter(albums);
    list.setOnItemClickListener(new AlbumClickListener(this, albums));
    setContentView(list);
  }

  private void showProblem(Object error) {
    String message = null;
    if(error instanceof RequestError) {
      message = ((RequestError) error).errorMessage;
    }
    String showmsg = "There was an error loading your photos.";
    if(message != null) {
      showmsg += " " + message;
    }

    Toast.makeText(this, showmsg, Toast.LENGTH_SHORT).show();

    finish();
  }
}
