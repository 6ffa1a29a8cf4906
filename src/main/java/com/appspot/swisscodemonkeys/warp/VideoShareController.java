/*
 * Presenter of the animation screen, built on EditorPresenter, whose session model and warp engine
 * it keeps as settings and warpEffect. Playback goes through an AnimationPlayer with a start and
 * stop call, and the playing flag is read and written under this object's lock. exportVideo
 * renders a still of the fully warped face, wraps it in a frame renderer and queues a SaveTask
 * with the video save notifier, then starts the save service and opens the task's status screen.
 */
package com.appspot.swisscodemonkeys.warp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.cache.EditSession;
import app.face.FaceWarpEffect;
import app.face.ShareHelper;
import app.gallery.ActivityHolder;
import app.gallery.ActivityHolderBase;
import app.gallery.AnimationPlayer;
import app.gallery.EditorPresenter;
import app.gallery.VideoFrameRenderer;
import app.gallery.WarpCallback;

import com.appspot.swisscodemonkeys.image.effects.ImageEffects;
import com.appspot.swisscodemonkeys.video.VideoEncoder;
import com.appspot.swisscodemonkeys.video.VideoExport;
import com.appspot.swisscodemonkeys.video.asyncsaving.SaveCompletionListener;
import com.appspot.swisscodemonkeys.video.asyncsaving.SaveTask;
import com.appspot.swisscodemonkeys.video.asyncsaving.SaveVideoService;
import com.appspot.swisscodemonkeys.video.asyncsaving.VideoSaveNotifier;

import java.io.File;

/**
 * Presenter of the animation screen: plays the warp, and saves and shares it as an image or a
 * video.
 */
public final class VideoShareController extends EditorPresenter implements ShareHelper.ConfirmCallback {
	/**
	 * One shared easing curve, also handed to the video frame renderer, so the video follows the
	 * same curve as playback.
	 */
	public static final AccelerateDecelerateInterpolator INTERPOLATOR =
			new AccelerateDecelerateInterpolator();

	public final ActivityHolder activityHolder;
	public final EditSession settings;
	public final FaceWarpEffect warpEffect;
	/** True while the animation plays. */
	public boolean playing;
	public AnimationPlayer animationPlayer;

	/** The screen the controller draws to. */
	public interface VideoShareHost extends WarpCallback {
	}

	public VideoShareController(Activity activity, VideoShareHost callback, ActivityHolderBase holder) {
		super(activity, callback);
		// The holder passed in must be an ActivityHolder, or this cast fails.
		this.activityHolder = (ActivityHolder) holder;
		this.settings = model;
		this.warpEffect = engine;
	}

	public void startAnimation(AccelerateDecelerateInterpolator interpolator, long durationMs, Runnable onDone) {
		// animationPlayer is not set in this class, so it must be assigned before the first start
		// or stop.
		animationPlayer.start(interpolator, durationMs, onDone);
	}

	public void stopAnimation() {
		animationPlayer.stop();
	}

	/**
	 * Queues the video of the warp with the save service and opens its status screen; the share
	 * intent goes with the saved video.
	 */
	public void exportVideo() {
		// Draws the warp at full strength, and the scaled copy of that output is what the video
		// frames are rendered from.
		warpEffect.draw(1.0f);
		Bitmap still = ImageEffects.scaleBitmap(warpEffect.outputBitmap, 640, 640, 4);
		// 640x640 at 25 frames per second, over 9000 ms.
		VideoEncoder.VideoConfig config = new VideoEncoder.VideoConfig(640, 640, 25);
		long durationMs = 9000L;
		VideoExport export = new VideoExport(new VideoFrameRenderer(this, config, durationMs, INTERPOLATOR, still));
		long now = System.currentTimeMillis();
		// The current time in milliseconds keeps each export's file name apart in the external
		// cache directory.
		File output = new File(activity.getExternalCacheDir(), "video_" + now + ".mp4");
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("video/mp4");
		send.putExtra(Intent.EXTRA_SUBJECT, storage.guide.title);
		send.putExtra(Intent.EXTRA_TEXT, storage.guide.caption + " " + storage.guide.footer);
		// The chooser goes into the task, so it can be offered once the video is saved.
		Intent share = Intent.createChooser(send, null);
		VideoSaveNotifier notifier = VideoSaveNotifier.getInstance(activity);
		SaveTask task = new SaveTask(export, output.getPath(), durationMs, share);
		// The notifier's task list is changed only while holding the notifier's monitor.
		synchronized (notifier) {
			notifier.tasks.add(task);
		}
		// The task is queued, marked in progress and given its listener before the save service is
		// started.
		task.setInProgress();
		task.addListener(new SaveCompletionListener(notifier, task));
		notifier.showNotification(task);
		activity.startService(new Intent(activity, SaveVideoService.class));
		// Opens the status screen of this task, built by the notifier.
		activity.startActivity(notifier.createIntent(task));
	}
}
