/*
 * Handles the Install Referrer setup callback for an InstallReferrerFetcher. On success it has the
 * fetcher store the referrer and submits a timing event, and on a developer error it reports one.
 * Then it tears down the service connection and counts down the fetcher's ready counter. The
 * teardown runs after every response code, failures included, so ready is counted down once per
 * setup result.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import app.core.Logger;
import app.referrer.ReferrerServiceConnection;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

public final class ReferrerStateListener implements InstallReferrerStateListener {
    public final InstallReferrerFetcher owner;
    public final InstallReferrerClient referrerClient;
    public final long startTime;

    public ReferrerStateListener(InstallReferrerFetcher owner, Context context, ReferrerServiceConnection referrerClient, long startTime) {
        this.owner = owner;
        this.referrerClient = referrerClient;
        this.startTime = startTime;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() { }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {

        InstallReferrerClient client = referrerClient;

        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                InstallReferrerFetcher.storeReferrer(owner, client);
                Analytics.AnalyticsEvent event = new Analytics.AnalyticsEvent(11, "InstallReferrerFetch");
                // Counter 1 is elapsedRealtime minus startTime, cast to int: startTime 1000 at a
                // current time of 1250 gives 250.
                event.putCounter(1, (int) (SystemClock.elapsedRealtime() - startTime));
                event.submit();
            } catch (Exception e) {
                Logger.logError("handle_referrer_resp", e);
            }
        } else if (responseCode == InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR) {
            Logger.reportError("developer error");
        }

        // Close the referrer connection and unbind its service
        ReferrerServiceConnection connection = (ReferrerServiceConnection) client;
        connection.state = 3;
        if (connection.serviceConnection != null) {
            Log.isLoggable("InstallReferrerClient", Log.VERBOSE);
            connection.context.unbindService(connection.serviceConnection);
            connection.serviceConnection = null;
        }
        // The service is cleared whether or not a connection was bound.
        connection.service = null;
        owner.ready.countDown();
    }
}
