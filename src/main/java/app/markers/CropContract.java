package app.markers;

/**
 * What the crop step needs of its screen, and the error it reports when the crop is too small.
 */
public final class CropContract {

  public interface CropView {
  }

  /**
   * This is a checked exception, so callers of the crop step must handle a crop that is too small.
   */
  public static final class CropException extends Exception {
    public CropException(String message) {
      super(message);
    }
  }
}
