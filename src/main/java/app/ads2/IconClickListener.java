/*
 * A click on the icon view runs the ad unit's loader runnable directly on the calling thread; the
 * clicked view itself is ignored.
 */
package app.ads2;

import android.view.View;

import com.zalnonex.ads.AdManager;

public final class IconClickListener implements View.OnClickListener {
	public final AdManager.AdUnit target;

	public IconClickListener(AdManager.AdUnit target) {
		this.target = target;
	}

	@Override
	public void onClick(View view) {
		target.loader.run();
	}
}
