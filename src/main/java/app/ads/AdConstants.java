/*
 * Builds Android ad views entirely in code from size limits and colour palettes. Text ads go
 * through the TextAdRenderer implementations, and each shown one returns the RelativeLayout made
 * by wrapWithClick. Image ads go through the AdRenderer subclasses: the banner styles delegate to
 * buildBanner, ImageStyle shows a single loaded image, and ImageCardStyle assembles a vertical
 * card. Every renderer except ImageStyle first calls fitScale against a reference size, 320x50 for
 * banners and 100x200 for cards. It then derives most paddings, margins and text sizes from the
 * resulting Scale, so the layout grows or shrinks with maxWidth and maxHeight.
 */
package app.ads;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.crash.FontFitTextView;
import app.core.DeviceInfo;
import app.core.ImageLoader;
import display.DisplayUtils;
import drawables.DrawableFactory;
import drawables.StrokedDrawable;
import margins.MarginApplier;

public final class AdConstants {
	/**
	 * Request for an image ad: the ad content plus the size limits and palette inherited from
	 * AdSizeBase.
	 */
	public static final class AdRequest extends AdSizeBase {
		public final AdContent ad;

		/**
		 * Kept separately from ad.imageUrl. ImageStyle loads this field, while buildBanner and
		 * ImageCardStyle load ad.imageUrl instead.
		 */
		public final String imageUrl;

		public AdRequest(final AdContent ad, final String imageUrl, final Palette colors, final int maxWidth, final int maxHeight) {
			super(maxWidth, maxHeight, colors);

			this.ad = ad;
			this.imageUrl = imageUrl;
		}
	}

	/**
	 * Base for image ad styles; each subclass builds a complete view from an AdRequest in
	 * createView.
	 */
	public abstract static class AdRenderer {
		/**
		 * Set per subclass: true for GradientStyle and ImageCardStyle, and false for OutlineStyle,
		 * ArrowStyle and ImageStyle.
		 */
		public final boolean fillsWidth;

		public AdRenderer(final boolean fillsWidth) {
			this.fillsWidth = fillsWidth;
		}

		public abstract View createView(Context context, AdRequest request);
	}

	/**
	 * Shared size limits and palette for both text ads and image ads; fitScale turns the limits
	 * into a Scale for one reference layout size.
	 */
	public abstract static class AdSizeBase {
		public final int maxWidth;

		public final int maxHeight;

		public final Palette colors;

		public AdSizeBase(final int maxWidth, final int maxHeight, final Palette colors) {
			this.maxWidth = maxWidth;
			this.maxHeight = maxHeight;
			this.colors = colors;
		}

		/**
		 * Takes the smaller of the two ratios between the available pixels and the reference size
		 * times display density, so the whole reference layout fits inside both limits. With
		 * maxWidth 1280, maxHeight 100, a reference of 320x50 and density 2, the ratios are 2 and
		 * 1, so the scale is 1 and the height limit wins.
		 */
		public final Scale fitScale(final int requiredWidth, final int requiredHeight) {
			// Scale = Prefered size (in px) / requiredSize (in dip)
			float scale = Math.min(
				this.maxWidth / (requiredWidth * DisplayUtils.density),
				this.maxHeight / (requiredHeight * DisplayUtils.density)
			);

			// A zero ratio, for example from a maxWidth of 0, would make every toPixels result
			// zero, so it falls back to a scale of 1.
			if (scale == 0) {
				scale = 1;
			}

			return new Scale(scale);
		}
	}

	/**
	 * The colours of a text or image ad.
	 */
	public static final class Palette {
		public final int topColor;

		public final int bottomColor;

		public final int titleColor;

		public final int strokeColor;

		public final int borderColor;

		public final int highlightColor;

		public final int iconColor;

		/**
		 * The only non-final colour. The no-argument constructor never assigns it, so it keeps
		 * Java's default of 0 there.
		 */
		public int shadowColor;

		/**
		 * Fixed default colours, used by OutlineStyle and ArrowStyle, which ignore the palette in
		 * the request.
		 */
		public Palette() {
			this.topColor = -14474461;
			this.bottomColor = -13421773;
			this.titleColor = -1;
			this.strokeColor = -14653729;
			this.borderColor = -14653729;
			this.highlightColor = -14257944;
			this.iconColor = -1;
		}

		public Palette(final int topColor, final int bottomColor, final int titleColor, final int strokeColor, final int borderColor, final int highlightColor, final int iconColor, final int shadowColor) {
			this.topColor = topColor;
			this.bottomColor = bottomColor;
			this.titleColor = titleColor;
			this.strokeColor = strokeColor;
			this.borderColor = borderColor;
			this.highlightColor = highlightColor;
			this.iconColor = iconColor;
			this.shadowColor = shadowColor;
		}
	}

	/**
	 * Text ad data: the headline shown as the label, buttonText shown on the styled buttons, and
	 * the listener that applyButtonStyle attaches to them.
	 */
	public static final class TextAd extends AdSizeBase {
		public final String headline;

		public final String buttonText;

		public final View.OnClickListener clickListener;

		/**
		 * The OnInfoClickListener is stored in a View.OnClickListener field, so that type must
		 * implement View.OnClickListener for this to compile.
		 */
		public TextAd(final String headline, final String buttonText, final Palette colors, final int maxWidth, final int maxHeight, final OnInfoClickListener clickListener) {
			super(maxWidth, maxHeight, colors);

			this.headline = headline;
			this.buttonText = buttonText;
			this.clickListener = clickListener;
		}
	}

	public interface TextAdRenderer {
		RelativeLayout render(Context context, TextAd ad);
	}

	/**
	 * Content of an image ad. The headline and body feed the banner labels, imageUrl is the
	 * picture loaded by buildBanner and ImageCardStyle, and the listener goes on the clickable
	 * call-to-action views.
	 */
	public static final class AdContent {
		public final String headline;

		public final String body;

		public final String imageUrl;

