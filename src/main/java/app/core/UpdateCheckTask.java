/*
 * Runs one update check. It fetches an XML document from the update server with the request
 * parameters in its query, copies server-supplied settings into the default preferences, notifies
 * registered listeners, and picks the update entry for this app's package. The outcome is stored
 * on the UpdateChecker; then a runnable posted to its handler records the check time, shows an
 * update dialog at most once per popup id, and clears the global checkInProgress flag. Network,
 * parse and other exceptions are swallowed and end as a failed check.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import app.crash.HttpClient;
import app.crash.UpdateChecker;
import app.crash.UpdateClickListener;

public final class UpdateCheckTask implements Runnable {
    public final UpdateChecker updater;

    public UpdateCheckTask(UpdateChecker updateChecker) {
        this.updater = updateChecker;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final UpdateChecker updateChecker = this.updater;
        // Runs on the updater's handler after the fields at the end of run are set, and reads
        // failed, updateAvailable and update from them.
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(UpdateCheckTask.this.updater.context).edit();
                // Failed and successful checks are timestamped under separate keys.
                edit.putLong(UpdateCheckTask.this.updater.failed ? "lastFailedCheck" : "lastUpdateCheck", System.currentTimeMillis());
                AppBrainPrefs.applyOrCommit(edit);
                if (!UpdateCheckTask.this.updater.failed && UpdateCheckTask.this.updater.updateAvailable) {
                    UpdateChecker.UpdateInfo update = UpdateCheckTask.this.updater.update;
                    int popupId = update.popupId;
                    Context context = UpdateCheckTask.this.updater.context;
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // Only a popup id greater than the last stored one is shown, and the id is
                    // saved before the dialog is built, so each id is offered once.
                    if (popupId > defaultSharedPreferences.getInt("lastPopup", 0)) {
                        SharedPreferences.Editor popupEditor = defaultSharedPreferences.edit();
                        popupEditor.putInt("lastPopup", popupId);
                        AppBrainPrefs.applyOrCommit(popupEditor);
                        UpdateClickListener updateClickListener = new UpdateClickListener(UpdateCheckTask.this.updater, update.url);
                        String positiveLabel = update.positiveLabel;
                        // Missing server labels and title fall back to fixed English text; the
                        // negative button only closes the dialog.
                        if (positiveLabel == null) {
                            positiveLabel = "Update";
                        }
                        String negativeLabel = update.negativeLabel;
                        if (negativeLabel == null) {
                            negativeLabel = "Cancel";
                        }
                        String title = update.title;
                        new AlertDialog.Builder(context).setMessage(update.message).setTitle(title == null ? "New version available" : title).setPositiveButton(positiveLabel, updateClickListener).setNegativeButton(negativeLabel, null).create().show();
                    }
                }
                // checkInProgress is cleared last, under the shared lock, after the results and
                // any dialog have been handled.
                ReentrantLock lock = UpdateChecker.lock;
                try {
                    lock.lock();
                    UpdateChecker.checkInProgress = false;
                } finally {
                    UpdateChecker.lock.unlock();
                }
            }
        };
        updateChecker.getClass();
        ArrayList arrayList = new ArrayList();
        // Stays true unless a 200 response is parsed and applied, so any exception or other status
        // counts as a failure.
        boolean fetchFailed = true;
        try {
            XMLReader xMLReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            // The downloaded document must not pull in external entities
            try {
                // Parsers that do not support these features throw here; the check then goes on
                // without them.
                xMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }
            UpdateChecker.UpdateHandler updateHandler = new UpdateChecker.UpdateHandler();
            xMLReader.setContentHandler(updateHandler);
            String configName = InstallerInfo.getInstance().configName;
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(updateChecker.context);
            // The stored notification id goes into the nid query value, 0 when none is stored.
            long lastNotification = defaultSharedPreferences.getInt("lastNotification", 0);
            StringBuilder sb = new StringBuilder();
            // Values were encoded as needed by buildParams; keys and values are appended as they
            // are, each pair after an ampersand. Example: an entry sdk=30 adds "&sdk=30".
            for (Map.Entry entry : (Set<Map.Entry>) RequestParams.buildParams().entrySet()) {
                sb.append("&");
                sb.append((String) entry.getKey());
                sb.append("=");
                sb.append((String) entry.getValue());
            }
            // The URL is the base URL, a slash, the config name and ".xml", then silent=1, nid and
            // the extra parameters.
            String format = String.format(Locale.US, "%s/%s.xml?silent=1&nid=%d%s", UpdateChecker.baseUrl, configName, lastNotification, sb.toString());
            HttpClient instance2 = HttpClient.getInstance();
            instance2.getClass();
            HttpClient.Response fetch = HttpClient.fetch(null, format, false);
            if (fetch.status == 200) {
                xMLReader.parse(new InputSource(new ByteArrayInputStream(fetch.body)));
                arrayList.addAll(updateHandler.updates);
                SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                // Each server setting is stored as a string; a scmpconf or scmset key also updates
                // settingsChangedTime.
                Iterator it = updateHandler.prefs.keySet().iterator();
                boolean settingsChanged = false;
                while (it.hasNext()) {
                    String key = (String) it.next();
                    edit.putString(key, (String) updateHandler.prefs.get(key));
                    if (key.equals("scmpconf") || key.equals("scmset")) {
                        settingsChanged = true;
                    }
                }
                AppBrainPrefs.applyOrCommit(edit);
                if (settingsChanged) {
                    androidx.activity.ServerSettings.settingsChangedTime = System.currentTimeMillis();
                }
                ReentrantLock lock = UpdateChecker.lock;
                try {
                    lock.lock();
                    // Listeners run under the shared lock on this background thread, before the
                    // outcome is posted.
                    for (Runnable listener : (ArrayList<Runnable>) UpdateChecker.listeners) {
                        listener.run();
                    }
                } finally {
                    lock.unlock();
                }
                fetchFailed = false;
            }
        } catch (Exception unused) {
        }
        UpdateChecker.UpdateInfo updateInfo = null;
        // When several entries match this package, the last one wins.
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            UpdateChecker.UpdateInfo candidate = (UpdateChecker.UpdateInfo) it.next();
            if (candidate.packageName.equals(updateChecker.context.getPackageName())) {
                updateInfo = candidate;
            }
        }
        boolean updateAvailable = false;
        // With no entry for this package the check counts as failed, even when the download
        // succeeded.
        boolean failed = true;
        if (updateInfo != null) {
            // An update is flagged only when the installed version is below the entry's
            // minVersion. Example: version 40 with minVersion 42 is flagged; version 42 is not.
            updateAvailable = InstallerInfo.getInstance().versionCode < updateInfo.minVersion;
            failed = fetchFailed;
        }
        updateChecker.failed = failed;
        updateChecker.update = updateInfo;
        updateChecker.updateAvailable = updateAvailable;
        updateChecker.handler.post(runnable);
    }
}
