package app.ads;

import androidx.activity.ServerSettings;
import api.SettingsBridge;

/**
 * Loads feedback settings in the background.
 */
public final class FeedbackConfigLoader implements Runnable {
  @Override
  public final void run() {
    SettingsBridge settings = ServerSettings.settings();

    // Defaults are cutoff 3.9, period 3 and maxshow 3. A missing or unparsable value keeps its
    // default.
    double scutoff = 3.9;
    String cutoff = settings.getString("feedback_cutoff");
    if (cutoff != null) {
      try {
        scutoff = Double.parseDouble(cutoff);
      } catch (Exception e) {
        // Ignore and use default value.
      }
    }

    double speriod = 3.0f;
    String st = settings.getString("feedback_period");
    if (st != null) {
      try {
        speriod = Double.parseDouble(st);
      } catch (Exception e) {
        // Ignore and use default value.
      }
    }
    // Truncated toward zero, so "2.9" gives 2.
    int period = (int) speriod;

    double smaxshow = 3.0f;
    st = settings.getString("feedback_maxshow");
    if (st != null) {
      try {
        smaxshow = Double.parseDouble(st);
      } catch (Exception e) {
        // Ignore and use default value.
      }
    }
    int maxshow = (int) smaxshow;

    String stitle = settings.getString("feedback_simple_title", null);
    String smessage = settings.getString("feedback_simple_message", null);

    double percentage = 0.0f;
    String spercentage = settings.getString("feedback_simple_percentage");
    // A missing value makes parseDouble throw, which leaves 0.
    try {
      percentage = Double.parseDouble(spercentage);
    } catch (Exception e) {
      // Ignore and use default value.
    }
    // Decided once per load. At 0.25, about one load in four enables it. At 1 or more, it is
    // always true.
    boolean simpleDialogEnabled = Math.random() < percentage;

    String sfeedbackText = settings.getString("feedback_text", null);
    String sfeedbackAfter = settings.getString("feedback_after", null);

    FeedbackHelper.feedbackText = sfeedbackText;
    FeedbackHelper.ratingThreshold = scutoff;
    FeedbackHelper.feedbackTextAfter = sfeedbackAfter;
    FeedbackHelper.intervalDays = period;
    FeedbackHelper.maxTimes = maxshow;
    FeedbackHelper.simpleDialogEnabled = simpleDialogEnabled;
    FeedbackHelper.simpleTitle = stitle;
    FeedbackHelper.simpleMessage = smessage;
  }
}
