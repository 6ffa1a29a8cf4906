/*
 * Shows the state of one video save, identified by the timestamp extra that matches a SaveTask's
 * startTime. onResume looks the task up in VideoSaveNotifier, registers as its listener and
 * refreshes the label and controls. When no live task is found, status, title, share intent and
 * video Uri come from intent extras that onPause writes. Cancel asks for confirmation, while view
 * and share open the saved video by its Uri.
 */
package com.appspot.swisscodemonkeys.video.asyncsaving;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Ordinals;

import com.appspot.swisscodemonkeys.warp.R;

import helpers.SaveStatusNames;

import app.core.BaseActivity;

import savestatus.AbortConfirmListener;
import savestatus.NoClickListener;
import savestatus.StatusPoster;

public class SaveStatusActivity extends BaseActivity implements SaveTask.ProgressListener {
    public Handler handler;
    public ProgressBar progressBar;
    public TextView label;
    public Button cancelButton;
    public Button shareButton;
    public Button viewButton;
    public View viewAndShareView;
    public SaveTask job;
    public long timestamp;
    public int status;
    public String title;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_status_activity);

        progressBar = findViewById(R.id.progress);
        label = findViewById(R.id.label);
        cancelButton = findViewById(R.id.cancel);
        shareButton = findViewById(R.id.share);
        viewButton = findViewById(R.id.view);
        viewAndShareView = findViewById(R.id.view_and_share);
        // Created in onCreate on the main thread, so StatusPoster runnables posted to it run
        // there.
        handler = new Handler();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SaveStatusActivity.this).setCancelable(true);
                builder.setTitle(R.string.abort_save_confirmation_title);
                builder.setMessage(R.string.abort_save_confirmation_message);
                builder.setNegativeButton(R.string.no, new NoClickListener());
                builder.setPositiveButton(R.string.yes, new AbortConfirmListener(SaveStatusActivity.this));
                builder.show();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    // The share intent comes from the live task, or from the extra stored in
                    // onPause.
                    Intent share = job == null ? getIntent().getParcelableExtra(Intent.EXTRA_INTENT) : job.intent;

                    Uri videoUri = getVideoUri();
                    // The share intent carries another intent in its own EXTRA_INTENT, and the
                    // video Uri goes on that inner intent. A missing inner intent throws and ends
                    // in the toast below.
                    Intent wrappedIntent = share.getParcelableExtra(Intent.EXTRA_INTENT);
                    wrappedIntent.putExtra(Intent.EXTRA_STREAM, videoUri);

                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(SaveStatusActivity.this, "Error sharing video", Toast.LENGTH_LONG).show();
                }
            }
        });
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, getVideoUri());
                    startActivity(viewIntent);
                } catch (Exception e) {
                    Toast.makeText(SaveStatusActivity.this, "Error displaying video", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public final void onResume() {
        super.onResume();
        timestamp = getIntent().getLongExtra("EXTRA_TIMESTAMP", -1);
        VideoSaveNotifier notifier = VideoSaveNotifier.getInstance(this);
        SaveTask currentTask;
        // Locked on the notifier because SaveVideoService changes currentTask and tasks on its
        // worker thread. The running task is checked first, then the queue. A finished task is in
        // neither, so job stays null and the extras are used.
        synchronized (notifier) {
            if (notifier.currentTask == null || notifier.currentTask.startTime != timestamp) {
                currentTask = null;
                for (SaveTask task : notifier.tasks) {
                    if (task.startTime == timestamp) {
                        currentTask = task;
                        break;
                    }
                }
            } else {
                currentTask = notifier.currentTask;
            }
        }
        job = currentTask;
        status = job == null ? SaveStatusNames.statusFromString(getIntent().getStringExtra("EXTRA_STATUS")) : job.status;
        title = job == null ? getIntent().getStringExtra("EXTRA_VIDEO_TITLE") : job.videoTitle;
        if (job != null) {
            job.addListener(this);
        }
        updateUi();
    }

    @Override
    public final void onPause() {
        if (job != null) {
            // Removed under the task's own lock; onResume adds it back through addListener.
            synchronized (job) {
                job.listeners.remove(this);
            }
        }
        // Storing the Uri, share intent and status name in the activity's intent lets a later
        // onResume restore them once the task has left the notifier.
        getIntent().putExtra(Intent.EXTRA_STREAM, getVideoUri());
        getIntent().putExtra(Intent.EXTRA_INTENT, job == null ? (Intent) getIntent().getParcelableExtra(Intent.EXTRA_INTENT) : job.intent);
        getIntent().putExtra("EXTRA_STATUS", SaveStatusNames.statusName(status));
        super.onPause();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Replacing the intent lets the next onResume read the new timestamp and extras.
        setIntent(intent);
    }

    @Override
    public final void onProgress(int status, int percent) {
        // Progress arrives from the service's worker thread, so the UI update is posted to the
        // main-thread handler.
        handler.post(new StatusPoster(this, status, percent));
    }

    public final void updateUi() {
        int resId;
        // The label is chosen by the ordinal that Ordinals gives for status, with the title
        // formatted into the string; unmatched values use the unknown-status text.
        switch (Ordinals.ordinal(status)) {
            case 1:
                resId = R.string.video_save_status_enqueued;
                break;
            case 2:
                resId = R.string.save_video_status_saving;
                break;
            case 3:
                resId = R.string.save_video_status_completed;
                break;
            case 4:
                resId = R.string.save_video_status_aborted;
                break;
            case 5:
                resId = R.string.save_video_status_error;
                break;
            default:
                resId = R.string.save_video_status_unknown;
                break;
        }
        label.setText(getString(resId, title));

        // Status 4, set on success, shows view and share; status 3 shows the progress bar and
        // cancel button; any other status hides all three.
        viewAndShareView.setVisibility(status == 4 ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(status == 3 ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(status != 3 ? View.GONE : View.VISIBLE);

        // For end states 4, 5 and 6, the save notification tagged with this timestamp string and
        // id 2 is cancelled.
        if (status == 4 || status == 6 || status == 5) {
            VideoSaveNotifier notifier = VideoSaveNotifier.getInstance(this);
            String tag = "" + timestamp;
            notifier.notificationManager.cancel(tag, 2);
        }
    }

    public final Uri getVideoUri() {
        return job == null ? getIntent().getParcelableExtra(Intent.EXTRA_STREAM) : job.streamUri;
    }
}
