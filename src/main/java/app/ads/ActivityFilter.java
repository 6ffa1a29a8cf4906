/*
 * Filters interstitial events by the current activity. ActivityMatcher stores an activity's class
 * name and a flag, and accepts an event only when the event's options carry the same flag and a
 * target pattern that the class name matches.
 */
package app.ads;

import android.app.Activity;
import proto.InterstitialEvent;

public final class ActivityFilter {
    public boolean enabled;

    public static final class ActivityMatcher implements InterstitialManager.EventFilter {
        public final String activityName;
        public final boolean matchFlag;

        public ActivityMatcher(Activity activity, boolean matchFlag) {
            activityName = activity.getClass().getName();
            this.matchFlag = matchFlag;
        }

        @Override
        public final boolean accept(InterstitialEvent request) {
            // The options are only present when optionsCase is 7.
            InterstitialEvent.AdRequestOptions requestOptions = request.optionsCase == 7
                    ? (InterstitialEvent.AdRequestOptions) request.options : InterstitialEvent.AdRequestOptions.DEFAULT;
            // A flag mismatch rejects the event before the name pattern is checked.
            if (matchFlag != requestOptions.flag) {
                return false;
            }
            String targetName = request.optionsCase == 7
                    ? ((InterstitialEvent.AdRequestOptions) request.options).targetName
                    : InterstitialEvent.AdRequestOptions.DEFAULT.targetName;
            // String.matches treats targetName as a regular expression that must cover the whole
            // class name; events without options are tested against the default options'
            // targetName.
            return this.activityName.matches(targetName);
        }
    }
}
