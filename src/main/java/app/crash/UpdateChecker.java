/*
 * Holds the shared state and the XML reading for the update check. A static lock guards the static
 * listener list, and register adds a listener only once. Each checker instance keeps a context, a
 * handler on the main looper and fields for the outcome. UpdateHandler is a SAX handler: as
 * elements arrive it turns each update element with a package into an UpdateInfo and each named
 * pref element into a map entry.
 */
package app.crash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The daily check against the update server. The server answers with an XML document of
 * {@code <update>} entries (one per app) and {@code <pref>} entries that are stored as preferences.
 */
public final class UpdateChecker {
    /**
     * The update server; the system property "update.server" overrides it.
     */
    public static final String baseUrl = System.getProperty("update.server", "http://127.0.0.1:8096");

    /**
     * register holds this lock while it checks and changes the listener list.
     */
    public static final ReentrantLock lock = new ReentrantLock();
    public static boolean checkStarted;
    public static boolean checkInProgress;
    /**
     * Run after the server's preferences were stored.
     */
    public static final ArrayList<Runnable> listeners = new ArrayList<Runnable>();

    public final Context context;
    /**
     * Bound to the main looper, so whatever is posted to it runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean failed;
    public boolean updateAvailable;
    public UpdateInfo update;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public static void register(Runnable listener) {
        lock.lock();
        try {
            // contains compares with equals, so registering the same listener twice keeps one
            // copy.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } finally {
            lock.unlock();
        }
    }

    public static final class UpdateInfo {
        public String packageName;
        public int minVersion;
        public int popupId;
        public String url;
        public String title;
        public String message;
        public String positiveLabel;
        public String negativeLabel;
    }

    /**
     * Reads {@code <update package= minVersion= popupId= url= title= message= positive= negative=/>}
     * and {@code <pref name= value=/>} elements.
     */
    public static final class UpdateHandler extends DefaultHandler {
        public final ArrayList<UpdateInfo> updates = new ArrayList<UpdateInfo>();
        public final HashMap<String, String> prefs = new HashMap<String, String>();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Parsers that are not namespace-aware give an empty local name, so the qualified name
            // is used in that case.
            String name = localName == null || localName.isEmpty() ? qName : localName;
            if ("update".equals(name)) {
                UpdateInfo info = new UpdateInfo();
                info.packageName = attributes.getValue("package");
                info.minVersion = parseInt(attributes.getValue("minVersion"));
                info.popupId = parseInt(attributes.getValue("popupId"));
                info.url = attributes.getValue("url");
                info.title = attributes.getValue("title");
                info.message = attributes.getValue("message");
                info.positiveLabel = attributes.getValue("positive");
                info.negativeLabel = attributes.getValue("negative");
                // An update entry without a package attribute is dropped.
                if (info.packageName != null) {
                    updates.add(info);
                }
            } else if ("pref".equals(name)) {
                String key = attributes.getValue("name");
                // A pref without a name is skipped. A missing value is stored as null, and a
                // repeated name keeps the last value.
                if (key != null) {
                    prefs.put(key, attributes.getValue("value"));
                }
            }
        }

        /**
         * A missing or non-numeric attribute, such as "12a", gives 0 instead of stopping the
         * parse.
         */
        private static int parseInt(String value) {
            try {
                return value == null ? 0 : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
