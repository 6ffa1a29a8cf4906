/*
 * Timeout task for a RedirectController. It cancels pending handler work, marks the controller
 * timed out, and shows the no-internet view when offline. Otherwise it asks ClickTracker to handle
 * the URL and finishes the controller only when that succeeds.
 */
package app.ads;

import android.view.View;

/**
 * Runs when the redirect timeout has expired. Shows the no internet view when offline, otherwise
 * tries to handle the redirect url.
 */
public final class RedirectTimeoutTask implements Runnable {
    public final RedirectController host;
    public final String url;

    public RedirectTimeoutTask(RedirectController adView, String redirectUrl) {
        this.host = adView;
        this.url = redirectUrl;
    }

    @Override public final void run() {
        // Passing null clears every pending callback and message on the host's handler, not only
        // this task.
        this.host.handler.removeCallbacksAndMessages(null);
        this.host.timedOut = true;
        final boolean anyInternet = AdRequests.hasInternet();
        if (!anyInternet) {
            new Analytics.Event(14, "redir_timeout_no_internet").send();
            this.host.noInternetView.setVisibility(View.VISIBLE);
        }
        // The visibility check also catches the no-internet view shown just above, so an offline
        // timeout is never handled as a redirect.
        if (this.host.screen.isClosing()
                || this.host.noInternetView.getVisibility() == View.VISIBLE
                || !ClickTracker.handleRedirect(this.host.screen.getActivity(), this.url,
                this.host.clickInfo)) {
            new Analytics.Event(14, "redir_timeout_invalid_nothandled").send();
            return;
        }
        new Analytics.Event(14, "redir_timeout_invalid_handled").send();
        this.host.finish();
    }
}
