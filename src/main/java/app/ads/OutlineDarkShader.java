/*
 * Builds a vertical gradient over the shape's height with stops at 0, 2%, 4%, 80% and 100%; the
 * colour is flat between 4% and 80%.
 */
package app.ads;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public final class OutlineDarkShader extends ShapeDrawable.ShaderFactory {
	@Override
	public final Shader resize(final int w, final int h) {
	   int[] col = { 0xFF242424, 0xFF676868, 0xFF3D3E3E, 0xFF3D3E3E, 0xFF242424 };
	   float[] pos = { 0f, 0.02f, 0.04f, 0.8f, 1f };

	   return new LinearGradient(0, 0, 0, h, col, pos, Shader.TileMode.CLAMP);
	}
}
