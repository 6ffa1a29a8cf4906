/*
 * Feature configuration that carries a single text value.
 */
package app.ads;

public class TextValue implements FeatureSet.FeatureConfig {
	public final CharSequence text;

	public TextValue(String text) {
		this.text = text;
	}
}
