package videoads;

/** A source of rewarded video ads for a screen. */
public interface VideoAdProvider {
}
