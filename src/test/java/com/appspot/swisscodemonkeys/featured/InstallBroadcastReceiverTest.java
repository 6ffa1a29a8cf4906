/*
 * Sends package added and removed broadcasts to InstallBroadcastReceiver under Robolectric and
 * checks InstallerInfo's install count after each. An add flagged as replacing must leave the
 * count unchanged, a fresh add raises it by one, and a removal lowers it back.
 */
package com.appspot.swisscodemonkeys.featured;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import app.core.InstallerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallBroadcastReceiverTest {
    static final String PACKAGE = "com.zalnonex.newapp";

    static void broadcast(String action, boolean replacing) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action, Uri.parse("package:" + PACKAGE));
        // This flag is the only difference between the replacing and the fresh add cases below.
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        // The manifest's filter (with its package scheme) takes the broadcast; the host registers
        // manifest receivers without their data schemes, so the intent names the receiver.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(intent, 0).size());
        app.sendBroadcast(intent.setClass(app, InstallBroadcastReceiver.class));
        // Runs the main looper's queued work so the receiver has handled the broadcast before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installsAndRemovalsRefreshTheInstalledAppsListButReplacingUpdatesLeaveIt() {
        Application app = RuntimeEnvironment.getApplication();
        InstallerInfo reader = InstallerInfo.getInstance();
        // Counts are compared to this baseline, not to a fixed number.
        int before = reader.installCount();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        // Installed before the add broadcasts, as it is deleted before the removal broadcast.
        shadowOf(app.getPackageManager()).installPackage(info);

        broadcast(Intent.ACTION_PACKAGE_ADDED, true);
        assertEquals(before, reader.installCount());
        broadcast(Intent.ACTION_PACKAGE_ADDED, false);
        assertEquals(before + 1, reader.installCount());

        shadowOf(app.getPackageManager()).deletePackage(PACKAGE);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, false);
        assertEquals(before, reader.installCount());
    }
}
