/*
 * Extends image-gallery loading with face overlays. fillLoadParams turns each face stored on a
 * gallery entry into an OverlayItem. After the base class loads the image, loadBitmap hands that
 * list to the shared edit session. Both casts require the LoadParams to be a FaceListResult, so
 * createLoadParams must produce one.
 */
package com.appspot.swisscodemonkeys.warp;

import android.app.Activity;
import android.content.Context;

import app.cache.EditSession;
import app.gallery.ActivityHolderBase;
import app.gallery.GalleryEntry;
import app.proto.FaceProto;

import overlay.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class FaceGalleryPresenter extends ImageGalleryPresenter {

  public static class FaceListResult extends LoadParams {
    public ArrayList<OverlayItem> faces;
  }

  public final EditSession faceModel;

  public FaceGalleryPresenter(Activity activity, GalleryActivity view, ActivityHolderBase navigator) {
    super(activity, view, navigator);
    // faceModel is the same session object as imageModel.
    faceModel = imageModel;
  }

  @Override
  public void fillLoadParams(GalleryEntry entry, LoadParams loadParams) {
    super.fillLoadParams(entry, loadParams);
    FaceListResult faceListResult = (FaceListResult) loadParams;
    final Context ctx = activity.getApplicationContext();
    final List<FaceProto> faces = entry.entry.faces;
    // Faces that throw while building an overlay are dropped, so the list may be shorter than the
    // entry's faces.
    faceListResult.faces = new ArrayList<OverlayItem>(faces.size());
    for (FaceProto face : faces) {
      try {
        faceListResult.faces.add(new OverlayItem(face, ctx));
      } catch (Exception e) {
        // Skip faces that cannot be loaded.
      }
    }
  }

  @Override
  public synchronized void loadBitmap(LoadParams loadParams) throws Exception {
    super.loadBitmap(loadParams);
    FaceListResult faceListResult = (FaceListResult) loadParams;
    // Replaces overlays from any earlier load, and only runs if super.loadBitmap returned without
    // throwing.
    faceModel.overlays = faceListResult.faces;
  }

}
