/*
 * Passes any click on the view it is set on to the given RelativeLayout through performClick.
 */
package app.ads;

import android.view.View;
import android.widget.RelativeLayout;

public final class ClickForwarder implements View.OnClickListener {
    public final RelativeLayout layout;

    public ClickForwarder(RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.performClick();
    }
}