		public final View.OnClickListener clickListener;

		public AdContent(final String headline, final String body, final String imageUrl, final OnAdClickListener clickListener) {
			this.headline = headline;
			this.body = body;
			this.imageUrl = imageUrl;
			this.clickListener = clickListener;
		}
	}

	/**
	 * Fourteen palettes. The first is unlabelled, and the numbered comments on the others match
	 * their array indices, so #3 is palettes[3].
	 */
	public static final Palette[] palettes = new Palette[] {
		new Palette(
			0xFF444444, // top color
			0xFF111111, // bottom color
			0xFFEEEEEE, // title color
			0xFF45BBD3, // stroke color
			0xFF3DA6BA, // border color
			0xFFFFFFFF, // highlight color
			0xFFFFFFFF, // icon color
			0xFF58A802  // shadow color
		),

		// #1
		new Palette(
			0xFFFFFFFF, // top color
			0xFFEEEEEE, // bottom color
			0xFF333333, // title color
			0xFF45BBD3, // stroke color
			0xFF3DA6BA, // border color
			0xFFFFFFFF, // highlight color
			0xFFFFFFFF, // icon color
			0xFF58A802  // shadow color
		),

		// #2
		new Palette(
			0xFFD8D8D8, // top color
			0xFFD8D8D8, // bottom color
			0xFF333333, // title color
			0xFF58A802, // stroke color
			0xFF58A802, // border color
			0xFFFFFFFF, // highlight color
			0xFFFFFFFF, // icon color
			0xFF58A802  // shadow color
		),

		// #3
		new Palette(
			0xFF363636, // top color
			0xFF363636, // bottom color
			0xFFFFFFFF, // title color
			0xFF0096D5, // stroke color
			0xFF0096D5, // border color
			0x00000000, // highlight color
			0xFFFFFFFF, // icon color
			0xFFFF6E03  // shadow color
		),

		// #4
		new Palette(
			0xFF0096D5, // top color
			0xFF0096D5, // bottom color
			0xFFFFFFFF, // title color
			0xFFD55500, // stroke color
			0xFFD55500, // border color
			0xFFFFFFFF, // highlight color
			0xFFFFFFFF, // icon color
			0xFF58A802  // shadow color
		),

		// #5
		new Palette(
			0xFFFFFFFF, // top color
			0xFFFFFFFF, // bottom color
			0xFF000000, // title color
			0xFF58A802, // stroke color
			0xFF58A802, // border color
			0xFFFFFFFF, // highlight color
			0xFFFFFFFF, // icon color
			0xFFFF6E03  // shadow color
		),

		// #6
		new Palette(
			0xFFFF7A00, // top color
			0xFFDF6C02, // bottom color
			0xFFFFFFFF, // title color
			0xFFE1004C, // stroke color
			0xFFE1004C, // border color
			0xFFFFFFFF, // highlight color
			0xFFFFFFFF, // icon color
			0xFFFFCA00  // shadow color
		),

		// #7
		new Palette(
			0xFFA66F00, // top color
			0xFFBF8F30, // bottom color
			0xFFFFFFFF, // title color
			0xFFFFAA00, // stroke color
			0xFFFFAA00, // border color
			0xFFFFFFFF, // highlight color
			0xFFFFFFFF, // icon color
			0xFFFFD073  // shadow color
		),

		// #8
		new Palette(
			0xFFA60C00, // top color
			0xFFBF3A30, // bottom color
			0xFFFFFFFF, // title color
			0xFFFF1300, // stroke color
			0xFFFF1300, // border color
			0xFFFFFFFF, // highlight color
			0xFFFFFFFF, // icon color
			0xFFC15A52  // shadow color
		),

		// #9
		new Palette(
			0xFF007F16, // top color
			0xFF259238, // bottom color
			0xFFFFFFFF, // title color
			0xFF0D6E1E, // stroke color
			0xFF0D6E1E, // border color
			0xFFFFFFFF, // highlight color
			0xFFFFFFFF, // icon color
			0xFF38E156  // shadow color
		),

		// #10
		new Palette(
			0xFF1744A2, // top color
			0xFF2C4478, // bottom color
			0xFFFFFFFF, // title color
			0xFF072667, // stroke color
			0xFF072667, // border color
			0xFFFFFFFF, // highlight color
			0xFFFFFFFF, // icon color
			0xFF6687CD  // shadow color
		),

		// #11
		new Palette(
			0xFF430567, // top color
			0xFF5A2878, // bottom color
			0xFFFFFFFF, // title color
			0xFF6C10A2, // stroke color
			0xFF6C10A2, // border color
			0xFFFFFFFF, // highlight color
			0xFFFFFFFF, // icon color
			0xFFA460CD  // shadow color
		),

		// #12
		new Palette(
			0xFFE5E5E5, // top color
			0xFFC8C7C7, // bottom color
			0xFF424142, // title color
			0xFFFFFFFF, // stroke color
			0xFFFFFFFF, // border color
			0xFFFFFFFF, // highlight color
			0xFF424142, // icon color
			0xFFCECECE  // shadow color
		),

		// #13
		new Palette(
			0xFFFFFFFF, // top color
			0xFFFFFFFF, // bottom color
			0xFF424142, // title color
			0xFFF2EFE5, // stroke color
			0xFFF2EFE5, // border color
			0xFFB9AA99, // highlight color
			0xFF424142, // icon color
			0xFFE6E2D4  // shadow color
		)
	};

