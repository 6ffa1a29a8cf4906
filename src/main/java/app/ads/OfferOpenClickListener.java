/*
 * On a click, flags the held offer, then routes its URL through OfferRouter with a mode derived
 * from the offer's type.
 */
package app.ads;

import app.proto.OfferProto;
import android.app.Activity;
import android.view.View;

public final class OfferOpenClickListener implements View.OnClickListener {
    public final Activity activity;
    public final OfferProto item;

    public OfferOpenClickListener(Activity activity, OfferProto item) {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        OfferProto offer = this.item;
        OfferTracker.setFlagged(offer, true);
        String url = offer.url;
        int type = offer.type;
        // Types 0, 1, 3 and 4 map to modes 1, 2, 3 and 4. Any other type leaves mode at 0, which
        // falls back to 1, so type 7 opens in mode 1.
        int mode = 0;
        if (type == 0) {
            mode = 1;
        } else if (type != 1) {
            if (type == 3) {
                mode = 3;
            } else if (type == 4) {
                mode = 4;
            }
        } else {
            mode = 2;
        }
        if (mode == 0) {
            mode = 1;
        }
        OfferRouter.route(this.activity, url, mode);
    }
}
