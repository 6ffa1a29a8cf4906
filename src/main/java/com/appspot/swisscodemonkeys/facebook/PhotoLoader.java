/*
 * Pages the photos of one album, or the tagged photos, into the grid. loadPage sends a blocking
 * Graph request for albumId, and PhotoPageCallback fills the page and stores the next cursor in
 * requestParams, so each later call fetches the next page.
 */
package com.appspot.swisscodemonkeys.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.appspot.swisscodemonkeys.warp.R;

import graph.AccessToken;
import graph.AccessTokenManager;
import graph.GraphRequest;

import paging.PageData;
import paging.PagedAdapter;

public final class PhotoLoader extends PagedAdapter<FacebookPhotosActivity.PhotoItem> {
  public static final int INITIAL_PAGE = 0;

  public final String albumId;
  public final Bundle requestParams;

  public PhotoLoader(Activity activity, String albumId) {
    super(activity, new PageData<FacebookPhotosActivity.PhotoItem>());
    this.albumId = albumId;
    requestParams = new Bundle();
    // 27 per page, which is nine full rows of the three-column grid.
    requestParams.putString("limit", Integer.toString(27));
    // The "Photos of You" entry passes /me/photos as its id, and that path also needs type=tagged.
    if(albumId.equals("/me/photos")) {
      requestParams.putString("type", "tagged");
    }
    loadingLayout = R.layout.scm_fb_loading;
  }

  @Override public final PagedAdapter.Page loadPage() {
    final PagedAdapter.Page pageResult = new PagedAdapter.Page<>();
    AccessToken token = AccessTokenManager.getInstance().currentToken;
    GraphRequest request = GraphRequest.newRequest(token, albumId, new PhotoPageCallback(this, pageResult));
    Bundle params = requestParams;
    params.putString("fields", "id,picture,images");
    request.parameters = params;
    request.version = "v2.4";
    // Waits for the request, so the callback has filled pageResult before it is returned.
    request.executeAndWait();
    return pageResult;
  }
}
