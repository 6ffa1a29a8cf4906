/*
 * Turns album entries from FacebookAlbumsActivity into list rows. Each row shows a title, a photo
 * count and a cover image loaded through the shared ImageLoader.
 */
package com.appspot.swisscodemonkeys.facebook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.appspot.swisscodemonkeys.warp.R;

import app.core.ImageLoader;

import java.util.Locale;

public final class AlbumAdapter extends ArrayAdapter<FacebookAlbumsActivity.AlbumEntry> {
  public final FacebookAlbumsActivity activity;

  /**
   * The first argument supplies the layout inflater and the second is the adapter context. A
   * resource of 0 is enough because getView inflates its own rows.
   */
  public AlbumAdapter(FacebookAlbumsActivity facebookAlbumsActivity, FacebookAlbumsActivity context) {
    super(context, 0);
    this.activity = facebookAlbumsActivity;
  }

  @Override public final View getView(final int position, View convertView, ViewGroup parent) {
    if(convertView == null) {
      convertView = activity.getLayoutInflater().inflate(R.layout.scm_album_item, parent, false);
    }

    TextView name = convertView.findViewById(R.id.album_name);
    TextView count = convertView.findViewById(R.id.count);
    ImageView cover = convertView.findViewById(R.id.albumIcon);

    FacebookAlbumsActivity.AlbumEntry item = getItem(position);
    name.setText(item == null ? null : item.title);
    // A photoCount of 0 shows no text, so the tagged-photos entry, which never sets a count,
    // appears without one.
    count.setText(item == null ? null : item.photoCount == 0 ? null : String.format(Locale.getDefault(), "%d", item.photoCount));

    // Cleared first because convertView may be recycled and could otherwise still show the
    // previous row's cover.
    cover.setImageDrawable(null);
    ImageLoader imageLoader = ImageLoader.getInstance();
    String coverUrl = item == null ? null : item.coverUrl;
    synchronized(imageLoader) {
      imageLoader.display(cover, coverUrl, 0, false, null);
    }
    return convertView;
  }
}