	/**
	 * Text ad with the headline on the left and a glowing outlined button on the right, over a
	 * gradient with a BorderDrawable layered on top.
	 */
	public static final class BlurRenderer implements TextAdRenderer {
		/**
		 * Padding is taken by value and widened locally, so the caller's value is unchanged. The
		 * same styling is applied to both the visible button and followButton so that the two look
		 * identical.
		 */
		public static void styleBlurText(final TextView view, final TextAd ad, final Scale scale, int padding) {
			final float dropShadow = scale.toScaledFloat(0.5f);
			final int shadowRadius = scale.toPixels(4);

			// The InsetDrawable below shrinks the background by shadowRadius on every side, so the
			// text padding grows by the same amount to stay inside the visible stroke.
			padding += shadowRadius; // make room for glow effect

			// add an outer shadow
			final ShapeDrawable shadow = new PaintDrawable();
			// An OUTER blur draws only outside the shape's edge, producing a translucent dark halo
			// around the stroked button rather than darkening it.
			shadow.getPaint().setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER));
			shadow.getPaint().setColor(0x80000000);

			final StrokedDrawable stroke = DrawableFactory.createStroked(
				ad.colors.strokeColor, ad.colors.borderColor, ad.colors.highlightColor,
				scale.toPixels(1.4f),
				dropShadow
			);

			// Shadow first, stroke second, so the stroke paints over the shadow. The inset leaves
			// room for the outer blur inside the view's bounds.
			final InsetDrawable inset = new InsetDrawable(new LayerDrawable(new Drawable[] {
				shadow, stroke
			}), shadowRadius);

			DeviceInfo.getInstance().setViewBackground(view, inset);

			applyButtonStyle(view, ad);

			// TextView.setTextSize takes scaled-pixel units, so 13 is multiplied only by the fit
			// ratio; the platform applies the display density itself.
			view.setTextSize(13 * scale.density);
			view.setPadding(padding, padding, padding, padding);

