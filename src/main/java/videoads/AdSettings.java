package videoads;

/** How often a screen tries rewarded video ads: videoAdRate is the chance, from 0 to 1. */
public final class AdSettings {
    /**
     * 0 never tries a video ad; 1 tries one every time.
     */
    public double videoAdRate;
}
