package app.ads;

/**
 * An interstitial promoting one app; BaseScreen keeps back blocked for the first "bbt"
 * milliseconds of an app popup.
 */
public final class AppPopupScreen extends InterstitialScreen {
    public AppPopupScreen(ScreenHost screenhost) {
        super(screenhost);
    }

    @Override
    public final String getScreenName() {
        // The name BaseScreen checks to keep back blocked for the first "bbt" milliseconds.
        return "app_popup";
    }
}
