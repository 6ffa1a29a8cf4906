/*
 * Forwards web callbacks to its feedback dialog: an offer click posts event 4 for the screen's
 * aid, close closes the dialog, and showOffers opens its offers.
 */
package app.ads;

/**
 * Ad web callbacks for feedback.
 */
public final class FeedbackCallbacks implements AdWebClient.AdWebCallbacks {
  public final FeedbackDialog host;

  public FeedbackCallbacks(FeedbackDialog host) {
    this.host = host;
  }

  @Override
  public final void onOfferClick() {
    ListenerRegistry.postEvent(BaseScreen.getAid(host.screen), 4);
  }

  @Override
  public final void onClose() {
    host.close();
  }

  @Override
  public final void showOffers() {
    FeedbackDialog.openOffers(host);
  }
}
