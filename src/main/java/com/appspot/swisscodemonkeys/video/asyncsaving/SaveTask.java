package com.appspot.swisscodemonkeys.video.asyncsaving;

import android.content.Intent;
import android.net.Uri;

import com.appspot.swisscodemonkeys.video.VideoExport;

import java.util.ArrayList;

import saving.ExportProgressListener;

/**
 * One save job; new tasks start with status 1 and progress 0, and register a start listener with
 * their export.
 */
public final class SaveTask {

	public interface ProgressListener {

		void onProgress(int status, int progress);
	}

	public final long startTime;

	public final VideoExport export;

	public int progress;

	public final boolean active;

	public final Intent intent;

	public int status;

	public final ArrayList<ProgressListener> listeners;

	public Uri streamUri;

	public final String videoTitle;
	public final String outputPath;

	public SaveTask(VideoExport export, String outputPath, long durationMs, Intent intent) {
		progress = 0;
		listeners = new ArrayList<>();
		active = true;
		startTime = System.currentTimeMillis();
		this.export = export;
		this.outputPath = outputPath;
		status = 1;
		this.intent = intent;
		videoTitle = "face-effects-video";
		export.listeners.add(new ExportProgressListener(this, durationMs));
	}


	/**
	 * Listener methods share the task lock, so adding never races with a notification pass.
	 */
	public final synchronized void addListener(ProgressListener l) {
		listeners.add(l);
	}

	/**
	 * Called with the lock held, so listeners must not block or wait on another thread that needs
	 * this task.
	 */
	public final synchronized void notifyListeners() {
		for (ProgressListener l : listeners) {
			l.onProgress(status, progress);
		}
	}

	/**
	 * Status 2 is enqueued and status 3 is saving; each change is pushed to all listeners at
	 * once.
	 */
	public final synchronized void setInProgress() {
		status = 2;
		notifyListeners();
	}

	public final synchronized void setSaved() {
		status = 3;
		notifyListeners();
	}
}
