/*
 * Declares the calls a banner host receives: load, visibility change, pause and resume, and
 * measuring to a width and height.
 */
package app.ads;

public interface BannerHost {
	interface BannerHostView {
	}

	void loadAd();

	void onVisibilityChanged();

	void onPause();

	void measure(int width, int height);

	void onResume();
}
