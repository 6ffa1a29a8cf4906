package app.ads;

import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

/**
 * Creates a radial gradient shader of a specified size. Intended to be passed to a
 * {@see ShapeDrawable}.
 */
public final class ShadowShaderFactory extends ShapeDrawable.ShaderFactory {
  public final int fadeOffset;

  public ShadowShaderFactory(int fadeOffset) {
    this.fadeOffset = fadeOffset;
  }

  @Override
  public final Shader resize(int width, int height) {
    float radius = width / 2.0f;
    int[] colors = {0x90000000, 0x90000000, 0x00000000};
    // The shadow is solid until fadeOffset pixels from the edge, then fades out. Width 200 gives
    // radius 100, and fadeOffset 10 starts the fade at 0.9.
    float[] offsets = {0.0f, 1.0f - fadeOffset / radius, 1.0f};
    return new RadialGradient(
        width / 2, height / 2, radius, colors, offsets, Shader.TileMode.CLAMP);
  }
}
