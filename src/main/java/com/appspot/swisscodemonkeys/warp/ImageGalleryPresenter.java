package com.appspot.swisscodemonkeys.warp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;

import app.bitmap.BitmapDecoder;
import app.cache.EditSession;
import app.face.AsyncLoadRunnable;
import app.face.AsyncLoader;
import app.face.FaceEffectConfig;
import app.face.ImageLoader;
import app.gallery.ActivityHolderBase;
import app.gallery.EffectLoadCallback;
import app.gallery.GalleryApplication;
import app.gallery.GalleryEntry;
import app.gallery.ImageLoadCallback;
import app.gallery.ImageLoadTask;
import app.gallery.LoadEntriesTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Gallery presenter: lists the entries, and loads a picked image or a tapped entry into the
 * application's editing session before the next screen opens.
 */
public class ImageGalleryPresenter {
    /**
     * Size bound passed to every decode below.
     */
    public static final int MAX_IMAGE_SIZE = 1024;

    /** What one load needs: a tapped entry, or a picked image as a bitmap or a uri. */
    public static class LoadParams {
        public GalleryEntry entry;
        public Uri uri;
        public Bitmap bitmap;
    }

    public final Activity activity;
    public final GalleryActivity view;
    public final ActivityHolderBase hostProvider;
    public final EditSession imageModel;
    public final FaceEffectConfig dataSource;
    public final AsyncLoader executor;
    public ProgressDialog progressDialog;

    public ImageGalleryPresenter(Activity activity, GalleryActivity view, ActivityHolderBase hostProvider) {
        this.activity = activity;
        this.view = view;
        this.hostProvider = hostProvider;
        // The session belongs to the application, so it outlives this activity and the next screen
        // reads the same one.
        this.imageModel = ((GalleryApplication) activity.getApplication()).cache;
        this.dataSource = GalleryApplication.storage;
        // Entry lists and image loads all run on the session store's worker.
        this.executor = imageModel.store.taskRunner;
    }

    public LoadParams createLoadParams() {
        return new LoadParams();
    }

    public void fillLoadParams(GalleryEntry entry, LoadParams loadParams) {
        loadParams.entry = entry;
    }

    /**
     * Decodes the image and keeps it, with a copy on disk, as the session's image. The copy's
     * "tmp_" name keeps it out of the gallery list.
     */
    public synchronized void loadBitmap(LoadParams loadParams) throws Exception {
        Bitmap bitmap = loadParams.bitmap;
        GalleryEntry entry = loadParams.entry;
        // A bitmap given by the caller skips decoding. Otherwise an entry's bundled resource comes
        // before its image uri, and with no entry the picked uri is decoded.
        if (bitmap == null) {
            if (entry == null) {
                bitmap = BitmapDecoder.decodeUri(activity, loadParams.uri, MAX_IMAGE_SIZE);
            } else if (entry.getThumbnailId() != null) {
                bitmap = BitmapDecoder.decodeResource(activity.getResources(), MAX_IMAGE_SIZE, entry.getThumbnailId());
            } else {
                bitmap = BitmapDecoder.decodeUri(activity, entry.getImageUri(), MAX_IMAGE_SIZE);
            }
        }
        // Every decoder's null ends here as an IOException, so the session never receives a null
        // bitmap.
        if (bitmap == null) {
            throw new IOException("Could not decode the image");
        }
        File file = new File(imageModel.directory, "tmp_image.png");
        // The fixed name means each load overwrites the previous copy. The stream is closed in
        // finally even if compress throws.
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        // The session is updated only after the file is written, so a failed load keeps the
        // previous image.
        imageModel.bitmap = bitmap;
        imageModel.file = file;
        // A picked image has no preset, which clears one left by an earlier entry.
        imageModel.faceParams = entry != null ? entry.entry.preset : null;
        // A fresh load counts as unmodified.
        imageModel.modified = false;
    }

    public void loadEntries() {
        executor.workerHandler.post(new AsyncLoadRunnable(executor, new LoadEntriesTask(this), null));
    }

    /** A tapped entry opens in the editor or the animation screen, as EffectLoadCallback decides. */
    public void showImageChoice(ImageLoader image) {
        GalleryEntry entry = (GalleryEntry) image;
        LoadParams loadParams = createLoadParams();
        fillLoadParams(entry, loadParams);
        // The entry goes to the callback so it can choose the next screen.
        load(loadParams, new EffectLoadCallback(this, entry));
    }

    /** A picked image opens the marker screen once loaded. */
    public void onImageLoaded(Uri uri, Bitmap bitmap) {
        LoadParams loadParams = createLoadParams();
        loadParams.uri = uri;
        loadParams.bitmap = bitmap;
        load(loadParams, new ImageLoadCallback(this));
    }

    private void load(LoadParams loadParams, app.core.ResultCallback callback) {
        // The indeterminate dialog is kept in progressDialog. A new load replaces the reference.
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading), true);
        executor.workerHandler.post(new AsyncLoadRunnable(executor, new ImageLoadTask(this, loadParams, callback), null));
    }
}
