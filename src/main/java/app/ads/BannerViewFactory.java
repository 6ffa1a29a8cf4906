/*
 * Builds a banner button view and its query string for a requested size. build picks a layout from
 * the typeCode ordinal and packs the layout, style, column and row indices into one view code. Its
 * click listener sends that code, with the spec's identifier and tag, as a clickable banner load
 * request and then closes the spec. The same code, plus the identifier and tag when present, forms
 * the returned query string.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.fragment.app.Ordinals;
import core.AdFormat;
import core.QueryBuilder;
import model.AdIdentifier;
import model.ClickInfoBuilder;
import util.ActivityHelper;

public final class BannerViewFactory extends AdBuilder {
    public static final int[] columnCodes = new int[]{0, 1, 2, 3};
    public static final int[] rowCodes = new int[]{23, 4, 24};
    public final BannerSpec spec;
    public final Context context;

    public BannerViewFactory(Context context, BannerSpec spec) {
        this.context = context;
        this.spec = spec;
    }

    @Override
    public final AdResult build(int expectedWidth, int expectedHeight) {
        ArrowPalette.ArrowLayout layout;
        int layoutCode;
        // Ordinal 2 yields no banner. Ordinal 1 forces layout code 7 with the default layout. Any
        // other ordinal uses the spec's layout index, which must be a valid index into
        // ArrowPalette.layouts.
        switch (Ordinals.ordinal(typeCode(expectedWidth, expectedHeight))) {
            case 2:
                return null;
            case 1:
                layoutCode = 7;
                layout = ArrowPalette.defaultLayout;
                break;
            default:
                layoutCode = spec.layoutIndex;
                layout = ArrowPalette.layouts[layoutCode];
                break;
        }
        // These indices are packed into viewCode below. For example, layout 2, style 3, column 1
        // and row 2 give 32+3+128+2048 = 2211, and the fields stay separate while style is under
        // 16 and layout under 8.
        final int styleCode = spec.styleIndex;
        final int columnCode = spec.column;
        final int rowCode = spec.row;
        final AdIdentifier identifier = spec.identifier;
        // Packs layout, style, column and row into a single code.
        final int viewCode = (layoutCode * 16) + styleCode + (columnCode * 128) + (rowCode * 1024);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each click builds a fresh ClickInfoBuilder and request from the values captured
                // when build ran.
                final ClickInfoBuilder clickBuilder = new ClickInfoBuilder();
                clickBuilder.identifier = identifier;
                clickBuilder.setTag(spec.tag);
                ClickHandler handler = new ClickHandler(clickBuilder);
                final AdRequests.AdLoadRequest request = new AdRequests.AdLoadRequest(handler, AdFormat.BANNER);
                request.code = viewCode;
                request.clickable = true;
                Activity activity = ActivityHelper.fromContext(context);
                AdRequests.load(activity, request);
                spec.close();
            }
        };

        ArrowPalette.ArrowStyle style = ArrowPalette.styles[styleCode];
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        // columnCode and rowCode index columnCodes and rowCodes, so they must be 0-3 and 0-2. The
        // looked-up codes are localized for the device locale's language.
        String column = Localizer.label(columnCodes[columnCode], lang);
        String row = Localizer.label(rowCodes[rowCode], lang);
        RelativeLayout moreButton = layout.build(context, new ArrowPalette.ArrowSpec(column, row, style, expectedWidth, expectedHeight, listener));

        StringBuilder builder = new StringBuilder();
        String bt = "bt";
        String code = String.valueOf(viewCode);
        // The query always starts with the view code, for example "&bt=2211".
        builder.append("&" + bt).append("=").append(code);

        // The id parameter is added only when an identifier is set, and tag only when encodeTag
        // also returns non-null.
        if (identifier != null) {
            String id = String.valueOf(identifier.value);
            builder.append("&" + "id").append("=").append(id);
            String encoded = AdRequests.encodeTag(spec.tag);
            if (encoded != null) {
                QueryBuilder.append(builder, "&", "tag", "=", encoded);
            }
        }
        return new AdResult(moreButton, builder.toString());
    }
}