			// Make sure we fit the entire text
			view.setMinHeight(scale.toPixels(40));
		}

		@Override
		public final RelativeLayout render(final Context context, final TextAd ad) {
			final Scale s = ad.fitScale(320, 50);

			final int elementPadding = s.toPixels(4);
			final int margin = s.toPixels(10);

			final int internalPadding = s.toPixels(16);

			// The bar takes half the ad height, for example 50 px of a 100 px ad. The height
			// handed to BorderDrawable adds internalPadding above and below it.
			final int barHeight = ad.maxHeight / 2;
			final int height = barHeight + internalPadding * 2;

			final FontFitTextView tv = new FontFitTextView(context);
			tv.setMaxLines(2);
			tv.setText(ad.headline);
			tv.setTextSize(13 * s.density);
			tv.setTextColor(ad.colors.titleColor);
			tv.setTypeface(Typeface.SERIF);
			tv.setGravity(Gravity.CENTER_VERTICAL);

			// Zero width with weights 2 and 1 splits the free row width so the headline gets two
			// thirds and the button one third.
			final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
			textParams.weight = 2;
			textParams.leftMargin = margin + internalPadding;
			textParams.rightMargin = elementPadding;

			final FontFitTextView button = new FontFitTextView(context);
			final TextView followButton = new TextView(context);

			// followButton is styled like the button but is never added to the content layout; it
			// is only handed to wrapWithClick for its click listener.
			styleBlurText(button, ad, s, elementPadding);
			styleBlurText(followButton, ad, s, elementPadding);

			final LinearLayout.LayoutParams rectParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			rectParams.weight = 1;
			rectParams.gravity = Gravity.CENTER_VERTICAL;
			// Mirrors the headline's left margin on the button's right so the row is inset equally
			// at both ends.
			rectParams.rightMargin = textParams.leftMargin;

			final BorderDrawable d = new BorderDrawable(
				ad,
				internalPadding,
				margin,
				height,
				barHeight
			);

			final LinearLayout content = new LinearLayout(context);

			// The gradient is the lower layer, and the BorderDrawable draws over it.
			final LayerDrawable layer = new LayerDrawable(new Drawable[] { new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { ad.colors.topColor, ad.colors.bottomColor }
			), d });

			content.setOrientation(LinearLayout.HORIZONTAL);
			DeviceInfo.getInstance().setViewBackground(content, layer);

			content.setPadding(0, elementPadding, 0, elementPadding);
			content.addView(tv, textParams);
			content.addView(button, rectParams);

			return wrapWithClick(content, button, followButton);
		}
	}

	public static final class PillRenderer implements TextAdRenderer {
		/**
		 * Same styling for both the visible button and followButton: a stroked background, the
		 * shared button text style, smaller 12 sp-based text and a scaled minimum width.
		 */
		public static void stylePill(final TextView view, final TextAd ad, final Scale scale) {
			final StrokedDrawable stroke = DrawableFactory.createStroked(
				ad.colors.strokeColor,
				ad.colors.borderColor,
				ad.colors.highlightColor,
				scale.toPixels(1.0f),
				scale.toScaledFloat(0.5f)
			);

			DeviceInfo.getInstance().setViewBackground(view, stroke);

			applyButtonStyle(view, ad);

			view.setTextSize(12 * scale.density);
			view.setPadding(scale.toPixels(8), scale.toPixels(4), scale.toPixels(8), scale.toPixels(4));
			view.setMinWidth(scale.toPixels(96));
		}

		@Override
		public final RelativeLayout render(final Context context, final TextAd ad) {
			final Scale s = ad.fitScale(320, 50);

			final int elementPadding = s.toPixels(2);
			final int padding = s.toPixels(4);

			final int buttonSize = s.toPixels(80);

			// Height left over after reserving the scaled button size. For example, with maxHeight
			// 100 and a 80 px button, 20 px remain and half of that, 10 px, pads the top and
			// bottom.
			final int textHeight = ad.maxHeight - buttonSize;

			int textPadding = textHeight / 2;

			// When the ad is shorter than the button area, textHeight is zero or negative, so the
			// vertical padding falls back to the normal padding instead.
			if (textPadding <= padding) {
				textPadding = padding;
			}

			final FontFitTextView title = new FontFitTextView(context);
			title.setMaxLines(1);
			title.setText(ad.headline);
			title.setTextSize(13 * s.density);
			title.setTextColor(ad.colors.titleColor);
			title.setGravity(Gravity.CENTER_HORIZONTAL);

			final LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			titleParams.bottomMargin = elementPadding;

			final FontFitTextView button = new FontFitTextView(context);
			final TextView followButton = new TextView(context);
			stylePill(button, ad, s);
			stylePill(followButton, ad, s);

			// Zero height with weight 1 gives the button all vertical space left after the title
			// and padding, while WRAP_CONTENT keeps it only as wide as its text or minimum width.
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
			params.weight = 1;
			params.gravity = Gravity.CENTER_HORIZONTAL;

			int c1 = ad.colors.topColor;
			int c2 = ad.colors.bottomColor;

			// Only a flat palette is altered: the second colour becomes 95% of the first in each
			// channel. For 0xFF0096D5 this gives green 0x96 to 0x8E and blue 0xD5 to 0xCA,
			// producing 0xFF008ECA. Pure black is left unchanged.
			if (c1 == c2) {
				final double prc = 0.95;

				// Darken each colour channel by 5%
				int r = (int) ((c1 & 0xFF0000) * prc);
				int g = (int) ((c1 & 0xFF00) * prc);
				int b = (int) ((c1 & 0xFF) * prc);

				// The channels are scaled while still shifted into place, so multiplying can spill
				// fractions into lower bits. Masking each channel drops that spill, and the
				// original alpha is kept.
				c2 = (c1 & 0xFF000000) | (r & 0xFF0000) | (g & 0xFF00) | (b & 0xFF);
			}

			final GradientBackground gr = new GradientBackground(ad.colors.topColor, c2, ad, s);

			final LinearLayout layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER);
			layout.setOrientation(LinearLayout.VERTICAL);
			DeviceInfo.getInstance().setViewBackground(layout, gr);

			layout.setPadding(padding, textPadding, padding, textPadding);
			layout.addView(title, titleParams);
			layout.addView(button, params);

			return wrapWithClick(layout, button, followButton);
		}
	}

	/**
	 * Banner that follows the request palette: a top-to-bottom gradient, a path icon in iconColor
	 * and a stroked button.
	 */
	public static final class GradientStyle extends AdRenderer {
		public GradientStyle() {
			super(true);
		}

		@Override
		public final View createView(final Context context, final AdRequest request) {
			final Scale s = request.fitScale(320, 50);

			final int buttonPadding = s.toPixels(60);
			final int imagePadding = s.toPixels(12);

			final Palette colors = request.colors;

			final ShapeDrawable image = createPathIcon(colors.iconColor, s);

			// The third colour is the border darkened to two thirds, and the stroke width is one
			// scaled unit.
			final StrokedDrawable d = DrawableFactory.createStroked(
			    colors.strokeColor, colors.borderColor, darken(colors.borderColor), s.toPixels(1), 0
			);

			// buttonVPadding 0 makes the call-to-action as tall as the banner. The labels use the
			// larger single-line sizes and are not bold.
			return buildBanner(
				context, request, s, colors, image, d, buttonPadding, imagePadding, 0, false, false,
				new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] { colors.topColor, colors.bottomColor }
				)
			);
		}
	}

	/**
	 * Banner with fixed default colours, a white icon and shader-painted backgrounds, so the
	 * request palette only matters for its size limits.
	 */
	public static final class OutlineStyle extends AdRenderer {
		public OutlineStyle() {
			super(false);
		}

		@Override
		public final View createView(final Context context, final AdRequest request) {
			final Scale s = request.fitScale(320, 50);

			// Uses default colours, so request.colors never affects the text or icon here.
			final Palette colors = new Palette();
			final int buttonPadding = s.toPixels(50);
			final int imagePadding = s.toPixels(12);
			final ShapeDrawable image = createPathIcon(0xFFFFFFFF, s);

			// The button background is a state list built around a rectangle painted by
			// OutlineLightShader; the banner body below uses OutlineDarkShader.
			final ShapeDrawable lightBg = new ShapeDrawable(new RectShape());
			lightBg.setShaderFactory(new OutlineLightShader());

			final StateListDrawable d = DrawableFactory.createStateList(lightBg);

			final ShapeDrawable darkBg = new ShapeDrawable(new RectShape());
			darkBg.setShaderFactory(new OutlineDarkShader());

			// Bold labels at the single-line sizes, with a call-to-action as tall as the banner.
			return buildBanner(
				context, request, s, colors, image, d, buttonPadding, imagePadding, 0, false, true, darkBg
			);
		}
	}

	/**
	 * Banner with default colours, a white downward arrow icon, a fixed dark gradient and two-line
	 * labels.
	 */
	public static final class ArrowStyle extends AdRenderer {
		public ArrowStyle() {
			super(false);
		}

		@Override
		public final View createView(final Context context, final AdRequest request) {
			final Scale s = request.fitScale(320, 50);

			final Palette colors = new Palette();
			final int buttonPadding = s.toPixels(50);
			final int imagePadding = s.toPixels(4);
			// Passed to buildBanner as buttonVPadding. A value above zero makes the call-to-action
			// wrap its content, sets equal left and right margins, and shrinks the icon by twice
			// this value in each direction.
			final int roundedSize = s.toPixels(4);
			// Coordinates lie in the 38x38 viewport given to the PathShape, so the outline is
			// drawn relative to that box and scaled to the drawable's bounds.
			final Path p = new Path();
			p.moveTo(14, 7);
			p.lineTo(23, 7);
			p.lineTo(23, 19);
			p.lineTo(29, 19);
			p.lineTo(19, 30);
			p.lineTo(9, 19);
			p.lineTo(14, 19);
			p.close();

			final ShapeDrawable image = new ShapeDrawable(new PathShape(p, 38, 38));
			// Intrinsic size is 48 scaled units, while buildBanner sets the icon view's own layout
			// size independently.
			image.setIntrinsicHeight(s.toPixels(48));
			image.setIntrinsicWidth(s.toPixels(48));
			image.getPaint().setColor(0xFFFFFFFF);

			final StrokedDrawable d = DrawableFactory.createStroked(
				colors.strokeColor,
				colors.borderColor,
				darken(colors.borderColor),
				s.toPixels(1),
				0
			);

			return buildBanner(
				context, request, s, colors, image, d, buttonPadding, imagePadding, roundedSize, true, true,
				new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { 0xFF232323, 0xFF333333 }
				)
			);
		}
	}

	/**
	 * Shows a single remotely loaded image as the whole ad, without any fit scaling or palette.
	 */
	public static final class ImageStyle extends AdRenderer {
		public ImageStyle() {
			super(false);
		}

		@Override
		public final View createView(final Context context, final AdRequest request) {
			final ImageView banner = new ImageView(context);
			final ImageLoader loader = ImageLoader.getInstance();
			// Holds the loader singleton's monitor while the request is started, so other code
			// synchronising on the same instance cannot interleave with it.
			synchronized (loader) {
				// The callback only sets the click listener once the loader reports a result, so
				// the banner is not clickable before then.
				loader.display(
				    banner, request.imageUrl, 0, true, new ImageLoadCallback(banner, request)
				);
			}

			return (banner);
		}
	}

	/**
	 * Renders texts ads using a generic styling class. This allows for
	 * multiple styles of text composition.
	 *
	 */
	public static final class FontRenderer implements TextAdRenderer {
		/**
		 * Text size to be applied for line-height fitting algorithm.
		 */
		private static final int TEXT_SIZE = 13;

		/**
		 * Typeface to be used when rendering this.
		 */
		public final Typeface typeface;

		/**
		 * Weight of the button; the text gets the remainder up to 1.
		 */
		public final float weight;

		/**
		 * Value passed, density-scaled, as the last argument of the button
		 * background.
		 */
		public final float padding;

		/**
		 * Size in dip passed to the button background.
		 */
		public final float spacing;

		/**
		 * Builds a new generic text ad renderer with the given text typeface.
		 * @param typeface Typeface to be used when rendering text.
		 * @param buttonWeight Width weight of the button element, must range from
		 * 0 to 1.
		 */
		public FontRenderer(final Typeface typeface, final float buttonWeight, final float padding, final float spacing) {
			this.typeface = typeface;
			this.weight = buttonWeight;
			this.padding = padding;
			this.spacing = spacing;
		}

		/**
		 * Builds the button background from this renderer's spacing, scaled to pixels, and
		 * padding, scaled as a float. Then it applies the shared button style with equal padding
		 * on all four sides.
		 */
		public final void styleText(final TextView tv, final TextAd ad, final Scale scale, final int elementPadding) {
			final StrokedDrawable d = DrawableFactory.createStroked(
				ad.colors.strokeColor,
				ad.colors.borderColor,
				ad.colors.highlightColor,
				scale.toPixels(this.spacing),
				scale.toScaledFloat(this.padding)
			);

			DeviceInfo.getInstance().setViewBackground(tv, d);

			applyButtonStyle(tv, ad);

			tv.setTextSize(TEXT_SIZE * scale.density);
			tv.setPadding(elementPadding, elementPadding, elementPadding, elementPadding);
		}

		@Override
		public final RelativeLayout render(final Context context, final TextAd ad) {
			// Scaled against the 320x50 banner size, so all four margins and text sizes below grow
			// with the fit ratio.
			final Scale s = ad.fitScale(320, 50);

			final int buttonPadding = s.toPixels(4);
			final int elementPadding = s.toPixels(8);

			// Creating and styling elements
			final FontFitTextView tv = new FontFitTextView(context);
			final FontFitTextView button = new FontFitTextView(context);
			final TextView followButton = new TextView(context);

			tv.setMaxLines(2);
			tv.setText(ad.headline);
			tv.setTypeface(this.typeface);
			tv.setTextSize(TEXT_SIZE * s.density);
			tv.setTextColor(ad.colors.titleColor);
			tv.setGravity(Gravity.CENTER_VERTICAL);

			// add padding to left and right of text
			final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
			// Weights split the free width: with a button weight of 1/3, the headline gets 2/3. A
			// weight outside 0 to 1 would give the text a negative or zero share.
			textParams.weight = 1 - this.weight;
			textParams.leftMargin = elementPadding;
			textParams.rightMargin = elementPadding;

			// followButton is styled identically to the visible button so that both match, but
			// only the button is added to the row.
			this.styleText(button, ad, s, buttonPadding);
			this.styleText(followButton, ad, s, buttonPadding);

			final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				0, // actual width
				ViewGroup.LayoutParams.MATCH_PARENT
			);
			// cap the button height on tall ads
			if (ad.maxHeight > s.toPixels(70)) {
				buttonParams.height = s.toPixels(70);
			}
			buttonParams.weight = this.weight;
			buttonParams.gravity = Gravity.CENTER_VERTICAL;
			buttonParams.rightMargin = buttonPadding;

			final GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { ad.colors.topColor, ad.colors.bottomColor });

			final LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.HORIZONTAL);
			DeviceInfo.getInstance().setViewBackground(content, g);

			content.setPadding(0, buttonPadding, 0, buttonPadding);
			content.addView(tv, textParams);
			content.addView(button, buttonParams);

			return wrapWithClick(content, button, followButton);
		}

	}

	/**
	 * Portrait text card: a centred headline above a full-width stroked button, over a gradient
	 * with an ActivityHost drawable layered on top.
	 */
	public static final class CardRenderer implements TextAdRenderer {
		/**
		 * Stroked background with a 2-unit width and no final offset, the shared button style, and
		 * more vertical than horizontal padding.
		 */
		public static void styleCaption(final TextView view, final TextAd ad, final Scale scale) {
			final StrokedDrawable d = DrawableFactory.createStroked(
				ad.colors.strokeColor,
				ad.colors.borderColor,
				ad.colors.highlightColor,
				scale.toPixels(2),
				0
			);

			DeviceInfo.getInstance().setViewBackground(view, d);

			applyButtonStyle(view, ad);

			view.setTextSize(13 * scale.density);

			final int paddingHorizontally = scale.toPixels(4);
			final int paddingVertically = scale.toPixels(8);

			view.setPadding(paddingHorizontally, paddingVertically, paddingHorizontally, paddingVertically);
		}

		@Override
		public final RelativeLayout render(final Context context, final TextAd ad) {
			// The 100x200 reference is portrait, so the ratio usually depends on the height more
			// than the banner renderers do.
			final Scale s = ad.fitScale(100, 200);

			final int margin = s.toPixels(4);

			final FontFitTextView tv = new FontFitTextView(context);
			tv.setText(ad.headline);
			// Narrow cards, up to 90 unscaled dip, allow a fifth headline line. This threshold
			// ignores the fit scale.
			tv.setMaxLines(ad.maxWidth > DisplayUtils.dipToPixels(90) ? 4 : 5);
			tv.setTypeface(Typeface.SANS_SERIF);
			tv.setTextSize(16 * s.density);
			tv.setTextColor(ad.colors.titleColor);
			tv.setGravity(Gravity.CENTER);

			final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			textParams.leftMargin = margin;
			textParams.rightMargin = margin;
			textParams.bottomMargin = s.toPixels(20);

			final FontFitTextView button = new FontFitTextView(context);
			final TextView followButton = new TextView(context);

			styleCaption(button, ad, s);
			styleCaption(followButton, ad, s);
			// Must come after styleCaption, because applyButtonStyle inside it sets two lines and
			// this raises followButton alone to three.
			followButton.setMaxLines(3);

			final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			buttonParams.gravity = Gravity.CENTER;
			buttonParams.leftMargin = margin;
			buttonParams.rightMargin = margin;

			// Built from the palette, scaled sizes, half the ad width, a negative scaled offset
			// and the full ad width. It is the upper layer over the gradient.
			final ActivityHost arrow = new ActivityHost(
				ad.colors, s.toPixels(40), s.toPixels(40), ad.maxWidth / 2, -s.toPixels(7), ad.maxWidth, s.toPixels(33)
			);

			final LayerDrawable layer = new LayerDrawable(new Drawable[] { new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { ad.colors.topColor, ad.colors.bottomColor }
			), arrow });

			final LinearLayout finalView = new LinearLayout(context);
			finalView.setOrientation(LinearLayout.VERTICAL);
			finalView.setGravity(Gravity.CENTER);
			DeviceInfo.getInstance().setViewBackground(finalView, layer);

			finalView.addView(tv, textParams);
			finalView.addView(button, buttonParams);

			return wrapWithClick(finalView, button, followButton);
		}
	}

	/**
	 * Vertical image card: a square picture, a centred headline, and a bottom strip holding a
	 * stroked icon button.
	 */
	public static final class ImageCardStyle extends AdRenderer {
		public ImageCardStyle() {
			super(true);
		}

		@Override
		public final View createView(final Context context, final AdRequest request) {
			final Scale s = request.fitScale(100, 200);

			final int margin = s.toPixels(4);
			final int padding = s.toPixels(8);
			final ImageView banner = new ImageView(context);
			final ImageLoader loader = ImageLoader.getInstance();
			// Loads ad.imageUrl, not the request's separate imageUrl field.
			loader.displayUrl(banner, request.ad.imageUrl);

			// Sets the layout margins for the banner
			final LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				Math.min(
					request.maxHeight / 3,
					Math.min(
						request.maxWidth / 2,
						DisplayUtils.dipToPixels(50)
					)
				),
				Math.min(
					request.maxHeight / 3,
					Math.min(
						request.maxWidth / 2,
						DisplayUtils.dipToPixels(50)
					)
				)
			);

			imageParams.bottomMargin = s.toPixels(16);
			imageParams.leftMargin = margin;
			imageParams.rightMargin = margin;
			imageParams.topMargin = margin;

			// Creates the title
			final FontFitTextView tv = new FontFitTextView(context);
			tv.setText(request.ad.headline);
			tv.setMaxLines(request.maxWidth > DisplayUtils.dipToPixels(90) ? 4 : 5);
			tv.setTypeface(Typeface.SANS_SERIF);
			tv.setTextSize(16 * s.density);
			tv.setTextColor(request.colors.titleColor);
			tv.setGravity(Gravity.CENTER);

			// LayoutParams for title
			final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
			);

			textParams.leftMargin = margin;
			textParams.rightMargin = margin;
			textParams.bottomMargin = padding;
			// Weight 1 lets the headline absorb any height left after the image and the fixed
			// bottom strip.
			textParams.weight = 1;

			// Creates the arrow and its background
			final int paddingPixels = s.toPixels(8);
			final ImageView arrow = new ImageView(context);
			arrow.setImageDrawable(createPathIcon(request.colors.iconColor, s));
			arrow.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);

			DeviceInfo.getInstance().setViewBackground(
				arrow,
				DrawableFactory.createStroked(
					request.colors.strokeColor,
					request.colors.borderColor,
					darken(request.colors.borderColor),
					s.toPixels(1),
					0
				)
			);

			// Only the arrow carries the ad's own click listener; taps elsewhere on the card go to
			// the listener set on content below.
			arrow.setOnClickListener(request.ad.clickListener);

			// Bottom LayoutParams
			final FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
			);

			bottomParams.gravity = Gravity.BOTTOM;
			// Margins are left margin, top padding, right margin and bottom margin. They are read
			// back from the arrow further down.
			bottomParams.setMargins(margin, padding, margin, margin);

			// Layout for bottom part, which holds the arrow
			final ViewGroup bottomLayout = new FrameLayout(context);
			bottomLayout.addView(arrow, bottomParams);

			// Fixed height for the bottom part
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, s.toPixels(60)
			);
			layoutParams.gravity = Gravity.BOTTOM;

			final GradientDrawable gradient = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { request.colors.topColor, request.colors.bottomColor }
			);

			// Layout for the final view
			final LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);
			content.setGravity(Gravity.CENTER);
			DeviceInfo.getInstance().setViewBackground(content, gradient);
			content.addView(banner, imageParams);
			content.addView(tv, textParams);
			content.addView(bottomLayout, layoutParams);

			// Reads back the FrameLayout params that addView attached to the arrow above, so this
			// must stay after that call, or getLayoutParams returns null. The values equal margin,
			// padding, margin and margin.
			final ViewGroup.MarginLayoutParams aparams = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
			int left = aparams.leftMargin;
			int right = aparams.rightMargin;
			int top = aparams.topMargin;
			int bottom = aparams.bottomMargin;

			// The card-wide listener receives the arrow, a MarginApplier created without a view,
			// and the arrow's four margins.
			content.setOnClickListener(new ImageClickListener(
			    arrow, new MarginApplier(null), left, top, right, bottom
			));
			return (content);
		}
	}

	/**
	 * Four text ad styles: two FontRenderer variants, the first with a default face, button weight
	 * 1/3 and unit padding and spacing, and the second serif with weight 0.3; then the blur and
	 * pill styles.
	 */
	public static final TextAdRenderer[] renderers = new TextAdRenderer[] {
		new FontRenderer(Typeface.DEFAULT, 1.0f / 3.0f, 1, 1),
		new FontRenderer(Typeface.SERIF, 0.3f, 0.5f, 1.5f),
		new BlurRenderer(),
		new PillRenderer()
	};

	public static final CardRenderer cardRenderer = new CardRenderer();

	public static final int[] spanCount = new int[] {
		3
	};

	public static final ImageCardStyle imageCardStyle = new ImageCardStyle();

	/**
	 * Keeps two thirds of each colour channel, truncating, and forces full opacity whatever the
	 * input alpha. For 0xFF3DA6BA, the channels 61, 166 and 186 become 40, 110 and 124, giving
	 * 0xFF286E7C. Doubling the masked channel cannot overflow an int.
	 */
	public static int darken(final int color) {
		return 0xFF000000
			| (0xFF0000 & ((color & 0xFF0000) * 2 / 3))
			| (0x00FF00 & ((color & 0x00FF00) * 2 / 3))
			| (0x0000FF & ((color & 0x0000FF) * 2 / 3));
	}

	/**
	 * Shared banner layout: an image and stacked labels fill the row, minus a right margin of
	 * buttonPadding, and a call-to-action is pinned to the right edge inside that reserved space.
	 * multiline picks smaller text with a two-line body, bold sets the title style, and
	 * buttonVPadding controls the call-to-action's height and insets.
	 */
	public static RelativeLayout buildBanner(final Context context, final AdRequest request, final Scale s, final Palette colors, final ShapeDrawable buttonIcon, final Drawable buttonBackground, final int buttonPadding, final int buttonIconPadding, final int buttonVPadding, final boolean multiline, final boolean bold, final Drawable backgroundRect) {
		final int elementPadding = s.toPixels(4);
		final int textPadding = s.toPixels(8);

		// Fixed 42-unit square image, vertically centred, with textPadding between it and the
		// labels.
		final int imageSize = s.toPixels(42);

		// Sets the banner image
		final ImageView banner = new ImageView(context);
		final ImageLoader loader = ImageLoader.getInstance();
		loader.displayUrl(banner, request.ad.imageUrl);

		// Sets the layout margins for the banner
		final LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
		imageParams.gravity = Gravity.CENTER_VERTICAL;
		imageParams.rightMargin = textPadding;

		// Creates the title
		final FontFitTextView tv = new FontFitTextView(context);
		tv.setMaxLines(1);

		// Keeps the current typeface family and only adds the bold style.
		if (bold) {
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		}

		tv.setText(request.ad.headline);
		// Multiline banners use 13 for the title and 10 for the body, up to two lines; single-line
		// banners use 16 and 13.
		tv.setTextSize((multiline ? 13 : 16) * s.density);
		tv.setTextColor(colors.titleColor);

		// Creates the description
		final FontFitTextView tv2 = new FontFitTextView(context);
		tv2.setMaxLines(multiline ? 2 : 1);
		tv2.setText(request.ad.body);
		tv2.setTextSize((multiline ? 10 : 13) * s.density);
		tv2.setTextColor(colors.titleColor);

		// Puts both title and description into a vertical layout
		final LinearLayout labels = new LinearLayout(context);
		labels.setOrientation(LinearLayout.VERTICAL);
		labels.addView(tv);
		labels.addView(tv2);

		final LinearLayout.LayoutParams labelsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelsParams.gravity = Gravity.CENTER_VERTICAL;

		// Labels and image layout
		final LinearLayout labelsLayout = new LinearLayout(context);
		labelsLayout.setOrientation(LinearLayout.HORIZONTAL);
		labelsLayout.setPadding(elementPadding, elementPadding, elementPadding, elementPadding);
		labelsLayout.addView(banner, imageParams);
		labelsLayout.addView(labels, labelsParams);

		final RelativeLayout.LayoutParams labelsLayoutParams = new RelativeLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
		);
		// Reserves buttonPadding on the right so the labels never run under the call-to-action,
		// which is pinned to the parent's right edge.
		labelsLayoutParams.rightMargin = buttonPadding;

		final int actionButtonPadding = s.toPixels(16);

		final String language = context.getResources().getConfiguration().locale.getLanguage();

		// Creates the click button action
		final TextView clickButton = new TextView(context);
		// The text comes from a localizer lookup keyed by the device locale's language code.
		clickButton.setText(Localizer.getString(23, language));
		clickButton.setTextSize(16 * s.density);
		clickButton.setTextColor(colors.iconColor);
		clickButton.setMaxLines(1);
		// Starts hidden, so at first the call-to-action shows only the icon. LabelClickListener
		// receives this view below.
		clickButton.setVisibility(View.GONE);
		clickButton.setPadding(
			actionButtonPadding,
			0,
			textPadding,
			0
		);

		// Creates the button icon
		final ImageView icon = new ImageView(context);
		icon.setImageDrawable(buttonIcon);
		final int padding = buttonIconPadding;
		icon.setPadding(padding, padding, padding, padding);
		// Icon size is buttonPadding wide by 50 scaled units tall, minus twice buttonVPadding on
		// each axis. ArrowStyle's 4-unit value takes 8 units off each dimension.
		icon.setLayoutParams(new LinearLayout.LayoutParams(
			buttonPadding - buttonVPadding * 2,
			s.toPixels(50) - buttonVPadding * 2
		));

		// The clickable arrow
		final LinearLayout cta = new LinearLayout(context);
		cta.setOrientation(LinearLayout.HORIZONTAL);
		cta.setGravity(Gravity.CENTER_VERTICAL);
		cta.addView(clickButton);
		cta.addView(icon);

		final MarginApplier p = new MarginApplier(cta);
		// A tap on the labels goes to LabelClickListener, with the hidden button text and a
		// MarginApplier wrapping the call-to-action. A tap on the call-to-action itself fires the
		// ad's own listener.
		labelsLayout.setOnClickListener(new LabelClickListener(clickButton, p));
		cta.setOnClickListener(request.ad.clickListener);

		DeviceInfo.getInstance().setViewBackground(cta, buttonBackground);

		// With no vertical padding the call-to-action spans the banner's full height. Otherwise it
		// wraps its content and is centred vertically with equal side margins.
		final RelativeLayout.LayoutParams ctaParams = new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, buttonVPadding > 0 ? LayoutParams.WRAP_CONTENT  : LayoutParams.MATCH_PARENT
		);
		ctaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ctaParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ctaParams.leftMargin = buttonVPadding;
		ctaParams.rightMargin = buttonVPadding;

		final RelativeLayout layout = new RelativeLayout(context);
		DeviceInfo.getInstance().setViewBackground(layout, backgroundRect);
		layout.addView(labelsLayout, labelsLayoutParams);
		layout.addView(cta, ctaParams);

		return layout;
	}

	/**
	 * Puts the finished content inside a full-size RelativeLayout and returns that wrapper. The
	 * content's listener gets followButton, the visible button, the wrapper and a MarginApplier
	 * built around the wrapper.
	 */
	public static RelativeLayout wrapWithClick(final LinearLayout finalView, final FontFitTextView button, final TextView followButton) {
		final RelativeLayout layout = new RelativeLayout(finalView.getContext());
		layout.addView(finalView, new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
		));

		final MarginApplier p = new MarginApplier(layout);
		finalView.setOnClickListener(new WrapClickListener(followButton, button, layout, p));

		return layout;
	}

	/**
	 * Shared button look: up to two centred lines of bold buttonText in the icon colour, wired to
	 * the ad's click listener. Callers may override properties afterwards, as CardRenderer does
	 * with maxLines.
	 */
	public static void applyButtonStyle(final TextView view, final TextAd ad) {
		view.setMaxLines(2);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(ad.colors.iconColor);
		view.setText(ad.buttonText);
		view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		view.setOnClickListener(ad.clickListener);
	}

	/**
	 * Builds an icon as several subpaths in an 88x88 viewport, painted in one solid colour. s may
	 * be null; the icon is then 44 dip without fit scaling.
	 */
	public static ShapeDrawable createPathIcon(final int iconColor, final Scale s) {
		final Path p = new Path();
		final RectF rect = new RectF();
		// Traces an upper arc, a base with two small rounded bottom corners, and an inner
		// half-circle, closing each subpath before starting the next.
		p.moveTo(0, 24);
		rect.set(22, 2, 66, 46);
		p.arcTo(rect, 180, 180);
		p.moveTo(88, 24);
		rect.set(78, 78, 88, 88);
		p.arcTo(rect, 0, 90);
		rect.set(0, 78, 10, 88);
		p.arcTo(rect, 90, 90);
		p.lineTo(0, 24);
		p.close();
		rect.set(30, 10, 58, 38);
		p.arcTo(rect, 0, -180);
		p.close();
		// Right-pointing triangle with a vertical edge at x 32 and its apex at x 61, centred on y
		// 56.5.
		p.moveTo(32, 40);
		p.lineTo(32, 73);
		p.lineTo(61, 56.5f);
		p.close();
		final ShapeDrawable image = new ShapeDrawable(new PathShape(p, 88, 88));
		if (s == null) {
			image.setIntrinsicHeight(DisplayUtils.dipToPixels(44));
			image.setIntrinsicWidth (DisplayUtils.dipToPixels(44));
		}
		else {
			image.setIntrinsicHeight(s.toPixels(44));
			image.setIntrinsicWidth (s.toPixels(44));
		}
		image.getPaint().setColor(iconColor);
		return (image);
	}

	/**
	 * Wraps the fit ratio from fitScale. Despite the field name, density is that ratio, not the
	 * display density, which DisplayUtils supplies separately.
	 */
	public static final class Scale {
		public final float density;

		public Scale(final float density) {
			this.density = density;
		}

		/**
		 * Converts desired size to pixels. This makes it compatible with the
		 * density of devices.
		 */
		public final int toPixels(final float srcPx) {
			// Multiplies by the fit ratio and passes the result to DisplayUtils.dipToPixels, which
			// returns whole pixels. Very small sizes can therefore round away, which toScaledFloat
			// avoids.
			return DisplayUtils.dipToPixels(srcPx * this.density);
		}

		/**
		 * Converts desired size to pixels, but takes into account
		 * the increased rendering density. For example, sizes like
		 * 0.5 pixels would be affected by these.
		 */
		public final float toScaledFloat(final float srcPx) {
			// Applies both the fit ratio and the display density without rounding. For example,
			// 0.5 with a ratio of 1.5 and a display density of 2 gives 1.5 pixels.
			return (srcPx * this.density * DisplayUtils.density);
		}
	}

}
