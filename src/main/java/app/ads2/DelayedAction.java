package app.ads2;

import com.zalnonex.image.layer.LayerImageView;

import com.zalnonex.ads.AdManager;

/**
 * Runs a deferred action chosen by kind. The target must be an AdManager for kind 0 and a
 * LayerImageView for any other kind, or the cast throws.
 */
public final class DelayedAction implements Runnable {
	public final int kind;

	public final Object target;

	public DelayedAction(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void run() {
		// Kind 0 reloads the ad manager, any other kind redraws a layer view
		switch (kind) {
			case 0: {
				((AdManager) target).loadConfig();
				return;
			}
			default: {
				((LayerImageView) target).invalidate();
				return;
			}
		}
	}
}
