/*
 * Throttles and dispatches metric events for one model. maybeLog checks the per-event timestamp
 * map, records the new time, and hands the model record and model hash to a LogRunnable on the
 * worker-thread executor. The constructor starts two background tasks whose results are read
 * later. It also resolves a module version when the model name appears in the static name table.
 */
package app.internal.detect;

import android.content.Context;
import android.os.SystemClock;

import com.google.mlkit.common.sdkinternal.CommonUtils;
import com.google.mlkit.common.sdkinternal.MLTaskExecutor;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;

import async.ScheduledTask;
import common.PrefCallable;
import lookup.NameLookup;
import modules.ModuleVersions;
import runner.LogRunnable;
import work.IndexedCallable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class BarcodeMetricsLogger {

    public final String packageName;
    public final String appVersion;
    public final SharedPrefManager prefManager;

    public final EventLogger eventLogger;
    public final String modelName;
    /**
     * Scheduled at construction, and getModelHash reads its result once it is complete.
     */
    public final ScheduledTask tokenTask;

    public static MetricsHolder sharedInstance;
    public final ScheduledTask prefsTask;

    /**
     * Holds -1 when the model name has no entry in MODULE_NAMES.
     */
    public final int moduleId;

    public static final ModuleNames MODULE_NAMES;

    static {
        Object[] entries = {"optional-module-barcode", "com.google.android.gms.vision.barcode"};
        // Both entries are null-checked before the table is built.
        Objects.requireNonNull(entries[0]);
        Objects.requireNonNull(entries[1]);
        MODULE_NAMES = new ModuleNames(0, entries);
    }

    /**
     * Time of each event's last dispatch, in elapsedRealtime milliseconds, shared by shouldLog and
     * maybeLog.
     */
    public final HashMap lastLogTimes = new HashMap();

    public final HashMap pendingCounts = new HashMap();

    public BarcodeMetricsLogger(Context context, SharedPrefManager sharedPrefManager, EventLogger logger, String modelName) {
        this.packageName = context.getPackageName();
        this.appVersion = CommonUtils.getAppVersion(context);
        this.prefManager = sharedPrefManager;
        this.eventLogger = logger;
        ModuleSetup.prepare();
        this.modelName = modelName;
        this.tokenTask = MLTaskExecutor.getInstance().scheduleCallable(
                new IndexedCallable(2, this));
        this.prefsTask = MLTaskExecutor.getInstance().scheduleCallable(
                new PrefCallable(sharedPrefManager, 1));
        this.moduleId = MODULE_NAMES.containsKey(modelName)
                ? ModuleVersions.getVersion(context, (String) MODULE_NAMES.get(modelName), false)
                : -1;
    }

    /**
     * Returns the element at nearest rank ceil(n*pct/100), which is a percentile only if values is
     * sorted ascending. For example, 10 values at pct 90 give ceil(9.0)=9, which is index 8. An
     * empty list gives index 0, and get throws.
     */
    public static long percentile(ArrayList values, double pct) {
        int size = (int) Math.ceil((double) values.size() * (pct / 100.0));
        return ((Long) values.get(Math.max(size - 1, 0))).longValue();
    }

    public final void maybeLog(ModelSource source, LogEvent event) {
        // elapsedRealtime is monotonic, so changes to the wall clock cannot shorten or stretch the
        // throttle window.
        long now = SystemClock.elapsedRealtime();

        if (!shouldLog(event, now)) {
            return;
        }

        // The time is stored before the asynchronous log runs, so a second call within 30 seconds
        // is dropped even if the first has not finished.
        lastLogTimes.put(event, Long.valueOf(now));

        ModelRecord model = source.getRecord();
        final String modelHash = getModelHash();
        MLTaskExecutor.workerThreadExecutor().execute(
                new LogRunnable(this, model, event, modelHash, 3));
    }

    public final String getModelHash() {
        ScheduledTask task = tokenTask;

        // While the background task is still running, this falls back to a synchronous lookup by
        // model name.
        return task.isComplete() ? (String) task.getResult()
                : NameLookup.INSTANCE.lookup(modelName);
    }

    // Each event is logged at most once every 30 seconds
    public final boolean shouldLog(LogEvent event, long now) {
        // Example: if the last log was at 1,000 ms, a call at 31,000 ms gives a gap of 30,000,
        // which is not greater, so it is skipped; a call at 31,001 ms logs.
        return lastLogTimes.get(event) == null || now - ((Long) lastLogTimes.get(event)).longValue()
                > TimeUnit.SECONDS.toMillis(30L);
    }
}
