/*
 * Supplies a shader that fills a shape with a white radial glow centred in its bounds, fading from
 * partly opaque to transparent at half the width.
 */
package app.ads;

import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public final class RadialShaderFactory extends ShapeDrawable.ShaderFactory {
	@Override
	public Shader resize(int width, int height) {
		return new RadialGradient(width / 2, height / 2, width / 2.0f, new int[] {0xA0FFFFFF, 0x50FFFFFF, 0x28FFFFFF,
				0x08FFFFFF, 0xFFFFFF}, new float[] {0.0f, 0.30f, 0.56f, 0.82f, 1.0f}, Shader.TileMode.CLAMP);
	}
}
