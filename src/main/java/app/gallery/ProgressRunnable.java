package app.gallery;

public final class ProgressRunnable implements Runnable {
  public final GalleryApplication app;

  public ProgressRunnable(GalleryApplication app) {
    this.app = app;
  }

  @Override
  public final void run() {
    GalleryApplication.clearCacheFolders();
  }
}
