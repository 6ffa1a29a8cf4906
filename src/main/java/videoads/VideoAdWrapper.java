package videoads;

/** Wraps a provider so that every screen holds the same provider type. */
public final class VideoAdWrapper implements VideoAdProvider {
    public final VideoAdProvider provider;

    /**
     * Holds the wrapped provider as given; null is not rejected.
     */
    public VideoAdWrapper(VideoAdProvider provider) {
        this.provider = provider;
    }
}
