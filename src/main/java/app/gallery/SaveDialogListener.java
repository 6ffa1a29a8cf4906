/*
 * Handles the save-template dialog. With a nonempty name it writes the recorded strokes and
 * overlays as name.warp in the templates directory, and writes the current engine output as
 * name.jpg beside it.
 */
package app.gallery;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Toast;

import overlay.OverlayItem;
import app.proto.WarpFile;
import app.proto.WarpSequence;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class SaveDialogListener implements DialogInterface.OnClickListener {
    public final EffectPackLoader controller;
    public final EditText nameInput;

    public SaveDialogListener(EffectPackLoader effectPackLoader, EditText editText) {
        this.controller = effectPackLoader;
        this.nameInput = editText;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // An empty name saves nothing and shows "Not saved".
        if (this.nameInput.getText().length() > 0) {
            EffectPackLoader effectPackLoader = this.controller;
            // snapshot the recorded steps
            WarpSequence sequence = effectPackLoader.model.steps.build();
            // The name is used verbatim as the file name, and an existing pair with the same name
            // is overwritten.
            String name = this.nameInput.getText().toString();
            Bitmap bitmap = effectPackLoader.engine.outputBitmap;
            List<OverlayItem> overlays = effectPackLoader.model.overlays;
            File directory = effectPackLoader.renderer.store.getTemplatesDir();
            // An I/O error shows "Not saved". A failure while writing the JPEG leaves the .warp
            // file in place.
            try {
                File file = new File(directory, name + ".warp");
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    WarpFile.Builder newBuilder = WarpFile.newBuilder();
                    newBuilder.addAllStrokes(sequence.strokes);
                    // Each overlay is converted with toProto and stored after all strokes.
                    for (OverlayItem overlay : overlays) {
                        newBuilder.addOverlay(overlay.toProto());
                    }
                    newBuilder.build().writeTo(fileOutputStream);
                } finally {
                    // The stream is closed in finally, so a failed write still releases it before
                    // the IOException reaches the outer catch.
                    fileOutputStream.close();
                }
                File previewFile = new File(directory, name + ".jpg");
                FileOutputStream previewStream = new FileOutputStream(previewFile);
                // The JPEG at quality 95 shares its base name with the .warp file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, previewStream);
                previewStream.close();
            } catch (IOException e) {
                Toast.makeText(this.controller.context, "Not saved", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Toast.makeText(this.controller.context, "Not saved", Toast.LENGTH_SHORT).show();
    }
}
