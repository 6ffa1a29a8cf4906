/*
 * Turns Android bitmaps into H.264 MP4 frames with jcodec's SequenceEncoder. start must come
 * first: it stores the size and frame rate, allocates one reusable ARGB pixel array and opens the
 * output file. Each encodeFrame scales the bitmap to that size, copies its pixels and converts
 * them to jcodec's signed RGB layout; finish closes the file. Every IOException is wrapped in
 * VideoEncodeException.
 */
package com.appspot.swisscodemonkeys.video;

import android.content.Context;
import android.graphics.Bitmap;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.IOException;

/**
 * Encodes frames into an H.264 MP4 file with jcodec's SequenceEncoder.
 */
public final class VideoEncoder {
    public VideoConfig config;
    public SequenceEncoder sequenceEncoder;
    public int[] pixels;

    public static final class VideoConfig {
        public final int width;
        public final int height;
        public final int frameRate;

        public VideoConfig(int width, int height, int frameRate) {
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFrameRate() {
            return frameRate;
        }
    }

    public static final class VideoEncodeException extends Exception {
        public VideoEncodeException(Throwable cause) {
            super(cause);
        }
    }

    public void start(Context context, String path, VideoConfig config) throws VideoEncodeException {
        this.config = config;
        // One int per pixel, reused for every frame, so config must not change after start.
        pixels = new int[config.getWidth() * config.getHeight()];
        try {
            sequenceEncoder = SequenceEncoder.createSequenceEncoder(new File(path), config.getFrameRate());
        } catch (IOException e) {
            throw new VideoEncodeException(e);
        }
    }

    public void encodeFrame(Bitmap frame) throws VideoEncodeException {
        int width = config.getWidth();
        int height = config.getHeight();
        if (frame.getWidth() != width || frame.getHeight() != height) {
            // Width and height are scaled apart, so a 1280x720 frame becomes 640x640 and its
            // aspect ratio is not kept.
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        // The stride equals the width, so rows are packed with no gaps.
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        encodePixels(pixels);
    }

    private void encodePixels(int[] argb) throws VideoEncodeException {
        // A new Picture for each frame; its plane holds three interleaved bytes per pixel, so j
        // runs to three times argb.length.
        Picture picture = Picture.create(config.getWidth(), config.getHeight(), ColorSpace.RGB);
        byte[] rgb = picture.getPlaneData(0);
        // jcodec keeps samples as signed bytes, each value less 128.
        for (int i = 0, j = 0; i < argb.length; i++) {
            int color = argb[i];
            // Alpha is dropped; a channel of 255 is stored as 127 and a channel of 0 as -128.
            rgb[j++] = (byte) (((color >> 16) & 0xff) - 128);
            rgb[j++] = (byte) (((color >> 8) & 0xff) - 128);
            rgb[j++] = (byte) ((color & 0xff) - 128);
        }
        try {
            sequenceEncoder.encodeNativeFrame(picture);
        } catch (IOException e) {
            throw new VideoEncodeException(e);
        }
    }

    /**
     * Call once after the last frame; it finishes the MP4 file, and frames given after it are not
     * part of the video.
     */
    public void finish() throws VideoEncodeException {
        try {
            sequenceEncoder.finish();
        } catch (IOException e) {
            throw new VideoEncodeException(e);
        }
    }
}
