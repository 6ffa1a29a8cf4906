/*
 * Adds a per-entry index file to face-gallery loading. createLoadParams supplies a
 * FileBackedResult, and fillLoadParams records the entry's file name in it. After the face loading
 * has run, loadBitmap reads that file from the gallery folder into the edit session's displacement
 * array. The steps pass data to each other only through the FileBackedResult they share.
 */
package com.appspot.swisscodemonkeys.warp;

import android.app.Activity;

import app.cache.EditSession;
import app.face.FaceDataFile;
import app.gallery.ActivityHolderBase;
import app.gallery.GalleryEntry;

import java.io.File;
import java.io.IOException;

/**
 * Image loading that also reads warp indices from a file.
 */
public final class WarpGalleryPresenter extends FaceGalleryPresenter {

  public static final class FileBackedResult extends FaceListResult {

    /**
     * Name relative to the gallery folder, or null when the entry carries no such file.
     */
    public String fileName;
  }

  public final FaceDataFile fileStore;
  public final EditSession warpData;

  public WarpGalleryPresenter(Activity activity, GalleryActivity view, ActivityHolderBase navigator) {
    super(activity, view, navigator);

    // Triangle files are looked up in the gallery folder.
    fileStore = new FaceDataFile(dataSource.getGalleryDir());
    warpData = imageModel;
  }

  @Override
  public final LoadParams createLoadParams() {
    return new FileBackedResult();
  }

  @Override
  public final void fillLoadParams(GalleryEntry entry, LoadParams loadParams) {
    super.fillLoadParams(entry, loadParams);
    FileBackedResult fileBackedResult = (FileBackedResult) loadParams;
    // The name is used only when bit 0x20 of the entry's flags is set; otherwise null skips the
    // file read.
    fileBackedResult.fileName =
        (entry.entry.bitField0_ & 0x20) == 0x20 ? entry.entry.trianglesFile : null;
  }

  @Override
  public final synchronized void loadBitmap(LoadParams loadParams) throws Exception {
    super.loadBitmap(loadParams);
    FileBackedResult fileBackedResult = (FileBackedResult) loadParams;
    int[] triangles = null;
    String fileName = fileBackedResult.fileName;
    if (fileName != null) {
      try {
        // The file is read as an int array from the gallery folder given to FaceDataFile.
        triangles = FaceDataFile.readIntArray(new File(fileStore.file, fileName));
      } catch (IOException e) {
        // Leave the indices unset if the file cannot be read.
      }
    }
    // Always assigned, so a missing name or an unreadable file resets the indices of an earlier
    // load to null.
    warpData.displacement = triangles;
  }

}
