/*
 * Serves as the shared lifecycle core for host activities: each host forwards its callbacks here,
 * and the delegate passes them on to registered LifecycleListeners. It iterates a copy of the
 * listener set, so listeners may register or unregister during a callback. onCreate must run
 * first, because it sets alive, which gates showDialog and listener registration, and it builds
 * the helper that onResume reads. Resume can also show a one-time outdated-version dialog driven
 * by the stored "minver" value and can start an update check. Pause and resume both advance a
 * process-wide session clock held in static fields.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.crash.UpdateChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * T must be both an Activity and a HostActivity, so the delegate can build dialogs and start
 * activities with it and also reach its preferences and hooks through the same reference.
 */
public final class ActivityDelegate<T extends Activity & HostActivity> {
    /**
     * Process-wide flag; the first onCreate sets it after touching the AsyncTask class, so later
     * creates skip that step.
     */
    public static boolean asyncTaskLoaded;
    /**
     * Epoch milliseconds of the last touchSession call in this process, shared by every delegate.
     */
    public static long lastActivity;
    /**
     * Set once the outdated dialog has been shown, so later resumes in any activity of this
     * process skip the version check.
     */
    public static boolean outdatedShown;
    /**
     * Epoch milliseconds when the current session began; zero until the first touchSession.
     */
    public static long sessionStart;
    public final T activity;
    /**
     * True from onCreate until onDestroy; showDialog and the host's addListener do nothing while
     * it is false.
     */
    public boolean alive;
    /**
     * Weak references to dialogs passed to showDialog; stays null until the first one is shown.
     */
    public ArrayList dialogs;
    /**
     * Registered listeners; adding the same listener twice still notifies it once, and dispatch
     * order is unspecified.
     */
    public final HashSet listeners = new HashSet();
    public PromptHelper helper;
    /**
     * True when onCreate received a saved-state bundle, that is, when the activity is being
     * recreated.
     */
    public boolean restored;
    public final boolean useHelper = true;

    public interface LifecycleListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onSaveInstanceState(Bundle outState);

        void onDestroy();

        void onPause();

        void onResume();

        void onStart();

