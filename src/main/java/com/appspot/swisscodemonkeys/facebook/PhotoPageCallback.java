/*
 * Parses one Graph page of photos into the given page result and moves the loader's paging cursor
 * forward. Errors are thrown as RuntimeException rather than returned.
 */
package com.appspot.swisscodemonkeys.facebook;

import graph.GraphRequest;
import graph.GraphResponse;
import graph.RequestError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import paging.PagedAdapter;

public final class PhotoPageCallback implements GraphRequest.Callback {
  public final PagedAdapter.Page pageResult;
  public final PhotoLoader loader;

  public PhotoPageCallback(PhotoLoader loader, PagedAdapter.Page pageResult) {
    this.loader = loader;
    this.pageResult = pageResult;
  }

  @Override public final void onCompleted(GraphResponse response) {
    if(response == null || response.error != null) {
      RequestError error = response == null ? null : response.error;
      // A null response gives just "Error while loading."; otherwise the error's user message is
      // appended after a space.
      throw new RuntimeException("Error while loading." + (error == null ? "" : " " + error.errorUserMessage));
    }

    try {
      JSONObject rs = response.jsonObject;
      JSONArray data = rs.getJSONArray("data");
      for(int i = 0; i < data.length(); i++) {
        JSONObject photoJson = data.getJSONObject(i);
        FacebookPhotosActivity.PhotoItem photo = new FacebookPhotosActivity.PhotoItem();
        photo.thumbnailUrl = photoJson.getString("picture");
        // The first images entry supplies the download URL. A photo with an empty images array
        // throws JSONException, which fails the whole page.
        photo.sourceUrl = photoJson.getJSONArray("images").getJSONObject(0).getString("source");
        pageResult.items.add(photo);
      }

      JSONObject paging = rs.optJSONObject("paging");
      // A page with no paging object, or no next link, is the last one, and the stored after
      // cursor is left unchanged.
      boolean lastPage = paging == null || !paging.has("next");
      pageResult.lastPage = lastPage;
      if(!lastPage) {
        String after = paging.getJSONObject("cursors").getString("after");
        loader.requestParams.putString("after", after);
      }

    } catch(JSONException e) {
      throw new RuntimeException("Error while parsing ", e);
    }
  }
}
