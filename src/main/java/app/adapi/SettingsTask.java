/*
 * Runnable whose kind selects one of three deferred actions on its target and value. Kind 0 stores
 * an ad id on an AdHost's settings only if it is a banner id; otherwise it logs an error and
 * clears the id. Kind 1 animates an icon ad unit only while the unit is shown. Any other kind runs
 * a wrapped Runnable, reports any exception and then swallows it.
 */
package app.adapi;

import android.util.Log;
import android.view.animation.Animation;

import com.zalnonex.ads.IconAdUnit;

import app.ads.AdItem;

import app.core.Logger;

import app.tasks.Dispatcher;

public final class SettingsTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public SettingsTask(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        AdHost adHost;
        AdItem.Settings settings;
        OpenMode openMode;
        int i = this.kind;
        Object obj = this.value;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                adHost = (AdHost) obj2;
                openMode = (OpenMode) obj;
                settings = adHost.settings;
                // A null id skips the check and is stored, clearing the setting without a warning.
                if (openMode != null) {
                    settings.getClass();
                    if (!openMode.isBanner) {
                        // The same message goes to the app logger and to the Android log under the
                        // AppBrain tag.
                        String str = "Ad id '" + openMode + "' is not a banner id. Using no ad id instead.";
                        Logger.warnError(str);
                        Log.println(Log.ERROR, "AppBrain", str);
                        settings.adId = null;
                        return;
                    }
                }
                settings.adId = openMode;
                return;
            case 1:
                IconAdUnit iconAdUnit = (IconAdUnit) obj2;
                Animation animation = (Animation) obj;
                // A unit that is not shown is left without the animation.
                if (!iconAdUnit.isShown()) {
                    return;
                }
                iconAdUnit.startAnimation(animation);
                return;
            default:
                Runnable runnable = (Runnable) obj2;
                Dispatcher.Task task = (Dispatcher.Task) obj;
                try {
                    runnable.run();
                    return;
                } catch (Exception e) {
                    ((Dispatcher.Reporter) task).outer.report(e);
                    // Returning instead of rethrowing stops the failure at this task, unlike
                    // RunGuarded, which rethrows.
                    return;
                }
        }
    }
}
