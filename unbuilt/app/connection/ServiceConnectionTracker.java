/*
 * Keeps a process-wide map of bound ServiceConnections so that bind and unbind calls stay paired.
 * bindServiceInternal refuses packages flagged as stopped and records each tracked connection as a
 * key mapped to itself. It removes that entry again if binding fails or throws. unbindService
 * unbinds through the stored entry and then drops it; untracked connections and connections
 * missing from the map are unbound directly. Exceptions from unbinding a connection the platform
 * doesn't know are swallowed.
 */
package app.connection;

import app.internal.Checks;
import app.internal.UntrackedConnection;

import app.wrappers.PackageManagerProvider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ServiceConnectionTracker {
    public static final Object lock = new Object();
    /**
     * Volatile so that, under the double-checked locking in getInstance, a thread that sees a
     * non-null value also sees a fully constructed tracker.
     */
    public static volatile ServiceConnectionTracker instance;
    /**
     * Maps each tracked connection to itself; unbindService checks its keys to decide which path
     * to take.
     */
    public final ConcurrentHashMap connections = new ConcurrentHashMap();

    public static ServiceConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ServiceConnectionTracker();
                }
            }
        }
        ServiceConnectionTracker tracker = instance;
        Checks.checkNotNull(tracker);
        return tracker;
    }

    public final boolean bindService(Context context, Intent intent,
                                     ServiceConnection connection, int flags) {
        // The context's class name becomes the tag, which appears only in the duplicate-binding
        // warning. No executor is passed, so the plain bindService overload is used.
        return bindServiceInternal(context, context.getClass().getName(),
                intent, connection, flags, null);
    }

    public final void unbindService(Context context, ServiceConnection connection) {
        ServiceConnection service = connection;
        // UntrackedConnection instances never enter the map, so they and unknown connections fall
        // through to the direct unbind at the end.
        if (!(connection instanceof UntrackedConnection) && connections.containsKey(connection)) {
            try {
                service = (ServiceConnection)connections.get(connection);
                try {
                    // Unbinding a connection the platform no longer knows raises one of these
                    // exceptions; they are ignored so that a repeated unbind doesn't fail.
                    context.unbindService(service);
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException runtimeException) {
                }
                return;
            } finally {
                // Runs even if unbindService throws something not caught above, so the entry never
                // outlives the unbind attempt.
                connections.remove(connection);
            }
        }
        try {
            context.unbindService(service);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException runtimeException) {
        }
    }

    public final boolean bindServiceInternal(Context context, String tag,
                                             Intent intent, ServiceConnection connection, int flags, Executor executor) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            try {
                int appFlags = PackageManagerProvider.get(context).getApplicationInfo(0, packageName).flags;
                // A package in the stopped state can't be bound, so the method returns false
                // without calling bindService and leaves the map untouched.
                if ((appFlags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            }
            catch (PackageManager.NameNotFoundException nameNotFoundException) {
                // unknown package: bind anyway
            }
        }
        if (connection instanceof UntrackedConnection) {
            // The executor overload exists only from API 29 (Q). Below that level, or when no
            // executor is given, the default overload is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
                return context.bindService(intent, flags, executor, connection);
            }
            return context.bindService(intent, connection, flags);
        }
        // putIfAbsent keeps the first stored object; the warning fires only when an equal but
        // distinct connection object is already present.
        ServiceConnection existing = (ServiceConnection) this.connections.putIfAbsent(connection, connection);
        if (existing != null && connection != existing) {
            Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", connection, tag, intent.getAction()));
        }
        boolean bound;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
                bound = context.bindService(intent, flags, executor, connection);
            } else {
                bound = context.bindService(intent, connection, flags);
            }
        }
        catch (Throwable throwable) {
            // The two-argument remove deletes the entry only while it still maps to this
            // connection, so a distinct entry stored earlier is kept.
            this.connections.remove(connection, connection);
            throw throwable;
        }
        // A false result means no binding exists, so the entry is dropped to keep the map in line
        // with live bindings.
        if (!bound) {
            this.connections.remove(connection, connection);
            return false;
        }
        return true;
    }
}