        void onStop();
    }

    /**
     * Empty defaults. Only onActivityResult, onSaveInstanceState, onPause and onResume can be
     * overridden.
     */
    public static class LifecycleAdapter implements LifecycleListener {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public final void onDestroy() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public final void onStart() {
        }

        @Override
        public final void onStop() {
        }
    }

    public ActivityDelegate(T t) {
        this.activity = t;
    }

    /**
     * The source (s) and campaign (t) are added only when non-null, then every RequestParams entry is appended.
     * The first parameter gets '?' and later ones '&', so buildUrl("x", null, "em") gives
     * ".../mobile/x?t=em&...".
     */
    public static String buildUrl(String page, String source, String campaign) {
        // Separator for the next parameter: '?' until one has been added, then '&'.
        char c;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://www.");
        stringBuilder.append("vendor");
        stringBuilder.append(".example/mobile/");
        stringBuilder.append(page);
        page = stringBuilder.toString();
        StringBuilder stringBuilder2;
        // With a source, buildUrl("x", "web", null) gives ".../mobile/x?s=web", and every later
        // parameter follows '&'.
        if (source != null) {
            stringBuilder2 = new StringBuilder(String.valueOf(page));
            stringBuilder2.append("?s=");
            stringBuilder2.append(source);
            page = stringBuilder2.toString();
            c = '&';
        } else {
            c = '?';
        }
        if (campaign != null) {
            stringBuilder2 = new StringBuilder(String.valueOf(page));
            stringBuilder2.append(c);
            stringBuilder2.append("t=");
            stringBuilder2.append(campaign);
            page = stringBuilder2.toString();
            c = '&';
        }
        // Extra pairs come from RequestParams in that map's iteration order; keys and values are
        // appended as they are, with no encoding done here.
        Map buildParams = RequestParams.buildParams();
        for (Map.Entry entry : (Set<Map.Entry>) buildParams.entrySet()) {
            StringBuilder stringBuilder3 = new StringBuilder(String.valueOf(page));
            stringBuilder3.append(c);
            stringBuilder3.append((String) entry.getKey());
            stringBuilder3.append("=");
            stringBuilder3.append((String) entry.getValue());
            page = stringBuilder3.toString();
            c = '&';
        }
        return page;
    }

    // Starts a new session after 30 minutes without activity.
    public static void touchSession() {
        long currentTimeMillis = System.currentTimeMillis();
        // Clamps both stored times down to now, so a clock set backwards cannot leave them in the
        // future and hold off the timeout.
        sessionStart = Math.min(currentTimeMillis, sessionStart);
        lastActivity = Math.min(currentTimeMillis, lastActivity);
        // With lastActivity 1,000,000 and now 2,900,000, 2,900,000 exceeds 1,000,000 + 1,800,000 =
        // 2,800,000, so a new session starts. On the first call lastActivity is 0, so any real
        // clock value starts one.
        if (currentTimeMillis > lastActivity + 1800000) {
            sessionStart = currentTimeMillis;
        }
        lastActivity = currentTimeMillis;
    }

    /**
     * Returns a snapshot rather than the live set, so a listener that adds or removes listeners
     * during a callback cannot disturb the loop; an empty set yields the shared empty list with no
     * copy.
     */
    public final Collection getListeners() {
        HashSet hashSet = this.listeners;
        return hashSet.isEmpty() ? Collections.emptyList() : new HashSet(hashSet);
    }

    public final void onActivityResult(int i, int i2, Intent intent) {
        for (LifecycleListener onActivityResult : (Collection<LifecycleListener>) getListeners()) {
            onActivityResult.onActivityResult(i, i2, intent);
        }
    }

    public final void onCreate(Bundle bundle) {
        this.restored = bundle != null;
        this.alive = true;
        // Loads the AsyncTask class once per process; if the class can't be found, the flag is
        // still set and nothing else happens.
        if (!asyncTaskLoaded) {
            try {
                Class.forName("android.os.AsyncTask");
            } catch (ClassNotFoundException unused) {
            }
            asyncTaskLoaded = true;
        }
        // useHelper is always true, so every delegate gets a PromptHelper here; onResume
        // dereferences it.
        if (this.useHelper) {
            this.helper = new PromptHelper(this.activity);
        }
    }

    public final void onDestroy() {
        this.alive = false;
        // Takes a snapshot and clears the set before notifying, so the set ends empty even if a
        // listener throws. Since alive is already false, the host drops any listener that tries to
        // register during these callbacks.
        Collection listeners = getListeners();
        this.listeners.clear();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((LifecycleListener) it.next()).onDestroy();
        }
        // Each tracked reference's target goes to dismissSafely, then the list is emptied so no
        // dialog is handled twice.
        if (this.dialogs != null) {
            Iterator it2 = this.dialogs.iterator();
            while (it2.hasNext()) {
                DialogUtil.dismissSafely((DialogInterface) ((WeakReference) it2.next()).get());
            }
            this.dialogs.clear();
        }
    }

    public final void onPause() {
        ((HostActivity) this.activity).getPrefs().edit();
        ((HostActivity) this.activity).onHostStart();
        // Listeners hear onPause after the host hooks, and the session clock is touched last.
        for (LifecycleListener onPause : (Collection<LifecycleListener>) getListeners()) {
            onPause.onPause();
        }
        touchSession();
    }

    public final void onResume() {
        if (this.useHelper) {
            this.helper.getClass();
        }
        // Runs only while no outdated dialog has been shown and only if "minver" is stored.
        // Example: installed versionCode 41 with minver "42" gives 41 < 42 and the dialog, while
        // versionCode 42 shows nothing.
        if (!outdatedShown) {
            Context context = this.activity;
            SharedPreferences prefs = ((HostActivity) context).getPrefs();
            if (prefs.contains("minver")) {
                try {
                    int i = PackageInfoProvider.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    if (i < Integer.parseInt(prefs.getString("minver", "0"))) {
                        try {
                            showOutdatedDialog();
                            // Set only after the dialog showed without throwing, so a failed
                            // attempt is retried on the next resume.
                            outdatedShown = true;
                        } catch (Exception unused) {
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // If the app's own package is not found, the error is logged and the check is
                    // skipped for this resume.
                    Logger.logError("Problem determining versionInt", e);
                }
            }
        }
        ((HostActivity) this.activity).getPrefs();
        ((HostActivity) this.activity).onHostStop();
        for (LifecycleListener onResume : (Collection<LifecycleListener>) getListeners()) {
            onResume.onResume();
        }
        // The decision to start a check is made under UpdateChecker.lock, so two resumes racing
        // cannot both set checkStarted and start two checks.
        UpdateChecker updateChecker = new UpdateChecker(this.activity);
        boolean startCheck = true;
        UpdateChecker.lock.lock();
        try {
            Context context2 = updateChecker.context;
            // Once a check has started, no other check starts in this process. Otherwise one
            // starts only if the last success is over 24 hours (86,400,000 ms) old and the last
            // failure is over 10 minutes (600,000 ms) old; a success 2 hours ago skips it.
            if (UpdateChecker.checkStarted) {
                startCheck = false;
            } else {
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context2);
                long j = defaultSharedPreferences.getLong("lastUpdateCheck", 0);
                long j2 = defaultSharedPreferences.getLong("lastFailedCheck", 0);
                long currentTimeMillis = System.currentTimeMillis();
                if (j >= currentTimeMillis - 86400000) {
                    startCheck = false;
                } else if (j2 >= currentTimeMillis - 600000) {
                    startCheck = false;
                } else {
                    UpdateChecker.checkStarted = true;
                }
            }
        } finally {
            UpdateChecker.lock.unlock();
        }
        // The task is posted outside the lock, since only the flag flip needs it.
        if (startCheck) {
            AppBrainPrefs.INSTANCE.runWhenReadyOnUi(new UpdateCheckTask(updateChecker));
        }
        touchSession();
    }

    public final void onSaveInstanceState(Bundle bundle) {
        for (LifecycleListener onSaveInstanceState : (Collection<LifecycleListener>) getListeners()) {
            onSaveInstanceState.onSaveInstanceState(bundle);
        }
    }

    public final void onStart() {
        for (LifecycleListener onStart : (Collection<LifecycleListener>) getListeners()) {
            onStart.onStart();
        }
    }

    public final void onStop() {
        for (LifecycleListener onStop : (Collection<LifecycleListener>) getListeners()) {
            onStop.onStop();
        }
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps can't close it and the user
     * must pick one of the two buttons, whose listeners receive this delegate. Showing it through
     * showDialog lets onDestroy dismiss it.
     */
    public final void showOutdatedDialog() {
        DialogInterface.OnClickListener upgradeListener = new ForceUpgradeListener(this);
        DialogInterface.OnClickListener dismissListener = new DismissListener(this);
        showDialog(new AlertDialog.Builder(this.activity).setMessage("This app is outdated. Please update to the latest version.").setPositiveButton("Go to market page now", upgradeListener).setNegativeButton("Quit", dismissListener).setCancelable(false).create());
    }

    /**
     * Ignored after destroy. Weak references keep tracking from holding dismissed dialogs, and
     * onDestroy dismisses the ones still reachable.
     */
    public final void showDialog(AlertDialog alertDialog) {
        if (this.alive) {
            if (this.dialogs == null) {
                this.dialogs = new ArrayList();
            }
            this.dialogs.add(new WeakReference(alertDialog));
            alertDialog.show();
        }
    }
}
