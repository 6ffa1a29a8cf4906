/*
 * Reads the star rating and the trimmed feedback text, logs both, and saves "feedback_complete" in
 * the default shared preferences. It then dismisses the dialog and either opens the follow-up
 * dialog or finishes the activity.
 */
package app.ads;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import app.analytics.Analytics;

/**
 * OK button of the rating dialog. Without a rating the dialog stays open; a rating above
 * FeedbackHelper.ratingThreshold is followed by the post-feedback dialog asking for a market review.
 */
public final class FeedbackClickListener implements View.OnClickListener {
    public final FeedbackHelper.RatingDialog owner;
    public final int kind;

    public FeedbackClickListener(FeedbackHelper.RatingDialog owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        float rating = owner.ratingBar.getRating();
        // A rating of 0 means no star was chosen: nothing is logged or saved, and the dialog stays
        // open.
        if (rating <= 0) {
            return;
        }
        String text = owner.feedbackEdit.getText().toString().trim();
        Analytics.track(Math.round(rating), "feedback_rating", text, "");
        // The activity and fragment manager are read before dismiss, so the follow-up steps use
        // references taken while the dialog is still shown.
        Activity activity = owner.getActivity();
        FragmentManager fragmentManager = owner.getFragmentManager();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putBoolean("feedback_complete", true).apply();
        owner.dismiss();
        // If ratingThreshold were 3, a 4-star rating would open the post-feedback dialog, while 3
        // stars would only finish the activity, and only when finishWhenDone is set.
        if (rating > FeedbackHelper.ratingThreshold) {
            Bundle args = new Bundle();
            args.putBoolean("finish_when_done", owner.finishWhenDone);
            // has_review tells the next dialog whether any text was typed, and finish_when_done
            // passes it the duty to finish the activity.
            args.putBoolean("has_review", !text.isEmpty());
            FeedbackHelper.PostFeedbackDialog dialog = new FeedbackHelper.PostFeedbackDialog();
            dialog.setArguments(args);
            dialog.show(fragmentManager, null);
        } else if (owner.finishWhenDone) {
            activity.finish();
        }
    }
}
