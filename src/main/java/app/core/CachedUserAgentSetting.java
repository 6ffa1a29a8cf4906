/*
 * Stores a user agent string under one fixed preference key, with the constructor's value as the
 * default when nothing is stored.
 */
package app.core;

public abstract class CachedUserAgentSetting extends ExpiringValue {
  public final String userAgent;
  public final String prefKey;

  public CachedUserAgentSetting(String userAgent) {
    // The second argument is 1000 * 60 * 60 * 24 = 86,400,000, the number of milliseconds in a
    // day.
    super("cached_user_agent", 1000 * 60 * 60 * 24);
    this.userAgent = userAgent;
    this.prefKey = "cached_user_agent";
  }

  @Override
  public final Object loadValue(BinaryPrefs prefs) {
    return prefs.getString(this.prefKey, this.userAgent);
  }

  @Override
  public final void writeValue(BinaryPrefsEditor prefs, Object value) {
    final String s = (String) value;
    prefs.putString(this.prefKey, s);
  }
}
