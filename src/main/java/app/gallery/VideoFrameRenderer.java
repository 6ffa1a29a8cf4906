/*
 * Produces the frames of a shared warp video from a timestamp in milliseconds. With fadeInMs 0 and
 * fadeDurationMs 5000, times up to 5000 ms animate the warp up and back down through the owner's
 * warp effect. Later times overlay a credits card on frameBitmap, and times past durationMs end
 * the stream by returning null. The credits card is rendered on first use and cached in
 * creditsFrame. Frame bitmaps for the fade and credits phases come from the shared BitmapPool.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.appspot.swisscodemonkeys.image.effects.ImageEffects;
import com.appspot.swisscodemonkeys.video.VideoEncoder;
import com.appspot.swisscodemonkeys.video.VideoStore;
import com.appspot.swisscodemonkeys.warp.R;

import java.util.Arrays;

import bitmaps.BitmapPool;
import frames.FrameSource;

public final class VideoFrameRenderer implements FrameSource {
  public final VideoEncoder.VideoConfig videoConfig;
  public final AccelerateDecelerateInterpolator interpolator;
  public final long durationMs;
  public final Bitmap frameBitmap;
  public final com.appspot.swisscodemonkeys.warp.VideoShareController owner;
  public final Paint paint;
  public final int fadeInMs;
  public final int fadeDurationMs;
  public Bitmap creditsFrame;

  public VideoFrameRenderer(
      com.appspot.swisscodemonkeys.warp.VideoShareController owner,
      VideoEncoder.VideoConfig videoConfig,
      long durationMs, final AccelerateDecelerateInterpolator interpolator, Bitmap frameBitmap)
  {
    this.owner = owner;
    this.videoConfig = videoConfig;
    this.durationMs = durationMs;
    // A fade-in of 0 ms means frames start directly in the warp phase.
    this.fadeInMs = 0;
    this.fadeDurationMs = 5000;
    this.interpolator = interpolator;
    this.frameBitmap = frameBitmap;
    this.paint = new Paint();
  }

  @Override
  public final FrameSample renderFrame(final long timeMs) {
    // Null marks the end of the stream; a time equal to durationMs still produces a frame.
    if (timeMs > durationMs) {
      return null;
    } else {
      Canvas canvas;
      if (timeMs < fadeInMs) {
        Bitmap frame = BitmapPool.getInstance().obtain(videoConfig.getWidth(), videoConfig.getHeight());
        canvas = BitmapPool.getInstance().canvasFor(frame);
        frame.eraseColor(Color.BLACK);
        // Alpha ramps from 0 to 255 across the fade-in, blending frameBitmap over black.
        paint.setAlpha(Math.round(timeMs / (float) fadeInMs * 255.0f));
        canvas.drawBitmap(frameBitmap, 0.0f, 0.0f, paint);
        return new FrameSample(frame);
      } else if (timeMs > fadeInMs + fadeDurationMs) {
        // Example: at 6500 ms, creditsTimeMs is 1500, so the credits are drawn fully opaque.
        long creditsTimeMs = (timeMs - fadeInMs) - fadeDurationMs;
        if (creditsFrame == null) {
          Bitmap creditsBackground;
          Paint backgroundPaint;
          Matrix matrix;
          Paint textPaint;
          Bitmap logo = BitmapFactory.decodeResource(owner.activity.getResources(),
              R.drawable.video_credits_logo);
          Context context = owner.activity;
          // The credits text is formatted with the app name and split on newlines. Each line gets
          // its own color entry, all black.
          String creditsText =
              context.getString(R.string.video_end_credits_text,
                  new Object[] { context.getString(R.string.warp_app_name) });
          String[] creditsLines = creditsText.split("\n");
          int[] creditsColors  = new int[creditsLines.length];
          Arrays.fill(creditsColors, Color.BLACK);
          creditsBackground = BitmapFactory.decodeResource(context.getResources(),
              R.drawable.video_credits_background);
          int width = videoConfig.getWidth();
          int height = videoConfig.getHeight();
          Bitmap creditsBitmap = BitmapPool.getInstance().obtain(width, height);
          creditsBitmap.eraseColor(Color.WHITE);
          canvas = BitmapPool.getInstance().canvasFor(creditsBitmap);
          if (creditsBackground != null) {
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();
            // Scales the background to fit and centers it. Example: a 640x640 canvas and an
            // 800x400 image give f = min(0.8, 1.6) = 0.8, so the image scales to 640x320 with
            // paddingX 0 and paddingY 160.
            float f = Math.min(canvasWidth / (float) creditsBackground.getWidth(),
                canvasHeight / (float) creditsBackground.getHeight());
            int paddingY = Math.round((canvasHeight - (creditsBackground.getHeight() * f)) * 0.5f);
            int paddingX = Math.round((canvasWidth - (creditsBackground.getWidth() * f)) * 0.5f);
            matrix = new Matrix();
            matrix.setScale(f, f);
            matrix.postTranslate((float) paddingX, (float) paddingY);
            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setFilterBitmap(true);
            canvas.drawBitmap(creditsBackground, matrix, backgroundPaint);
          }
          textPaint = new Paint();
          textPaint.setAntiAlias(true);
          textPaint.setStyle(Paint.Style.FILL);
          // Text sits in the top third, and each line's size is half its share of that third.
          // Example: height 640 with 2 lines gives 640/3/4 ≈ 53.3.
          float maxTextHeight = ((height / 3.0f) / (creditsLines.length * 2.0f));
          float maxTextWidth = (width * 0.8f);
          textPaint.setTextSize(maxTextHeight);
          float actualTextWidth = 0f;
          for (String line : creditsLines) {
            actualTextWidth = Math.max(actualTextWidth, textPaint.measureText(line));
          }
          // Only when the widest line exceeds 80% of the width is the size handed to
          // VideoStore.fitTextSize along with the same paint.
          if (actualTextWidth <= maxTextWidth) {
            // We can use the text size we just calculated.
          } else {
            VideoStore.fitTextSize(1.0f,
                maxTextHeight, maxTextWidth, creditsLines, textPaint);
          }
          float lastTextY = ((height / 3)  -
                  (creditsLines.length - 1) * textPaint.getTextSize()) / 2.0f;
          for (int l = 0; l < creditsLines.length; l++) {
            String line = creditsLines[l];
            textPaint.setColor(creditsColors[l]);
            canvas.drawText(line, (width - textPaint.measureText(line)) / 2.0f, lastTextY,
                textPaint);
            lastTextY += textPaint.getTextSize() * 2.0f;
          }

          Paint paint = new Paint();
          paint.setFilterBitmap(true);
          // The logo is limited to 80% of the lower two thirds' height or 80% of the width,
          // whichever scale is smaller, and is centered in that region. Example: a 640x640 frame
          // and a 400x200 logo give scale min(1.71, 1.28) = 1.28, translateX 64, and translateY
          // (426 − 256)/2 + 213 = 298.
          float logoHeight = 2.0f/3 * height;
          float scalingFactor =
              Math.min(0.8f * logoHeight / logo.getHeight(),
                  (0.8f * width) / logo.getWidth());
          float translateY = (height * 2/3 - logo.getHeight() * scalingFactor) / 2.0f +
              (height/3);
          float translateX = (width - logo.getWidth() * scalingFactor) / 2.0f;
          matrix = new Matrix();
          matrix.setScale(scalingFactor, scalingFactor);
          matrix.postTranslate(translateX, translateY);
          canvas.drawBitmap(logo, matrix, paint);
          // Cached so later credits frames only composite the card and do not redraw it.
          creditsFrame = creditsBitmap;
        }
        Bitmap buffer = BitmapPool.getInstance().obtain(videoConfig.getWidth(), videoConfig.getHeight());
        canvas = BitmapPool.getInstance().canvasFor(buffer);
        buffer.eraseColor(Color.BLACK);
        // The credits fade in over the first 1000 ms of their phase. Example: 500 ms gives alpha
        // round(127.5) = 128.
        float alpha = (creditsTimeMs < 1000 ? creditsTimeMs / 1000.0f : 1.0f);
        // Reset to full because this shared paint keeps whatever alpha an earlier frame set.
        paint.setAlpha(255);
        canvas.drawBitmap(frameBitmap, 0, 0, paint);
        paint.setAlpha(Math.round(alpha * 255.0f));
        canvas.drawBitmap(creditsFrame, 0.0f, 0.0f, paint);

        return new FrameSample(buffer);
      } else {
        // Example: 1250 ms gives 0.25, so f is 0.5; 3750 ms gives 0.75, which folds to 0.25 for
        // the same f. The warp therefore peaks at f 1 at 2500 ms and returns to 0 at 5000 ms.
        float interpolation = (float) (timeMs - fadeInMs) / fadeDurationMs;
        if (interpolation > 0.5) {
          interpolation = 1.0f - interpolation;
        }
        float f = 2f * interpolation;
        float interpolatedValue = interpolator.getInterpolation(f);
        owner.warpEffect.draw(interpolatedValue);
        // Warp frames are rescaled through ImageEffects.scaleBitmap with fixed 640 arguments
        // rather than videoConfig's size, and are not taken from the pool.
        Bitmap scaledBitmap =
            ImageEffects.scaleBitmap(owner.warpEffect.outputBitmap, 640, 640, 4);
        return new FrameSample(scaledBitmap);
      }
    }
  }
}
