/*
 * Runnable that clears the application's cache folders when run, through a static
 * GalleryApplication call.
 */
package app.gallery;

public final class ClearCacheRunnable implements Runnable {
  public final GalleryApplication app;

  public ClearCacheRunnable(GalleryApplication app) {
    this.app = app;
  }

  @Override
  public final void run() {
    GalleryApplication.clearCacheFolders();
  }
}
