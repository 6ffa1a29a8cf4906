/*
 * Forwards save progress to VideoSaveNotifier. It shows the task's notification for status 3
 * unless percent is -1, and for statuses 4, 5 and 6, which SaveVideoService sets on success,
 * cancellation and failure.
 */
package com.appspot.swisscodemonkeys.video.asyncsaving;

public final class SaveCompletionListener implements SaveTask.ProgressListener {
    public final VideoSaveNotifier notifier;
    public final SaveTask task;

    public SaveCompletionListener(VideoSaveNotifier notifier, SaveTask task) {
        this.notifier = notifier;
        this.task = task;
    }

    @Override
    public final void onProgress(int status, int percent) {
        if ((status == 3 && percent != -1) || status == 6 || status == 4 || status == 5) {
            notifier.showNotification(task);
        }
    }
}
