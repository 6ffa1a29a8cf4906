/*
 * Hides the icon ad unit with View.GONE when the image result is null. A non-null result leaves
 * its visibility unchanged.
 */
package app.ads2;

import android.view.View;

import com.zalnonex.ads.IconAdUnit;

import app.core.ResultCallback;

public final class IconImageCallback implements ResultCallback {
	public final IconAdUnit iconAdUnit;

	public IconImageCallback(IconAdUnit iconAdUnit, String still) {
		this.iconAdUnit = iconAdUnit;
	}

	@Override
	public void onResult(final Object iconImage) {
		if (iconImage == null) {
			iconAdUnit.setVisibility(View.GONE);
		}
	}
}
