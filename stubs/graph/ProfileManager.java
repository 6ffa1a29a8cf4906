package graph;

/**
 * Stand-in for the Facebook SDK's profile manager (outside code that can't be had here).
 * Holds the signed-in user's profile.
 */
public final class ProfileManager {
  public static final ProfileManager instance = new ProfileManager();
  public Profile currentProfile;

  public static ProfileManager getInstance() {
    return instance;
  }

  /**
   * The save flag is ignored and nothing is stored, unlike the SDK's manager.
   */
  public void setCurrentProfile(Profile profile, boolean save) {
    currentProfile = profile;
  }
}
