/*
 * Runs queued video saves one intent at a time on the IntentService worker thread. Each intent
 * takes the first task from VideoSaveNotifier and encodes it to its temporary output path. Unless
 * the export was cancelled, it copies the result into a new MediaStore video entry. It then sets
 * the task status to 4 on success, 5 if cancelled or 6 on any exception, and notifies the task's
 * listeners. The notifier's currentTask points at the running task until the end.
 */
package com.appspot.swisscodemonkeys.video.asyncsaving;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelFileDescriptor;

import com.appspot.swisscodemonkeys.video.VideoExport;
import com.appspot.swisscodemonkeys.video.VideoStore;

import java.io.File;
import java.io.FileInputStream;

public class SaveVideoService extends IntentService {
    public SaveVideoService() {
        super("SaveVideoService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        VideoSaveNotifier notifier = VideoSaveNotifier.getInstance(this);
        // Moving the task and showing its notification happen under the notifier lock that
        // SaveStatusActivity also takes when looking tasks up.
        synchronized (notifier) {
            notifier.currentTask = notifier.tasks.removeFirst();
            notifier.currentTask.setSaved();
            notifier.showNotification(notifier.currentTask);
        }
        SaveTask task = notifier.currentTask;
        Context context = notifier.context;
        VideoExport export = task.export;
        String outputPath = task.outputPath;
        try {
            export.encode(context, outputPath);
            if (export.cancelled) {
                task.status = 5;
            } else {
                // Copy the encoded file into a new media store entry.
                String name = new File(outputPath).getName();
                VideoStore.PendingVideo pendingVideo = VideoStore.createVideoFile(context, name, name);
                ParcelFileDescriptor.AutoCloseOutputStream fileOutputStream = new ParcelFileDescriptor.AutoCloseOutputStream(pendingVideo.descriptor);
                try {
                    // Copied in 64000-byte chunks until read returns -1 at end of file.
                    byte[] buffer = new byte[64000];
                    FileInputStream fileInputStream = new FileInputStream(outputPath);
                    try {
                        while (true) {
                            int read = fileInputStream.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                    } catch (Throwable error) {
                        try {
                            fileInputStream.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                    fileInputStream.close();
                } catch (Throwable error) {
                    try {
                        fileOutputStream.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
                fileOutputStream.close();
                task.streamUri = pendingVideo.uri;
                task.status = 4;
            }
            task.notifyListeners();
            // The temporary file is deleted after success or cancellation; the catch below leaves
            // it in place.
            new File(outputPath).delete();
        } catch (Exception e) {
            task.status = 6;
            task.notifyListeners();
        }
        // Cleared once the status is final, so a SaveStatusActivity resuming later finds no
        // running task and falls back to its extras.
        notifier.currentTask = null;
    }
}
