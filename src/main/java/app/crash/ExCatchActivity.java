/*
 * Activity without a layout of its own: it shows one dialog and finishes when that dialog is
 * dismissed, whichever way it closes. Sends go through CrashReporter.reporting, a flag shared with
 * other senders, so a send already under way is not started twice. The choice is stored as the
 * enum's ordinal, so reordering SavedFileChoice changes what stored values mean.
 */
package app.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.core.SendReportsTask;

/**
 * Asks the user what to do with the crash reports saved after the app crashed: send them now,
 * always send them, or never send them (they are deleted). The choice is kept as
 * "excatch_saved_choice".
 */
public final class ExCatchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back or a tap outside dismisses the dialog with no choice: nothing is saved, sent or
        // deleted.
        new AlertDialog.Builder(this)
                .setTitle("The app crashed")
                .setMessage("Send the error report so the problem can be fixed?")
                .setPositiveButton("Always send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is saved before the send starts, so it is kept even if the
                        // send fails.
                        saveChoice(CrashReporter.SavedFileChoice.SAVED_FILES_CHOICE_SEND_ALWAYS);
                        send();
                    }
                })
                .setNeutralButton("Send once", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send();
                    }
                })
                .setNegativeButton("Never send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveChoice(CrashReporter.SavedFileChoice.SAVED_FILES_CHOICE_DELETE_ALWAYS);
                        // Deleting the report files runs on a background thread, off the main
                        // thread.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                CrashReporter.deleteReportFiles();
                            }
                        });
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Every button also dismisses the dialog, so each path ends the activity
                        // here.
                        finish();
                    }
                })
                .show();
    }

    private void saveChoice(CrashReporter.SavedFileChoice choice) {
        // apply writes the choice to disk in the background while the dialog closes.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt("excatch_saved_choice", choice.ordinal()).apply();
    }

    private void send() {
        // Only a caller that switches the flag from false to true starts SendReportsTask; a click
        // while it is already true does nothing.
        if (CrashReporter.reporting.compareAndSet(false, true)) {
            AsyncTask.execute(new SendReportsTask(true));
        }
    }
}
