package savestatus;

import com.appspot.swisscodemonkeys.video.asyncsaving.SaveStatusActivity;

/** Applies a task's status and percent to the status screen on its handler's thread. */
public final class StatusPoster implements Runnable {
    public final SaveStatusActivity activity;
    public final int status;
    public final int percent;

    public StatusPoster(SaveStatusActivity activity, int status, int percent) {
        this.activity = activity;
        this.status = status;
        this.percent = percent;
    }

    @Override
    public final void run() {
        // The status is stored before updateUi, so the redraw reads the new value rather than the
        // old one.
        activity.status = status;
        activity.progressBar.setProgress(percent);
        activity.updateUi();
    }
}
