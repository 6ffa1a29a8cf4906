/*
 * Decides when to ask for a rating, and shows the feedback dialogs. shouldShowFeedback checks the
 * installer and flavor, the time since the last showing, a cap on showings and a completion flag.
 * showFeedback fills in default texts from resources, records the showing in the default shared
 * preferences, and shows the given dialog fragment with finish_when_done set. The three dialogs
 * extend FeedbackDialogBase, which uses that flag to finish the host activity on cancel or after a
 * rating choice. All three build their AlertDialogs through newDialogBuilder.
 */
package app.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appspot.swisscodemonkeys.warp.R;

import app.analytics.Analytics;
import app.core.DeviceInfo;
import app.core.InstallerInfo;
import app.core.Logger;

/**
 * Shows a feedback dialog to rate your app on the market.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class FeedbackHelper {
  /** Text to show in the dialog */
  public static String feedbackText;
  public static String feedbackTextAfter;
  public static String simpleTitle;
  public static String simpleMessage;
  /**
   * Minimum number of days between showings. shouldShowFeedback turns it into seconds to compare
   * with stored times.
   */
  public static int intervalDays = 3;
  /**
   * Cap on showings, compared with the count in feedback_times_shown.
   */
  public static int maxTimes = 3;
  public static double ratingThreshold = 3.9;
  public static boolean simpleDialogEnabled;

  /**
   * Shows the feedback dialog with the given options
   */
  public static void showFeedback(Activity activity, FeedbackHelper.FeedbackDialogBase dialog) {
    // Each text falls back to its string resource only while unset. Values assigned earlier win
    // and are kept afterwards.
    if (feedbackText == null) {
      feedbackText = activity.getString(R.string.feedback_text);
    }
    if (feedbackTextAfter == null) {
      feedbackTextAfter = activity.getString(R.string.feedback_text_after);
    }
    if (simpleTitle == null) {
      simpleTitle = activity.getString(R.string.feedback_simple_title);
    }
    if (simpleMessage == null) {
      simpleMessage = activity.getString(R.string.feedback_simple_message);
    }
    // Stored as whole seconds in an int, the same unit shouldShowFeedback compares against.
    int now = (int) (System.currentTimeMillis() / 1000);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    SharedPreferences.Editor editor = prefs.edit();
    // The showing is recorded before the dialog is shown. A show that then fails still counts
    // toward maxTimes and restarts the interval.
    editor.putInt("feedback_last_shown", now);
    editor.putInt("feedback_times_shown",
        prefs.getInt("feedback_times_shown", 0) + 1);
    editor.apply();

    Bundle args = new Bundle();
    // Every dialog shown here finishes the activity when done, because the base class's onCreate
    // reads this flag.
    args.putBoolean("finish_when_done", true);
    dialog.setArguments(args);

    // If the fragment manager refuses the show with IllegalStateException, the warning is logged
    // and the activity is finished instead.
    try {
      dialog.show(activity.getFragmentManager(), null);
    } catch (IllegalStateException e) {
      Logger.logWarning("feedbackdialog", e);
      activity.finish();
    }
  }

  public static boolean shouldShowFeedback(SharedPreferences prefs) {
    InstallerInfo installerInfo = InstallerInfo.getInstance();
    boolean needFeedback = true;
    // Amazon and Huawei installs, matched by flavor or by installer package, never get the prompt.
    // Neither do installs with feedback disabled.
    if ("amzn".equals(installerInfo.flavor)
        || "com.amazon.venezia".equals(installerInfo.installerPackage)
        || "huawei".equals(installerInfo.flavor)
        || "com.huawei.appmarket".equals(installerInfo.installerPackage)
        || installerInfo.feedbackDisabled) {
      needFeedback = false;
    } else {
      // With no stored showing, the interval counts from the first launch time.
      int lastShown = prefs.getInt("feedback_last_shown", installerInfo.getFirstLaunchTime());
      boolean feedbackComplete = prefs.getBoolean("feedback_complete", false);
      int timesShown = prefs.getInt("feedback_times_shown", 0);
      int now = (int) (System.currentTimeMillis() / 1000);
      // Example: with intervalDays 3 the window is 259200 seconds. A last showing at 1000 allows
      // the prompt only after 260200, and only while fewer than maxTimes showings are recorded and
      // feedback_complete is false.
      needFeedback = now > lastShown + intervalDays * 24 * 3600 && timesShown < maxTimes
          && !feedbackComplete;
    }

    return needFeedback;
  }

  /**
   * Base for the feedback dialogs. finishWhenDone is read from the arguments at creation and
   * decides whether a cancel or a rating choice finishes the host activity.
   */
  public abstract static class FeedbackDialogBase extends DialogFragment {
    public boolean finishWhenDone;

    @Override
    public final void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      if (finishWhenDone) {
        getActivity().finish();
      }
    }

    /**
     * Tracks the choice with value 1 for rate and 0 for decline. On rate it opens the store page
     * for this package. A failure to start that intent is only printed.
     */
    public final void rateOnMarket(String analyticsLabel, boolean rate) {
      long analyticsValue = rate ? 1 : 0;
      Analytics.track(analyticsValue, "feedback_market", analyticsLabel, "");
      if (rate) {
        Activity activity = getActivity();
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          String url = "market://details?id=" + activity.getPackageName();
          intent.setData(Uri.parse(url));
          activity.startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (finishWhenDone) {
        getActivity().finish();
      }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The arguments must be set before the fragment is created, as showFeedback does. A missing
      // flag reads as false.
      finishWhenDone = getArguments().getBoolean("finish_when_done");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      // Touching outside the dialog does not cancel it. onCancel still runs when the dialog is
      // cancelled some other way, such as with the back key.
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
    }
  }

  public static final class PostFeedbackDialog extends FeedbackDialogBase {
    public boolean hasReview;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
      // The store copy is visible only when the arguments carry has_review as true. A missing key
      // reads as false.
      hasReview = getArguments().getBoolean("has_review");
      DeviceInfo.DialogHolder dialogHolder = newDialogBuilder(getActivity());
      AlertDialog.Builder builder = dialogHolder.builder;
      LayoutInflater inflater = LayoutInflater.from(dialogHolder.context);
      View innerView = inflater.inflate(R.layout.post_feedback, null);
      View marketView = innerView.findViewById(R.id.feedback_marketcopy);
      if (hasReview) {
        marketView.setVisibility(View.VISIBLE);
      } else {
        marketView.setVisibility(View.GONE);
      }
      TextView feedbackTextView = (TextView) innerView.findViewById(R.id.feedback_thanks);
      feedbackTextView.setText(feedbackTextAfter);
      builder.setView(innerView);

      // Both buttons pass the choice to listeners that hold this dialog.
      builder.setPositiveButton(R.string.feedback_yes, new FullOptInClickListener(this));

      builder.setNegativeButton(R.string.feedback_no, new FullDeclineClickListener(this));
      return builder.create();
    }
  }

  /**
   * Simple feedback to the shown app. No "rate this app" stuff is shown.
   */
  public static final class SimpleFeedbackDialog extends FeedbackHelper.FeedbackDialogBase {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
      DeviceInfo.DialogHolder dialogHolder = newDialogBuilder(getActivity());
      AlertDialog.Builder builder = dialogHolder.builder;
      builder.setTitle(simpleTitle);
      builder.setMessage(simpleMessage);
      builder.setPositiveButton(android.R.string.ok, new OptInClickListener(this, 0));
      builder.setNegativeButton(R.string.feedback_simple_cancel, new DeclineClickListener(this));
      return builder.create();
    }
  }

  public static final class RatingDialog extends FeedbackDialogBase {

    /**
     * The rating of the user
     */
    public RatingBar ratingBar;
    /**
     * Any text he entered
     */
    public EditText feedbackEdit;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
      DeviceInfo.DialogHolder dialogHolder = newDialogBuilder(getActivity());
      AlertDialog.Builder builder = dialogHolder.builder;
      LayoutInflater inflater = LayoutInflater.from(dialogHolder.context);
      View innerView = inflater.inflate(R.layout.feedback_dialog, null);
      ratingBar = (RatingBar) innerView.findViewById(R.id.feedback_ratingbar);
      feedbackEdit = (EditText) innerView.findViewById(R.id.feedback_feedback);
      TextView feedbackTextView = (TextView) innerView.findViewById(R.id.feedback_thanks);
      feedbackTextView.setText(feedbackText);
      builder.setView(innerView);
      // A null listener still adds the OK button. Its real listener is attached in onResume.
      builder.setPositiveButton(android.R.string.ok, null);

      builder.setNegativeButton(android.R.string.cancel, new DialogDismissListener(this));
      return builder.create();
    }

    /**
     * Runs on every resume, so the OK listener is attached again each time the fragment comes
     * back.
     */
    @Override
    public final void onResume() {
      super.onResume();
      // Set here so that clicking the OK button does not close the dialog by itself.
      AlertDialog d = (AlertDialog) getDialog();
      d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new FeedbackClickListener(this, 0));
    }
  }

  /**
   * All three dialogs build through this method, so changing how the context or builder is made
   * affects each of them.
   */
  public static DeviceInfo.DialogHolder newDialogBuilder(Activity activity) {
    DeviceInfo.DialogHolder result;

    // An AppCompatActivity is used directly as the builder's context. Other activities get their
    // holder from DeviceInfo.
    if (activity instanceof AppCompatActivity) {
      result = new DeviceInfo.DialogHolder();
      result.context = activity;
      result.builder = new AlertDialog.Builder(result.context);
    } else {
      result = DeviceInfo.getInstance().createDialogHolder(activity);
    }

    return result;
  }
}
