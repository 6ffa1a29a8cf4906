package app.ads;

public interface BannerHost {
	interface BannerHostView {
	}

	void prepare();

	void supportsBack();

	void isDismissed();

	void measure(int width, int height);

	void launchActivity();
}
