package saving;

import com.appspot.swisscodemonkeys.video.VideoExport;
import com.appspot.swisscodemonkeys.video.asyncsaving.SaveTask;

/**
 * Turns the export's progress, in ms of video written, into the task's percent and passes it on.
 */
public final class ExportProgressListener implements VideoExport.ProgressListener {
    public final SaveTask task;
    public final long durationMs;

    public ExportProgressListener(SaveTask task, long durationMs) {
        this.task = task;
        this.durationMs = durationMs;
    }

    @Override
    public void onProgress(int timeMs) {
        // Computed in long and clamped to 100: 1500 ms of 3000 gives 50. A zero duration throws
        // ArithmeticException.
        task.progress = (int) Math.min(100L, timeMs * 100L / durationMs);
        task.notifyListeners();
    }
}
