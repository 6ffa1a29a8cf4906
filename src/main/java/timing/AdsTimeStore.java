package timing;

/**
 * The ads time stored in the SDK prefs, once loaded.
 */
public final class AdsTimeStore {
  public static final AdsTimeStore INSTANCE = new AdsTimeStore();

  /**
   * Both are volatile, so other threads see what update writes.
   */
  public volatile long adsTime;
  public volatile boolean loaded;

  public void update() {
    loaded = true;
  }
}
