/*
 * Last host string prefetched and its elapsedRealtime millis, zero before any lookup.
 */
package app.ads;

public final class ResolveState {
    public String lastHost;
    public static ResolveState instance;
    public long lastResolveTime = 0L;
}
