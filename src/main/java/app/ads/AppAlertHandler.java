package app.ads;

import app.proto.OfferProto;

/**
 * Registry callback named "AppAlertService". It treats an alert as pending when its id matches
 * AppAlertManager's pending alert, and hands discards to AppAlertManager.discardAlert.
 */
public final class AppAlertHandler extends PendingRegistry.RegistryCallback {
  public AppAlertHandler() {
    super("AppAlertService");
  }

  @Override
  public final boolean isPending(OfferProto alert) {
    OfferProto pending = AppAlertManager.pendingAlert;
    return pending != null && pending.id == alert.id;
  }

  @Override
  public final void discard(OfferProto alert, boolean byUser) {
    AppAlertManager.discardAlert(alert, byUser);
  }
}
