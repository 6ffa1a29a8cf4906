/*
 * Caches install and first-open statistics under the key pref_vector, passing 3,600,000 ms (one
 * hour) to ExpiringValue. VectorData is mapped to and from individual preference keys: loadValue
 * reads the fields back and writeValue stores them. requestSave wraps the current value and the
 * saver in a VectorWriteTask and passes it to AsyncTask.execute. InstallStatsCollector gathers
 * numbers from the packages fed to it one at a time: totals and 30- and 7-day counts for packages
 * from the listed installers, the oldest non-system install time, and a count of packages whose
 * name hash is in FlaggedIds.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import app.core.AsyncTask;
import app.core.CacheSaver;
import app.core.ConfigReader;
import app.core.ExpiringValue;
import app.core.PrefsEditor;
import app.util.DisplayUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public final class VectorPrefCache extends ExpiringValue {
    public static final VectorPrefCache instance = new VectorPrefCache();

    public static final class VectorData {
        public final long firstOpenTime;
        public final int activeCount;
        public final int active7Count;
        public final int active30Count;
        public final int[] firstInstallDays;

        public VectorData(long firstOpen, int installedCount, int installed7Count, int installed30Count, int[] allFirstInstallDays) {
            this.firstOpenTime = firstOpen;
            this.activeCount = installedCount;
            this.active7Count = installed7Count;
            this.active30Count = installed30Count;
            this.firstInstallDays = allFirstInstallDays;
        }
    }

    public static final class InstallStatsCollector {
        /**
         * Only packages whose installer string is in this set count toward the total, the 30- and
         * 7-day counts and the oldest install time.
         */
        public static final HashSet trustedInstallers = new HashSet<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        public final long cutoff30;
        public final long cutoff7;
        public final ArrayList packages;
        public long oldestInstall;
        public int total;
        public int recent30;
        public int recent7;
        /**
         * counts[0] rises for any package, whatever its installer, whose name hash is in
         * FlaggedIds.ids.
         */
        public final int[] counts = new int[2];

        public InstallStatsCollector(long oldestInstall) {
            this.packages = new ArrayList();
            this.oldestInstall = oldestInstall;
            // 30 days and 7 days back from now
            this.cutoff30 = System.currentTimeMillis() - 2592000000L;
            this.cutoff7 = System.currentTimeMillis() - 604800000L;
        }

        public final void addPackage(PackageInfo pkg, String installer) {
            if (trustedInstallers.contains(installer)) {
                this.total++;
                long firstInstallTime = pkg.firstInstallTime;
                this.packages.add(pkg);
                if (firstInstallTime > this.cutoff30) {
                    this.recent30++;
                }
                if (firstInstallTime > this.cutoff7) {
                    this.recent7++;
                }
                // times at or before 2008-01-01 UTC are not treated as real install times
                if (firstInstallTime > 1199145600000L) {
                    long oldest = this.oldestInstall;
                    // A stored oldest time at or below the cutoff is treated as unset, so the
                    // first valid non-system time replaces it even if it is later. Otherwise only
                    // an earlier time replaces it.
                    if (firstInstallTime < oldest || oldest <= 1199145600000L) {
                        ApplicationInfo ai = pkg.applicationInfo;
                        // System apps never set the oldest install time.
                        if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            this.oldestInstall = firstInstallTime;
                        }
                    }
                }
            }
            if (FlaggedIds.ids.contains((int) DisplayUtils.hashOf(pkg.packageName))) {
                this.counts[0] = this.counts[0] + 1;
            }
        }
    }

    public VectorPrefCache() {
        super("pref_vector", 3600000L);
    }

    @Override
    public final Object loadValue(ConfigReader reader) {
        long firstOpen = reader.getLong("pref_ola", 0L);
        // Each count defaults to -1 when its key is missing, while the first-open time defaults to
        // 0.
        int installedCount = reader.getInt(-1, "pref_ac");
        int installed7Count = reader.getInt(-1, "pref_ac7");
        int installed30Count = reader.getInt(-1, "pref_ac30");
        int afd0 = reader.getInt(-1, "pref_f");
        int[] allFirstInstallDays;
        // pref_f2 is read only when pref_f is 0 or more, so the array holds 0, 1 or 2 entries,
        // with -1 meaning absent. For example, pref_f = 12 with no pref_f2 gives {12}.
        if (afd0 >= 0) {
            int afd1 = reader.getInt(-1, "pref_f2");
            allFirstInstallDays = afd1 >= 0 ? new int[]{afd0, afd1} : new int[]{afd0};
        } else {
            allFirstInstallDays = new int[0];
        }
        return new VectorData(firstOpen, installedCount, installed7Count, installed30Count, allFirstInstallDays);
    }

    @Override
    public final void writeValue(PrefsEditor editor, Object value) {
        VectorData data = (VectorData) value;
        editor.putLong("pref_ola", data.firstOpenTime);
        editor.putInt("pref_ac", data.activeCount);
        editor.putInt("pref_ac7", data.active7Count);
        editor.putInt("pref_ac30", data.active30Count);
        int[] allFirstInstallDays = data.firstInstallDays;
        // Only the first two entries are stored, and an empty array writes neither pref_f nor
        // pref_f2.
        if (allFirstInstallDays.length > 0) {
            editor.putInt("pref_f", allFirstInstallDays[0]);
        }
        if (allFirstInstallDays.length > 1) {
            editor.putInt("pref_f2", allFirstInstallDays[1]);
        }
    }

    @Override
    public final void requestSave(CacheSaver saver) {
        VectorData value = (VectorData) get();
        AsyncTask.execute(new VectorWriteTask(saver, value));
    }
}
