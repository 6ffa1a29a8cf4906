/*
 * On a click, clears the flag on the held offer by calling OfferTracker.setFlagged with false.
 */
package app.ads;

import app.proto.OfferProto;
import android.view.View;

public final class FlagClickListener implements View.OnClickListener {
    public final OfferProto item;

    public FlagClickListener(OfferProto item) {
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        OfferTracker.setFlagged(item, false);
    }
}
