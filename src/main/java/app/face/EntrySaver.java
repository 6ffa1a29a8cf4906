package app.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.core.Logger;
import app.editor.ImageSaver;
import app.model.EntryMessage;

import faceproto.FaceParamsProto;

import overlay.OverlayItem;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Saves an edit as a gallery entry: the original and warped images go to the device's pictures
 * (or, failing that, to files), the displacement to a data file, and the entry itself to a
 * "warp_" file in the gallery folder.
 */
public final class EntrySaver {
    public final Context context;
    public final FaceEffectConfig storage;
    public final ImageSaver imageSaver;
    public final Reporter reporter = new Reporter();

    public EntrySaver(Context context, FaceEffectConfig storage) {
        this.context = context;
        this.storage = storage;
        this.imageSaver = new ImageSaver(context);
    }

    public static final class SaveRequest {
        public File primaryDir;
        public File secondaryDir;
        public String prefix;
        public String warpedName;
        public String origName;
        public Bitmap original;
        public FaceParamsProto faceParams;
        public Bitmap bitmap;
        public int[] displacement;
        public List<OverlayItem> overlays;
    }

    public static final class Reporter {
        public long now() {
            return System.currentTimeMillis();
        }
    }

    /**
     * The images and data file are written before the entry file, so an entry is written only
     * after everything it points to. An IOException ends the save, and files already written stay
     * where they are. For example, prefix "warp_" and startMillis 12345 give the entry
     * "warp_12345".
     */
    public EntryMessage.Builder save(SaveRequest request, long startMillis) throws IOException {
        String baseName = request.prefix + startMillis;
        EntryMessage.Builder builder = EntryMessage.newBuilder();
        // The images leave out the prefix: the gallery scan reads every prefixed file as an entry.
        builder.setOriginalUri(saveImage(request.original, request.secondaryDir, startMillis + "_" + request.origName).toString());
        // The warped image gets the same startMillis as the original, which ties the files of one
        // save together.
        builder.setWarpedUri(saveImage(request.bitmap, request.secondaryDir, startMillis + "_" + request.warpedName).toString());
        // The preset is optional and is left unset when there are no face parameters.
        if (request.faceParams != null) {
            builder.setPreset(request.faceParams);
        }
        if (request.overlays != null) {
            for (OverlayItem overlay : request.overlays) {
                builder.addFace(overlay.toProto());
            }
        }
        if (request.displacement != null) {
            // The data file shares startMillis with the entry, for example "data_12345" next to
            // "warp_12345".
            String dataName = "data_" + startMillis;
            writeIntArray(new File(request.secondaryDir, dataName), request.displacement);
            builder.setTrianglesFile(dataName);
            builder.setFileName(dataName);
        }
        // The entry file goes to primaryDir, while the images and data go to secondaryDir.
        OutputStream out = new FileOutputStream(new File(request.primaryDir, baseName));
        try {
            builder.build().writeTo(out);
        } finally {
            out.close();
        }
        return builder;
    }

    public static void logSave(EntryMessage entry, long now, long startMillis) {
        // The time is now minus startMillis; for example, 12600 and 12345 log 255 ms.
        Logger.log("Saved gallery entry " + entry.warpedUri + " in " + (now - startMillis) + " ms");
    }

    /** A content uri from the device's pictures, or the uri of a JPEG file in dir. */
    private Uri saveImage(Bitmap bitmap, File dir, String name) throws IOException {
        // The device's pictures are tried first. A JPEG file in dir is written only when
        // ImageSaver gives null.
        Uri uri = imageSaver.saveBitmap(bitmap, name);
        if (uri != null) {
            return uri;
        }
        File file = new File(dir, name + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            // A failed compress throws, so no entry is written that points to a missing image.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                throw new IOException("Could not write " + file);
            }
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }

    /** The format FaceDataFile.readIntArray reads: gzip of a count followed by the ints. */
    private static void writeIntArray(File file, int[] values) throws IOException {
        // Both the gzip and the buffered streams use 64 KiB buffers. Closing the outer stream
        // flushes everything and finishes the gzip trailer; without that the file cannot be read.
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                new GZIPOutputStream(new FileOutputStream(file), 65536), 65536));
        try {
            // The count comes first so the reader can size its array. For example, {1, 2} writes
            // the big-endian ints 2, 1, 2, which are 12 bytes before compression.
            out.writeInt(values.length);
            for (int value : values) {
                out.writeInt(value);
            }
        } finally {
            out.close();
        }
    }
}
