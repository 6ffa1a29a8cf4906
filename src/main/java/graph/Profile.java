package graph;

/**
 * The signed-in user's public profile. The app reads none of it; log-out clears it.
 */
public final class Profile {
}
