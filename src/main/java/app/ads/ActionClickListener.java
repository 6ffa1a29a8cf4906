/*
 * Click handler that sends analytics event 16 labelled no_clicked, and only then closes the owning
 * PromptDialog.
 */
package app.ads;

import android.view.View;

/**
 * Logs the click and closes the dialog.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final PromptDialog owner;

    public ActionClickListener(PromptDialog dialog) {
        this.owner = dialog;
    }

    @Override public final void onClick(View view) {
        new Analytics.Event(16, "no_clicked").send();
        this.owner.close();
    }
}
