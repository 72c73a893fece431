/*
 * FutureResolver that passes its notification and the completer to one of two static a methods,
 * chosen by index.
 */
package app.tasks.dispatch;

import android.app.Notification;

import com.dorbefen.locationmanager.util.BackgroundTaskWorker;
import com.dorbefen.locationmanager.workers.SingleLocationJob;

import app.futures.FutureCompleter;
import app.futures.FutureResolver;

public final class WorkerDispatcher implements FutureResolver {
    public final int index;
    public final Notification notification;

    public WorkerDispatcher(Notification notification, int index) {
        this.index = index;
        this.notification = notification;
    }

    @Override
    public final Object apply(FutureCompleter input) {
        // Only 0 routes to BackgroundTaskWorker; every other value, such as 1 or -1, goes to
        // SingleLocationJob.
        switch (this.index) {
            case 0:
                return BackgroundTaskWorker.a(this.notification, input);
            default:
                return SingleLocationJob.a(this.notification, input);
        }
    }
}
