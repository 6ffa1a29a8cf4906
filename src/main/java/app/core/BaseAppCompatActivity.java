/*
 * Builds app activities on one AppCompat base that acts as its own HostActivity. Each lifecycle
 * callback runs the framework version first and then the ActivityDelegate's, except onCreate,
 * which reaches the delegate first so alive and restored are set before super.onCreate and
 * subclass code run. Dialogs and listener registration go through the delegate, so both end with
 * onDestroy. The About item opens a page built by ActivityDelegate.buildUrl, and Share sends a
 * link through a chooser; both use the package name after PackageUtil.stripKnownPrefix.
 */
package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.appspot.swisscodemonkeys.warp.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base activity that forwards its lifecycle to ActivityDelegate and adds About and Share menu items.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity implements HostActivity {
    /**
     * Ids drawn once from DeviceInfo at class load, shared by every instance and matched in
     * onOptionsItemSelected.
     */
    public static final int menuAbout = DeviceInfo.getInstance().newViewId();
    public static final int menuShare = DeviceInfo.getInstance().newViewId();
    public final ActivityDelegate<BaseAppCompatActivity> delegate = new ActivityDelegate<>(this);
    public final boolean menuEnabled = true;
    /**
     * Subclasses can clear this before the menu is built to leave out Share.
     */
    public boolean shareEnabled = true;

    public BaseAppCompatActivity() {
    }

    @Override
    public final void showProgressDialog(ProgressDialog progressDialog) {
        this.delegate.showDialog(progressDialog);
    }

    @Override
    public final boolean isRestored() {
        return this.delegate.restored;
    }

    @Override
    public final SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Ignored before onCreate and after onDestroy, because alive is false then.
     */
    @Override
    public final void addListener(ActivityDelegate.LifecycleListener lifecycleListener) {
        if (delegate.alive) {
            delegate.listeners.add(lifecycleListener);
        }
    }

    @Override
    public final void onHostStart() {
    }

    @Override
    public final void onHostStop() {
    }

    /**
     * Copies the action bar's elevation onto the given view and sets the bar's own elevation to
     * zero. Below Lollipop nothing changes, and without an action bar the method throws.
     */
    public void matchActionBarElevation(View view) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            float f;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                f = actionBar.getElevation();
            } else {
                f = 0.0f;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setElevation(f);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0.0f);
                return;
            }
            return;
        }
        throw new IllegalStateException("matchActionBarElevation() only works if the Activity has an ActionBar");
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        this.delegate.onActivityResult(i, i2, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Runs before super.onCreate, so restored and alive are already set while super.onCreate
        // and subclasses run, and listeners added then are kept.
        this.delegate.onCreate(bundle);
        super.onCreate(bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.menuEnabled) {
            // CATEGORY_SECONDARY orders these entries after primary-category items; Share is added
            // only while shareEnabled.
            menu.add(0, menuAbout, Menu.CATEGORY_SECONDARY, R.string.scm_about);
            if (this.shareEnabled) {
                menu.add(0, menuShare, Menu.CATEGORY_SECONDARY, R.string.scm_share);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delegate notifies listeners and dismisses tracked dialogs after the framework's
        // destroy.
        this.delegate.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key presses pass through the HostActivity interface; here dispatchKeyDown just calls the
        // framework's onKeyDown.
        return ((HostActivity) this.delegate.activity).dispatchKeyDown(i, keyEvent);
    }

    @Override
    public final boolean dispatchKeyDown(int i, KeyEvent keyEvent) {
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // For About, the installer cache value is reloaded under its lock and stamped with elapsed
        // realtime, then the page opens with no source or campaign. Any exception is printed, and
        // the item still counts as handled.
        if (menuItem.getItemId() == menuAbout) {
            delegate.getClass();
            try {
                AtomicReference<List<String>> processNames = ProcessHolder.processNames;
                PackageInfoProvider.getInstalledPackages(300000);
                TimedValue timedValue = ConfigHolder.installerCache;
                synchronized (timedValue) {
                    timedValue.loadedAt = SystemClock.elapsedRealtime();
                    timedValue.value = timedValue.source.get();
                }
                delegate.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(ActivityDelegate.buildUrl(PackageUtil.stripKnownPrefix(getPackageName()), null, null))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (menuItem.getItemId() != menuShare) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            delegate.getClass();
            // The shared link carries campaign "em" and is built directly, not through buildUrl,
            // so no RequestParams entries are added.
            String stringBuilder = new StringBuilder("https://www.").append("vendor").append(".example/app/").append(PackageUtil.stripKnownPrefix(getPackageName())).append("?t=").append("em").toString();
            PackageManager packageManager = PackageInfoProvider.getPackageManager();
            ApplicationInfo applicationInfo = delegate.activity.getApplicationInfo();
            String charSequence = packageManager.getApplicationLabel(applicationInfo).toString();
            Intent intent = new Intent("android.intent.action.SEND");
            Activity activity = delegate.activity;
            intent.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.scm_app_for_android, new Object[]{charSequence}));
            // Message body: the formatted string, three newlines, the link, then two newlines.
            intent.putExtra("android.intent.extra.TEXT", new StringBuilder(String.valueOf(activity.getString(R.string.scm_really_cool, new Object[]{charSequence}))).append("\n\n\n").append(stringBuilder).append("\n\n").toString());
            intent.setType("text/plain");
            // The chooser title is the send-to-friend string followed by a colon.
            activity.startActivity(Intent.createChooser(intent, new StringBuilder(String.valueOf(activity.getString(R.string.scm_send_friend))).append(":").toString()));
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.delegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.delegate.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.delegate.onSaveInstanceState(bundle);
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.delegate.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.delegate.onStop();
    }

    @Override
    public final void removeListener(ActivityDelegate.LifecycleListener lifecycleListener) {
        // Unlike addListener, removal works whether or not the activity is alive.
        this.delegate.listeners.remove(lifecycleListener);
    }
}
