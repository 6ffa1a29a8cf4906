/*
 * Loads warp definitions and replays their strokes onto a FaceWarpEffect. renderWarp resets the
 * effect and swaps in the given overlays. It then merges runs of nearby same-mode strokes through
 * buildStroke, maps each stroke through the effect's transform, applies it, and draws. loadWarp
 * reads a WarpFile from assets or from the templates directory, and toFaces turns face protos into
 * overlay items.
 */
package app.face;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.proto.FaceProto;
import app.proto.WarpFile;
import app.proto.WarpSequence;
import app.proto.WarpStroke;

import overlay.OverlayItem;

import app.common.WarpTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public final class WarpLoader {

    /**
     * Empty warp shared by every request for the identity effect id.
     */
    public static final WarpFile IDENTITY_WARP = WarpFile.newBuilder()
            .build();

    public final FaceEffectConfig store;

    public WarpLoader(FaceEffectConfig store) {
        this.store = store;
    }

    /**
     * The identity id returns before any I/O. With a null AssetManager, the name is resolved
     * inside the store's templates directory. Open and parse errors propagate, and once a stream
     * is opened it is closed on every path.
     */
    public final WarpFile loadWarp(AssetManager assetManager, String warpId) throws IOException {
        FaceEffectConfig store = this.store;
        if (warpId.equals("_identity_effect_.warp")) {
            return IDENTITY_WARP;
        }
        InputStream stream = null;
        try {
            if (assetManager != null) {
                stream = assetManager.open(warpId);
            } else {
                File warpDirectory = store.getTemplatesDir();
                File warpFile = new File(warpDirectory, warpId);
                stream = new FileInputStream(warpFile);
            }
            return WarpFile.parseFrom(stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    // Failures while closing are ignored.
                }
            }
        }
    }

    public static Bitmap renderWarp(WarpSequence.Builder data, ArrayList<OverlayItem> overlays, FaceWarpEffect effect) {
        WarpSequence.Builder strokeSource = data;
        // The reset, overlay replacement and bitmap loading all happen before any stroke, so the
        // strokes warp a fresh state with the current overlays.
        effect.resetDisplacement(false);

        effect.overlays.clear();
        effect.overlays.addAll(overlays);
        effect.loadOverlayBitmaps();

        Matrix iTransform = effect.transform;

        float[] points = new float[2];
        float[] offset = new float[2];

        WarpSequence.Builder rd = WarpSequence.newBuilder();
        // With no strokes, the original builder is replayed unchanged, which applies nothing.
        if (data.instance.strokes.size() != 0) {
            // Merge runs of nearby strokes with the same mode into averaged strokes.
            WarpStroke lastPath = data.instance.strokes.get(0);
            // The first stroke is copied into the result unmerged; merging starts with the second
            // stroke.
            rd.copyOnWrite();
            WarpSequence target = rd.instance;
            target.strokes.add(lastPath);

            ArrayList<WarpStroke> pathRemixingQueue = new ArrayList<WarpStroke>();
            for (int i = 1; i < data.instance.strokes.size(); i++) {

                WarpStroke el = data.instance.strokes.get(i);
                // Distance is measured to the immediately preceding stroke, not to the start of
                // the queued run.
                int xDiff = lastPath.x - el.x;
                int yDiff = lastPath.y - el.y;
                int rSquared = xDiff*xDiff + yDiff*yDiff;

                if (pathRemixingQueue.size() > 0) {
                    boolean writePathData = false;
                    // A queued run is flushed when it reaches six strokes, when the next stroke is
                    // more than 10 units away (squared distance over 100), or when the mode
                    // differs; modes outside 1 to 6 count as 1. For strokes at x = 0, 3, 6, 30
                    // with one mode: 0 is kept as is, 3 and 6 merge into one stroke at x 4, and 30
                    // is flushed alone at the end.
                    if (pathRemixingQueue.size() >= 6 || rSquared > 100) {
                        writePathData = true;
                    }

                    int elMode = 0;
                    switch (el.mode) {
                        case 1: elMode = 1; break;
                        case 2: elMode = 2; break;
                        case 3: elMode = 3; break;
                        case 4: elMode = 4; break;
                        case 5: elMode = 5; break;
                        case 6: elMode = 6; break;
                    }
                    if (elMode == 0) elMode = 1;

                    int lastMode = 0;
                    switch (lastPath.mode) {
                        case 1: lastMode = 1; break;
                        case 2: lastMode = 2; break;
                        case 3: lastMode = 3; break;
                        case 4: lastMode = 4; break;
                        case 5: lastMode = 5; break;
                        case 6: lastMode = 6; break;
                    }
                    if (lastMode == 0) lastMode = 1;
                    if (elMode != lastMode) writePathData = true;

                    if (writePathData) {
                        rd.addStroke(buildStroke(pathRemixingQueue));
                        pathRemixingQueue.clear();
                    }
                }
                pathRemixingQueue.add(el);
                lastPath = el;
            }

            // The last run is always flushed, so every stroke after the first ends up in some
            // merged stroke.
            if (pathRemixingQueue.size() > 0) {
                rd.addStroke(buildStroke(pathRemixingQueue));
            }
            strokeSource = rd;
        }

        for (WarpStroke rdPath : Collections.unmodifiableList(strokeSource.instance.strokes)) {
            points[0] = rdPath.x;
            points[1] = rdPath.y;
            // Positions use mapPoints and offsets use mapVectors, which leaves translation out of
            // the offsets. The radius is scaled by mapRadius and then truncated.
            iTransform.mapPoints(points);
            offset[0] = rdPath.dx;
            offset[1] = rdPath.dy;
            iTransform.mapVectors(offset);

            float radius = iTransform.mapRadius(rdPath.radius);
            int iRadius = (int) radius;
            // A pressure of zero is sent as 1; merged strokes carry their run length as pressure.
            int iPressure = rdPath.pressure != 0 ? rdPath.pressure : 1;
            int iMode = 0;
            switch (rdPath.mode) {
                case 1: iMode = 1; break;
                case 2: iMode = 2; break;
                case 3: iMode = 3; break;
                case 4: iMode = 4; break;
                case 5: iMode = 5; break;
                case 6: iMode = 6; break;
            }
            if (iMode == 0) iMode = 1;

            effect.warpRegion(
                    (int) points[0], (int) points[1],
                    (int) offset[0], (int) offset[1],
                    iPressure, iRadius,
                    iMode,
                    false);
        }

        // Returns the effect's own outputBitmap field after drawing.
        effect.draw(1f);
        Bitmap output = effect.outputBitmap;

        return output;
    }

    /**
     * The list must be non-empty, because the mode is read from its first stroke. x, y and radius
     * end up as averages, with integer division for x and y. dx and dy stay as sums, and pressure
     * is the stroke count. For example, strokes at x 3 and 6 give x 4 and pressure 2.
     */
    public static WarpStroke.Builder buildStroke(ArrayList<WarpStroke> rdData) {

        WarpStroke.Builder stroke = WarpStroke.newBuilder();

        int prevMode = 0;
        switch (rdData.get(0).mode) {
            case 1: prevMode = 1; break;
            case 2: prevMode = 2; break;
            case 3: prevMode = 3; break;
            case 4: prevMode = 4; break;
            case 5: prevMode = 5; break;
            case 6: prevMode = 6; break;
        }
        if (prevMode == 0) prevMode = 1;
        stroke.copyOnWrite();
        WarpStroke modeTarget = stroke.instance;
        modeTarget.bitField |= 0x20;
        // The stored mode is the first stroke's mode, set to 1 when it falls outside 1 to 6.
        modeTarget.mode = WarpTools.toNumber(prevMode);

        // Sum all points, then divide by their count below.
        for (WarpStroke point : rdData) {
            stroke.setX(stroke.instance.x + point.x);
            stroke.setY(stroke.instance.y + point.y);
            int dxSum = stroke.instance.dx + point.dx;
            stroke.copyOnWrite();
            WarpStroke current = stroke.instance;
            current.bitField |= 4;
            current.dx = dxSum;
            int dySum = current.dy + point.dy;
            stroke.copyOnWrite();
            current = stroke.instance;
            current.bitField |= 8;
            current.dy = dySum;
            stroke.setRadius(current.radius + point.radius);
        }

        int strokeCount = rdData.size();
        stroke.copyOnWrite();
        WarpStroke averaged = stroke.instance;
        averaged.bitField |= 0x40;
        averaged.pressure = strokeCount;
        stroke.setX(averaged.x / rdData.size());
        stroke.setY(stroke.instance.y / rdData.size());
        stroke.setRadius((stroke.instance.radius / rdData.size()));

        return stroke;
    }

    /**
     * Keeps the input order for the items that are constructed without an exception.
     */
    public static ArrayList<OverlayItem> toFaces(Context context, java.util.List<FaceProto> in) {
        ArrayList<OverlayItem> targets = new ArrayList<OverlayItem>();
        for (FaceProto c : in) {
            try {
                OverlayItem item = new OverlayItem(c, context);
                targets.add(item);
            } catch (Exception e) {
                // Items that cannot be created are skipped.
            }
        }
        return targets;
    }

}
