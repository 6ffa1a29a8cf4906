package com.appspot.swisscodemonkeys.warp;

import android.app.Activity;

import core.ImageConfig;
import core.ImageLoadResult;
import core.Navigator;

import app.face.FaceDataFile;

import model.ContourModel;

import java.io.File;
import java.io.IOException;

/**
 * Image loading that also reads warp indices from a file.
 */
public final class FileBackedWarpTask extends FaceListTask {

  public static final class FileBackedResult extends FaceListResult {

    public String fileName;
  }

  public final FaceDataFile fileStore;
  public final ContourModel warpData;

  public FileBackedWarpTask(Activity activity, ImageConfig imageConfig, Navigator navigator) {
    super(activity, imageConfig, navigator);

    // Triangle files are looked up relative to the data source directory.
    fileStore = new FaceDataFile(dataSource.getDirectory());
    warpData = (ContourModel) imageModel;
  }

  @Override
  public final LoadParams createLoadParams() {
    return new FileBackedResult();
  }

  @Override
  public final void fillLoadParams(ImageLoadResult imageLoadResult, LoadParams loadParams) {
    super.fillLoadParams(imageLoadResult, loadParams);
    FileBackedResult fileBackedResult = (FileBackedResult) loadParams;
    // The file name is used only when bit 0x20 of the image's field mask is set, otherwise null.
    fileBackedResult.fileName =
        (imageLoadResult.image.bitField0 & 0x20) == 32 ? imageLoadResult.image.trianglesFile : null;
  }

  @Override
  public final synchronized void loadBitmap(LoadParams loadParams) throws Exception {
    super.loadBitmap(loadParams);
    FileBackedResult fileBackedResult = (FileBackedResult) loadParams;
    // Stays null when there is no file name or reading fails, which clears any earlier indices.
    int[] triangles = null;
    String fileName = fileBackedResult.fileName;
    if (fileName != null) {
      try {
        triangles = FaceDataFile.readFile(new File(fileStore.directory, fileName));
      } catch (IOException e) {
        // Leave the indices unset if the file cannot be read.
      }
    }
    // Always assigned, so indices from a previously loaded image do not carry over.
    warpData.indices = triangles;
  }

}
