package graph;

/**
 * Stand-in for the Facebook SDK's user profile (outside code that can't be had here).
 * The signed-in user's public profile. The app reads none of it; log-out clears it.
 */
public final class Profile {
}
