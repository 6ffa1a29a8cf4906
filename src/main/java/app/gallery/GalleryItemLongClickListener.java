/*
 * On a long press, offers to delete a gallery entry after a yes or no confirmation; Yes runs
 * DeleteImageListener for that entry and No dismisses the dialog.
 */
package app.gallery;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.appspot.swisscodemonkeys.warp.GalleryActivity;
import com.appspot.swisscodemonkeys.warp.ImageGalleryPresenter;
import com.appspot.swisscodemonkeys.warp.R;

import app.face.ImageLoader;

public final class GalleryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final GalleryActivity activity;

    public GalleryItemLongClickListener(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override // android.widget.AdapterView.OnItemLongClickListener
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        GalleryActivity galleryActivity = this.activity;
        ImageLoader image = (ImageLoader) galleryActivity.galleryAdapter.items.get(position);
        ImageGalleryPresenter imageGalleryPresenter = (ImageGalleryPresenter) galleryActivity.galleryPresenter;
        imageGalleryPresenter.getClass();
        // Every adapter item is cast to GalleryEntry, so the list must hold only GalleryEntry
        // objects.
        GalleryEntry entry = (GalleryEntry) image;
        // Only entries without a thumbnail id get the dialog; a long press on any other entry does
        // nothing.
        if (entry.getThumbnailId() == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(imageGalleryPresenter.activity);
            builder.setMessage(R.string.really_delete_this_image);
            DeleteImageListener deleteImageListener = new DeleteImageListener(imageGalleryPresenter, entry);
            builder.setPositiveButton(R.string.yes, deleteImageListener);
            DismissDialogListener dismissDialogListener = new DismissDialogListener();
            builder.setNegativeButton(R.string.no, dismissDialogListener);
            builder.create().show();
        }
        // Returning true consumes the long press in every case, so no item click follows it.
        return true;
    }
}
