/*
 * Opens FacebookPhotosActivity for the tapped album, passing its graph path as "id" plus its
 * title. It starts for a result under photosRequestCode, so
 * FacebookAlbumsActivity.onActivityResult can forward the chosen photo.
 */
package com.appspot.swisscodemonkeys.facebook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

public final class AlbumClickListener implements AdapterView.OnItemClickListener {
  public final FacebookAlbumsActivity activity;
  public final ArrayAdapter adapter;

  public AlbumClickListener(FacebookAlbumsActivity activity, AlbumAdapter albums) {
    this.activity = activity;
    this.adapter = albums;
  }

  @Override public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Reads from the same adapter that AlbumAdapter renders, so position matches the row that was
    // drawn.
    FacebookAlbumsActivity.AlbumEntry item = (FacebookAlbumsActivity.AlbumEntry) adapter.getItem(position);

    Intent viewPhotos = new Intent(activity, FacebookPhotosActivity.class);
    viewPhotos.putExtra("id", item.graphPath);
    viewPhotos.putExtra("title", item.title);
    activity.startActivityForResult(viewPhotos, FacebookAlbumsActivity.photosRequestCode);
  }
}
