/*
 * Turns a SaveTask's status and progress into a system notification, and builds the Intent that
 * opens SaveStatusActivity for that task. getInstance hands out one shared notifier, built from
 * the application context so it does not hold on to an activity. showNotification picks the text,
 * icon, progress bar and clearability from the task status. It wraps createIntent's result in a
 * PendingIntent and posts the notification under a tag made from the task's start time with id 2,
 * so a later call for the same task replaces that task's notification.
 */
package com.appspot.swisscodemonkeys.video.asyncsaving;

import helpers.SaveStatusNames;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Ordinals;

import com.appspot.swisscodemonkeys.warp.R;

import java.util.LinkedList;

public final class VideoSaveNotifier {
	public static final String CHANNEL_ID = "video_saving";
	public static VideoSaveNotifier instance;
	public final Context context;

	public final LinkedList<SaveTask> tasks;
	public SaveTask currentTask;
	public final NotificationManager notificationManager;

	/**
	 * Synchronized so two threads calling first at the same time build only one notifier; once it
	 * exists, the context passed in is ignored.
	 */
	public static synchronized VideoSaveNotifier getInstance(Context context) {
		if (instance == null) instance = new VideoSaveNotifier(context);
		return instance;
	}

	public VideoSaveNotifier(Context context) {
		tasks = new LinkedList<>();
		this.context = context.getApplicationContext();
		this.notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Android O (API 26) on; older versions post without
		// creating one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.notification_video_saving_channel),
					NotificationManager.IMPORTANCE_LOW));
		}
	}

	public final Intent createIntent(SaveTask task) {
		Intent intent = new Intent(context, SaveStatusActivity.class);
		// The action carries the start time so the intents of different tasks are not equal;
		// otherwise, with request code 0, every task would share one PendingIntent.
		intent.setAction("ShowStatus:" + task.startTime);
		intent.putExtra("EXTRA_STATUS",
						SaveStatusNames.statusName(task.status));
		intent.putExtra("EXTRA_TIMESTAMP", task.startTime);
		intent.putExtra(
				"EXTRA_VIDEO_TITLE", task.videoTitle);
		// Only status 4 gets the share intent and stream URI as extras.
		if (task.status == 4) {
			intent.putExtra(Intent.EXTRA_INTENT, task.intent);
			intent.putExtra(Intent.EXTRA_STREAM, task.streamUri);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	public final void showNotification(SaveTask task) {
		String title = context.getString(R.string.notification_video_saving_title,
				new Object[]{task.videoTitle});
		String message;
		int statusIconResId;
		Integer progress = null;
		// Notifications of unfinished saves stay ongoing and cannot be cleared.
		int flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		// The switch runs on the value Ordinals.ordinal returns, not on the raw status. The three
		// finished cases reset flags to 0 so the user can dismiss the notification, and case 1
		// shows the enqueued text with no bar. Any other value shows the progress text and
		// task.progress as a bar.
		switch (Ordinals.ordinal(task.status)) {
			case 3:
				flags = 0;
				message =
					context.getString(R.string.notification_video_saving_saved_message);
				statusIconResId = android.R.drawable.stat_sys_download_done;
				break;
			case 5:
				flags = 0;
				message =
					context.getString(R.string.notification_video_saving_failed_message);
				statusIconResId = android.R.drawable.stat_sys_download_done;
				break;
			case 4:
				flags = 0;
				message =
					context.getString(R.string.notification_video_saving_aborted_message);
				statusIconResId = android.R.drawable.stat_sys_download_done;
				break;
			case 1:
				message =
					context.getString(R.string.notification_video_saving_enqueued_message);
				statusIconResId = android.R.drawable.stat_sys_download;
				break;
			default:
				statusIconResId = android.R.drawable.stat_sys_download;
				message = context.getString(R.string.notification_video_saving_progress_message);
				progress = task.progress;
				break;
		}
		// FLAG_CANCEL_CURRENT drops an earlier equal PendingIntent, so the extras always match the
		// status just shown.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context, 0, createIntent(task), PendingIntent.FLAG_CANCEL_CURRENT |
													   PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		builder.setContentText(message);
		builder.setContentTitle(title);
		builder.setSmallIcon(statusIconResId);
		builder.setContentIntent(pendingIntent);
		builder.setWhen(System.currentTimeMillis());
		if (progress != null) {
			// The bar's maximum is 100, so progress reads as a percent: 40 fills 40% of the bar.
			builder.setProgress(100, progress, false);
		}
		Notification notification = builder.build();
		// The flags are OR-ed onto the built notification; for finished states flags is 0 and
		// nothing is added.
		notification.flags |= flags;

		String tag = "" + task.startTime;
		// The same tag and id for one task makes each call update that task's notification instead
		// of adding another.
		notificationManager.notify(tag, 2, notification);
	}

}
