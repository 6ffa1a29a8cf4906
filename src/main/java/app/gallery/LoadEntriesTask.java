/*
 * Background scan that rebuilds the gallery list. It lists the gallery folder, parses each entry
 * file into an EntryMessage and wraps the valid ones in GalleryEntry objects. Empty files, and
 * entries missing either their original or their warped image, get the invalid_ prefix so later
 * scans skip them. The list goes to the store's hook inside the background step, then is copied
 * into the gallery activity's adapter in onPostExecute.
 */
package app.gallery;

import app.core.Logger;
import app.face.AsyncLoader;
import app.face.FaceEffectConfig;
import app.face.ImageAdapter;
import app.model.EntryMessage;
import app.proto.MessageParser;
import app.util.FileComparator;

import com.appspot.swisscodemonkeys.warp.GalleryActivity;
import com.appspot.swisscodemonkeys.warp.ImageGalleryPresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LoadEntriesTask extends AsyncLoader.LoadTask {
    public final ImageGalleryPresenter owner;

    public LoadEntriesTask(final ImageGalleryPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final Object doInBackground(final Object[] params) {
        final GalleryStore store = (GalleryStore) owner.imageModel.store;
        final ArrayList<GalleryEntry> entries = new ArrayList<GalleryEntry>();
        final FaceEffectConfig cacheStore = store.storage;
        final File galleryDir = cacheStore.getGalleryDir();
        if (galleryDir.exists()) {
            // The filter drops tmp_ and invalid_ files, so entries marked invalid earlier are
            // never read again.
            final File[] files = galleryDir.listFiles(new NotTempFilenameFilter());
            if (files != null) {
                int invalid = 0;
                Arrays.sort(files, new FileComparator(1));
                for (final File f : files) {
                    // A zero-length file is the only case counted in invalid; entries rejected
                    // further down are renamed but not counted.
                    if (f.length() == 0L) {
                        ++invalid;
                        GalleryStore.markInvalid(f);
                    }
                    else {
                        EntryMessage parseFrom = null;
                        // Only names starting with warp_ are parsed; any other file leaves
                        // parseFrom null and is skipped without being marked.
                        if (f.getName().startsWith("warp_")) {
                            FileInputStream fileInputStream = null;
                            try {
                                fileInputStream = new FileInputStream(f);
                                parseFrom = MessageParser.parseFrom(EntryMessage.PARSER, fileInputStream);
                            }
                            catch (Exception arg) {
                                // unreadable entries are skipped
                            }
                            finally {
                                if (fileInputStream != null) {
                                    try {
                                        fileInputStream.close();
                                    } catch (IOException e) {}
                                }

                            }
                        }
                        if (parseFrom != null) {
                            // An entry needs an original image (uri or id) and a warped image (uri
                            // or id). For example, originalUri set with neither warped field fails
                            // the second test and is marked invalid.
                            if (!parseFrom.hasOriginalUri() && !parseFrom.hasOriginalId()
                                    || !parseFrom.hasWarpedUri() && !parseFrom.hasWarpedId()) {
                                Logger.warnError("Invalid gallery entry: " + parseFrom.hasOriginalUri() + ", "
                                        + parseFrom.hasOriginalId() + ", " + parseFrom.hasWarpedUri() + ", "
                                        + parseFrom.hasWarpedId());
                                GalleryStore.markInvalid(f);
                            }
                            else {
                                entries.add(new GalleryEntry(parseFrom, f, cacheStore, store.context, store.taskRunner));
                            }
                        }
                    }
                }
                // The condition passed is true only when no zero-length files were found.
                Logger.requireOrWarn("found invalid files in gallery folder", invalid == 0);
            }
        }
        store.onEntriesLoaded(entries);
        return entries;
    }

    @Override
    public final void onPostExecute(final Object result) {
        // Assumes the presenter's view is a GalleryActivity; the adapter's list is replaced in
        // place and then notified.
        final List entries = (List) result;
        final ImageAdapter galleryAdapter = ((GalleryActivity) owner.view).galleryAdapter;
        final ArrayList items = galleryAdapter.items;
        items.clear();
        items.addAll(entries);
        galleryAdapter.notifyDataSetChanged();
    }
}
