package videoads;

/** The choice of no video ads. */
public final class NoVideoAdProvider implements VideoAdProvider {
}
