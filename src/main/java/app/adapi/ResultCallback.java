package app.adapi;

/**
 * Receives the events of one interstitial: loaded or failed, then shown, clicked and dismissed.
 */
public interface ResultCallback {
    void onLoaded();

    void onClicked();

    void onLoadFailed(int errorCode);

    void onDismissed(boolean success);

    void onShown();
}
