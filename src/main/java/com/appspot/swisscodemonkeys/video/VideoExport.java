/*
 * Drives a frame renderer into a VideoEncoder. encode starts the encoder with the renderer's video
 * config and renders frames until the renderer returns null. It encodes each frame and reports
 * that frame's time in milliseconds to every registered ProgressListener, then finishes the
 * encoder. Setting the public cancelled flag stops the loop before the next frame is encoded.
 */
package com.appspot.swisscodemonkeys.video;

import android.content.Context;

import frames.FrameSource;

import app.gallery.VideoFrameRenderer;

import java.util.ArrayList;
import java.util.Iterator;

public final class VideoExport {
    public final FrameSource source;
    public final VideoEncoder encoder;
    public  boolean cancelled;
    public final ArrayList<ProgressListener> listeners = new ArrayList<>();

    public interface ProgressListener {
        void onProgress(int progress);
    }

    public VideoExport(VideoFrameRenderer frameSource) {
        this.source = frameSource;
        this.encoder = new VideoEncoder();
    }

    public final void encode(Context ctx, String fileName) throws VideoEncoder.VideoEncodeException {
        cancelled = false;
        // The constructor only accepts a VideoFrameRenderer, so this cast holds.
        VideoFrameRenderer renderer = (VideoFrameRenderer) source;
        encoder.start(ctx, fileName, renderer.videoConfig);
        int frameNumber = 0;
        long prevTime = 0;
        while (true) {
            FrameSource.FrameSample sample = renderer.renderFrame(prevTime);
            if (sample == null) {
                break;
            }
            // A cancelled run returns without calling encoder.finish.
            if (cancelled) {
                return;
            }
            frameNumber++;
            // End time of this frame in ms. At 30 fps, frame 1 gives round(33.3) = 33 and frame 3
            // gives 100.
            int frameTime = Math.round(frameNumber * 1000.0f / renderer.videoConfig.getFrameRate());
            encoder.encodeFrame(sample.frame);
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ((ProgressListener) it.next()).onProgress(frameTime);
            }
            prevTime = frameTime;
        }
        encoder.finish();
    }
}
