/*
 * Cancels the status screen's running save when the abort dialog's button is clicked.
 */
package savestatus;

import android.content.DialogInterface;

import com.appspot.swisscodemonkeys.video.asyncsaving.SaveStatusActivity;

/** Aborts the running save of the status screen's task. */
public final class AbortConfirmListener implements DialogInterface.OnClickListener {
    public final SaveStatusActivity activity;

    public AbortConfirmListener(SaveStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With no job the click does nothing; otherwise it only sets the export's cancelled flag.
        if (activity.job != null) {
            activity.job.export.cancelled = true;
        }
    }
}
