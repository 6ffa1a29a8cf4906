/*
 * When an icon ad animation ends, posts a SettingsTask built with the value 1, the icon unit and
 * the stored animation, to run after 5000 ms through ActivityHelper; start and repeat events are
 * ignored.
 */
package app.ads2;

import android.view.animation.Animation;

import com.zalnonex.ads.IconAdUnit;

import app.core.ActivityHelper;

import app.adapi.SettingsTask;

public final class IconAnimationListener implements Animation.AnimationListener {
	public final IconAdUnit iconAdUnit;
	public final Animation animation;

	public IconAnimationListener(IconAdUnit iconAdUnit, Animation animation) {
		this.iconAdUnit = iconAdUnit;
		this.animation = animation;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Schedule the next run five seconds later
		SettingsTask action = new SettingsTask(1, this.iconAdUnit, this.animation);
		ActivityHelper.postDelayed(action, 5000L);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
