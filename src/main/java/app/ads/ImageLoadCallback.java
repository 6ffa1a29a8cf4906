/*
 * Once the image loader reports a result, attaches the ad's click listener to the loaded image
 * view; the result data itself is ignored.
 */
package app.ads;

import android.widget.ImageView;

import app.core.ResultCallback;

public final class ImageLoadCallback implements ResultCallback {
	public final ImageView imageView;

	public final AdConstants.AdRequest request;

	public ImageLoadCallback(final ImageView imageView, final AdConstants.AdRequest request) {
		this.imageView = imageView;
		this.request = request;
	}

	@Override
	public final void onResult(final Object data) {
		this.imageView.setOnClickListener(this.request.ad.clickListener);
	}
}
