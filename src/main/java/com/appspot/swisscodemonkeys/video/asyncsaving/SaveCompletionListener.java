package com.appspot.swisscodemonkeys.video.asyncsaving;

public final class SaveCompletionListener implements SaveTask.ProgressListener {
    public final VideoSaveNotifier saveQueue;
    public final SaveTask job;

    public SaveCompletionListener(VideoSaveNotifier saveQueue, SaveTask job) {
        this.saveQueue = saveQueue;
        this.job = job;
    }

    @Override
    public final void onProgress(int status, int percent) {
        SaveTask job = this.job;
        VideoSaveNotifier saveQueue = this.saveQueue;
        // Refreshes the notification for saving updates whose percent is not -1, and for the end
        // states 4, 5 and 6.
        if ((status == 3 && percent != -1) || status == 6 || status == 4 || status == 5) {
            saveQueue.showNotification(job);
        }
    }
}
