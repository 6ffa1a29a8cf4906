package ab.mediation.cache;

import app.ads.RemoteConfig;

import app.adapi.OpenMode;

import java.util.HashSet;

/**
 * Set of ad ids listed in the remote config, reloaded when new settings arrive.
 */
public final class AdIdFilter {
  public static final AdIdFilter instance = new AdIdFilter();

  public long lastVersion;
  public final HashSet<OpenMode> adIds = new HashSet<>();

  /**
   * A null id gives false. The id set is reloaded only when new remote settings have arrived.
   */
  public synchronized boolean isEnabled(OpenMode id) {
    if (id == null) {
      return false;
    }
    RemoteConfig config = RemoteConfig.RemoteConfigHolder.instance;
    refreshIds(config.lastUpdateTime);
    return adIds.contains(id);
  }

  public void refreshIds(long version) {
    if (lastVersion == version) {
      return;
    }
    lastVersion = version;
    adIds.clear();
    String adIdsString = RemoteConfig.getString("medadids", null);
    if (adIdsString == null) {
      return;
    }
    // Ids are separated by spaces, and ones that fail to parse are skipped. A missing value leaves
    // the set empty.
    for (String idString : adIdsString.split(" ")) {
      OpenMode identifier = OpenMode.parse(idString);
      if (identifier != null) {
        adIds.add(identifier);
      }
    }
  }
}
