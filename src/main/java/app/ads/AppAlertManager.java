package app.ads;

import app.core.AppBrainPrefs;
import app.core.ConfigReader;
import app.core.PrefsEditor;
import app.proto.OfferProto;

import java.util.LinkedHashSet;

/**
 * Holds static alert state: the pending alert and a set of discarded ids, filled lazily from the
 * comma-separated "discarded_app_alert_ids" preference, where entries that fail to parse are
 * skipped. For an id not yet in the set, discardAlert always stores the discard time. It also adds
 * the id and saves the newest 100 ids in insertion order when the alert is not recurring, or when
 * the flag is set and the alert is permanentOnDismiss. An id already in the set writes nothing. In
 * every case the pending alert is cleared when its id matches.
 */
public final class AppAlertManager {
  public static OfferProto pendingAlert;
  public static LinkedHashSet<Integer> discardedIds;
  public static AppAlertHandler alertService;

  /**
   * Discards the alert and records this discard.
   */
  public static void discardAlert(OfferProto appAlert, boolean discardTemporary) {
    loadDiscardedIds();
    if (!discardedIds.contains(appAlert.id)) {
      ConfigReader prefs = RemoteConfig.getPrefs();
      PrefsEditor editor = new PrefsEditor(prefs);
      if (!appAlert.isRecurring() || (discardTemporary && appAlert.permanentOnDismiss)) {
        loadDiscardedIds();
        discardedIds.add(appAlert.id);
        // Only the last 100 discarded ids are stored
        StringBuilder buf = new StringBuilder();
        int maxIds = 100;
        int offset = discardedIds.size() - maxIds;
        int i = 0;
        for (Integer discardedId : discardedIds) {
          if (i >= offset) {
            if (buf.length() > 0) {
              buf.append(',');
            }
            buf.append(discardedId);
          }
          i++;
        }
        editor.putString("discarded_app_alert_ids", buf.toString());
      }

      editor.putLong("last_app_alert_discard", System.currentTimeMillis());
      AppBrainPrefs.applyOrCommit(editor);
    }

    if (pendingAlert != null && pendingAlert.id == appAlert.id) {
      pendingAlert = null;
    }
  }

  public static void loadDiscardedIds() {
    if (discardedIds == null) {
      discardedIds = new LinkedHashSet<Integer>();
      ConfigReader prefs = RemoteConfig.getPrefs();
      for (String id : prefs.getString("discarded_app_alert_ids", "").split(",")) {
        try {
          discardedIds.add(Integer.parseInt(id));
        } catch (NumberFormatException e) {
          // skip
        }
      }
    }
  }
}
