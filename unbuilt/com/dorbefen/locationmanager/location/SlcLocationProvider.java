package com.dorbefen.locationmanager.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.WorkSource;

import checks.ArgumentChecks;

import com.google.android.gms.location.Granularity;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.Priority;
import com.dorbefen.locationmanager.adapter.BackgroundGeolocation;
import com.dorbefen.locationmanager.adapter.callback.TSCallback;
import com.dorbefen.locationmanager.config.TSConfig;
import com.dorbefen.locationmanager.config.state.GeoState;
import com.dorbefen.locationmanager.event.LocationUpdate;
import com.dorbefen.locationmanager.location.filter.LocationFilter;
import com.dorbefen.locationmanager.location.filter.LocationFilterPolicy;
import com.dorbefen.locationmanager.location.filter.LocationFilterResult;
import com.dorbefen.locationmanager.location.filter.LocationMetrics;
import com.dorbefen.locationmanager.location.filter.LocationMetricsEngine;
import com.dorbefen.locationmanager.logger.TSLog;
import com.dorbefen.locationmanager.motion.StationaryMonitor;
import com.dorbefen.locationmanager.scheduler.TSScheduleManager;
import com.dorbefen.locationmanager.util.TSEventBus;
import com.dorbefen.locationmanager.util.Util;
import com.dorbefen.locationmanager.workers.SingleLocationJob;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import locationapi.GeofenceBuilder;
import locationapi.GeofenceRequest;
import locationapi.LocationClient;
import locationapi.LocationClients;
import locationapi.RequestChecks;
import locationapi.SingleFixRequest;

import playservices.GeofenceRegion;
import playservices.PlayServicesClient;

import tasks.CancelToken;
import tasks.PendingTask;
import tasks.TaskRunners;

import work.InputData;

import workdata.DataEncoder;

public class SlcLocationProvider {

    public static volatile SlcLocationProvider INSTANCE;

    // ── Request codes for PendingIntents ──────────────────────────────────────
    /** PendingIntent request code for continuous location updates. */
    public static final int PENDING_REQUEST_CODE     = 0;
    /** PendingIntent request code for stationary geofence transitions. */
    public static final int STATIONARY_REQUEST_CODE  = 1;
    /** PendingIntent request code for moving geofence transitions (exit event). */
    public static final int MOVING_REQUEST_CODE      = 2;

    // ── Stationary / schedule alarm ───────────────────────────────────────────
    /** Action constant for the one-shot stopTimeout alarm. */
    public static final String ACTION_STATIONARY_CHECK = "SLC_STATIONARY_CHECK";

    // ── Geofence IDs ──────────────────────────────────────────────────────────
    /** Geofence ID for the stationary position. */
    public static final String STATIONARY_GEOFENCE_ID = "tslocationmanager:slc:stationary";
    /** Geofence ID for the moving position. */
    public static final String MOVING_GEOFENCE_ID      = "tslocationmanager:slc:moving";

    // ── Defaults ──────────────────────────────────────────────────────────────
    public static final int    DEFAULT_PRIORITY         = Priority.PRIORITY_BALANCED_POWER_ACCURACY;
    public static final float  DEFAULT_DISTANCE_FILTER  = 250.0f;
    public static final float  DEFAULT_STATIONARY_RADIUS = 150.0f;

    /** Fixes with a horizontal accuracy worse than this are treated as possible ghost coordinates. */
    public static final float MAX_ACCURACY_M = 150.0f;

    public static final long ONE_MINUTE_MS = 60_000L;
    public static final long STALE_FIX_MS  = 5 * ONE_MINUTE_MS;

    /** Minimum stopTimeout in minutes. */
    public static final long MIN_STOP_TIMEOUT_MINUTES = 20L;

    /** Maximum number of ghost coordinates tracked to prevent unbounded growth. */
    public static final int MAX_GHOST_COORDINATES = 20;

    /** Update interval of the continuous request and time limit of the one-shot current-location request. */
    public static final long LOCATION_WAIT_MS  = 30_000L;
    /** Fastest update interval of the continuous request. */
    public static final long FASTEST_INTERVAL_MS = 10_000L;
    /** Maximum batching wait of the continuous request. */
    public static final long MAX_WAIT_MS = 60_000L;

    /** Input-data keys of the stationary-check {@link SingleLocationJob}. */
    public static final String EXTRA_IS_MOVING = "isMoving";
    public static final String EXTRA_PERSIST    = "persist";

    /** AtomicBoolean — safe from any thread. */
    public final AtomicBoolean running = new AtomicBoolean(false);

    // ── Tracking state ────────────────────────────────────────────────────────
    public int   priority         = DEFAULT_PRIORITY;
    public float distanceFilter   = DEFAULT_DISTANCE_FILTER;

    // ── Location filtering ────────────────────────────────────────────────────
    public LocationMetricsEngine metricsEngine;
    public LocationFilter        locationFilter;
    public volatile Location     bestLocation;

    /**
     * Bounded ghost-coordinate tracking. Keys are "lat,lng" strings.
     * Capped at {@link #MAX_GHOST_COORDINATES} to prevent unbounded growth.
     * Maintains insertion order so we can evict the least-recently-added entry.
     */
    public final ArrayDeque<String> ghostCoordinates = new ArrayDeque<>(MAX_GHOST_COORDINATES);

    // ── Geofence tracking ─────────────────────────────────────────────────────
    /** Centre of the active moving geofence; null when not in a moving state. */
    public volatile Location movingGeofenceCenter;
    /**
     * Anchor position for the stationary check alarm while moving.
     * Moved whenever a fix lands farther than stationaryRadius from it; reset on the
     * stationary transition.
     */
    public volatile Location motionAnchor;
    /** Centre of the active stationary geofence; null when not in stationary state.
     *  Tracked to enable re-anchoring when a better fix arrives. */
    public volatile Location stationaryGeofenceCenter;

    // ── Pending-stationary state ──────────────────────────────────────────────
    /**
     * True while waiting for a better fix before committing to a stationary transition.
     * Set when the ghost-anchor guard fires on a stationary commit; cleared when a location
     * update with usable accuracy arrives, when movement is detected, when a motion-start
     * commits, or when the provider is stopped.
     */
    public volatile boolean pendingStationary = false;

    /**
     * Timeout runnable that commits the stationary transition with whatever location
     * is available if no real fix arrives within {@link #PENDING_STATIONARY_TIMEOUT_MS}.
     * Cancelled when a real fix arrives (see {@link #onLocationUpdate}) or when the
     * provider is stopped.
     */
    public Runnable pendingStationaryTimeout;
    public static final long PENDING_STATIONARY_TIMEOUT_MS = 30_000L;

    // ── Listener IDs ─────────────────────────────────────────────────────────
    public String locationUpdateListenerId;
    public String singleLocationListenerId;

    // ── Construction ──────────────────────────────────────────────────────────
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The singleton holds the application context, so keeping it does not retain an Activity.
     */
    public static synchronized SlcLocationProvider getInstance(Context ctx) {
        if (INSTANCE == null) {
            INSTANCE = new SlcLocationProvider(ctx);
        }
        return INSTANCE;
    }

    public SlcLocationProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Lifecycle
    // ──────────────────────────────────────────────────────────────────────────

    /**
     * Start SLC tracking with the current priority and distanceFilter.
     */
    public void start() {
        // compareAndSet makes start idempotent. A second call only logs and returns.
        if (!running.compareAndSet(false, true)) {
            TSLog.logger.debug(TSLog.warn("SlcLocationProvider already running"));
            return;
        }
        TSLog.logger.info(TSLog.on(
                "SlcLocationProvider " + priorityName(priority)
                + " df=" + distanceFilter + "m"));

        // Initialise location filter
        TSConfig config = TSConfig.getInstance(context);
        // The filter objects are rebuilt on every start, so configuration changes take effect on
        // the next start.
        metricsEngine = new LocationMetricsEngine(config.geo().filter);
        locationFilter = new LocationFilter(LocationFilter.Type.Tracking);
        locationFilter.configure(config);
        locationFilter.setPolicy(LocationFilterPolicy.Conservative);
        // Disable the accuracy-threshold gate by setting it to 0.
        locationFilter.setAccuracyThreshold(0f);

        // If registration throws SecurityException, running is rolled back and no event listeners
        // are added.
        if (!requestLocationUpdates()) {
            running.set(false);
            return;
        }

        locationUpdateListenerId = TSEventBus.get().on("locationUpdate", payload -> {
            onLocationUpdateEvent(payload);
        });
        singleLocationListenerId = TSEventBus.get().on("singleLocation", payload -> {
            onSingleLocationEvent(payload);
        });
    }

    /** Stop all SLC tracking, geofences and the stationary alarm. */
    public void stop() {
        // stop() only acts if the provider was running, so a repeated stop does nothing.
        if (!running.compareAndSet(true, false)) return;
        TSLog.logger.info(TSLog.off("SlcLocationProvider"));
        if (locationUpdateListenerId != null) {
            TSEventBus.get().off("locationUpdate", locationUpdateListenerId);
            locationUpdateListenerId = null;
        }
        if (singleLocationListenerId != null) {
            TSEventBus.get().off("singleLocation", singleLocationListenerId);
            singleLocationListenerId = null;
        }
        stopLocationUpdates();
        stopStationaryGeofence();
        stopMovingGeofence();
        cancelStationaryCheck();
        StationaryMonitor.stop(context);
        // Reset location-filtering state so fresh baseline is established on next start.
        LocationMetricsEngine engine = metricsEngine;
        if (engine != null) engine.reset();
        LocationFilter filter = locationFilter;
        if (filter != null) filter.reset();
        // Any queued pending-stationary timeout is removed, so it cannot commit a transition after
        // stop.
        cancelPendingStationary();
        bestLocation = null;
        movingGeofenceCenter = null;
        motionAnchor = null;
        ghostCoordinates.clear();
    }

    public boolean isRunning() { return running.get(); }

    // ──────────────────────────────────────────────────────────────────────────
    // Configuration
    // ──────────────────────────────────────────────────────────────────────────

    /** Apply accuracy / distanceFilter settings from {@link GeoState}. */
    public void configureFromGeoState(GeoState geo) {
        int accuracyAndroid = geo.androidDesiredAccuracy();
        // The requested distance filter is never below 250 m. Example: a configured 50 m becomes
        // 250 m, and 400 m stays 400 m.
        float distance       = Math.max(geo.distanceFilter, DEFAULT_DISTANCE_FILTER);
        setPriority(accuracyAndroid);
        setDistanceFilter(distance);
    }

    public void setPriority(int priority) {
        // Updates are re-registered only when the value changes and the provider is running.
        if (this.priority != priority) {
            this.priority = priority;
            if (running.get()) requestLocationUpdates();
        }
    }

    public void setDistanceFilter(float distanceFilter) {
        if (this.distanceFilter != distanceFilter) {
            this.distanceFilter = distanceFilter;
            if (running.get()) requestLocationUpdates();
        }
    }

    public int   getPriority()       { return priority; }
    public float getDistanceFilter() { return distanceFilter; }

    // ──────────────────────────────────────────────────────────────────────────
    // Motion state change
    // ──────────────────────────────────────────────────────────────────────────

    /**
     * Request a motion-state change. A one-shot high-accuracy fix is requested first;
     * if none is delivered, the last known location is used instead.
     *
     * @param isMoving  {@code true} for moving, {@code false} for stationary.
     * @param persist   Pass through to {@link SlcLocationProcessor}.
     * @param callback  Optional callback; may be {@code null}.
     */
    @SuppressLint("MissingPermission")
    public void requestMotionChange(final boolean isMoving,
            final boolean persist, final TSCallback callback) {

        final PlayServicesClient client = LocationClients.fusedClient(context);
        CancelToken cancelToken = new CancelToken();
        // The one-shot request uses high accuracy and fine granularity, with a time limit of
        // LOCATION_WAIT_MS (30 s).
        RequestChecks.checkPriority(Priority.PRIORITY_HIGH_ACCURACY);
        RequestChecks.checkGranularity(Granularity.GRANULARITY_FINE);
        SingleFixRequest request = new SingleFixRequest(
                0L, Granularity.GRANULARITY_FINE, Priority.PRIORITY_HIGH_ACCURACY, LOCATION_WAIT_MS, false, 0,
                new WorkSource(null), null);

        try {
            PendingTask task = client.getCurrentLocation(request, cancelToken);
            task.addOnSuccessListener(TaskRunners.DEFAULT, result -> {
                onCurrentLocation(isMoving, persist, callback, client, (Location) result);
            });
            task.addOnFailureListener(error -> {
                onCurrentLocationFailure(client, isMoving, persist, callback, error);
            });
        } catch (SecurityException e) {
            TSLog.logger.error(TSLog.error("SlcLocationProvider.requestMotionChange SecurityException: " + e.getMessage()));
            fallbackToLastLocation(client, isMoving, persist, callback);
        }
    }

    /** Success path of the current-location request; a null fix falls back to the last location. */
    public final void onCurrentLocation(boolean isMoving, boolean persist, TSCallback callback,
            LocationClient client, Location location) {
        if (location != null) {
            handleMotionChange(location, isMoving, persist);
            invokeCallback(callback);
            return;
        }
        TSLog.logger.warn(TSLog.warn("SlcLocationProvider.requestMotionChange: getCurrentLocation returned null; falling back to getLastLocation"));
        fallbackToLastLocation(client, isMoving, persist, callback);
    }

    public final void onCurrentLocationFailure(LocationClient client, boolean isMoving, boolean persist,
            TSCallback callback, Exception e) {
        TSLog.logger.warn(TSLog.warn("SlcLocationProvider.requestMotionChange: getCurrentLocation failure: "
                + e.getMessage() + "; falling back to getLastLocation"));
        fallbackToLastLocation(client, isMoving, persist, callback);
    }

    @SuppressLint("MissingPermission")
    public final void fallbackToLastLocation(
            final LocationClient client,
            final boolean isMoving,
            final boolean persist,
            final TSCallback callback) {
        try {
            PendingTask task = ((PlayServicesClient) client).getLastLocation();
            task.addOnSuccessListener(TaskRunners.DEFAULT, result -> {
                onLastLocation(isMoving, persist, callback, (Location) result);
            });
            task.addOnFailureListener(error -> {
                onLastLocationFailure(isMoving, callback, error);
            });
        } catch (SecurityException e) {
            TSLog.logger.error(TSLog.error("SlcLocationProvider.requestMotionChange: getLastLocation SecurityException: " + e.getMessage()));
            // When no location can be obtained, only the isMoving flag changes. No geofences or
            // processor event are produced, and the callback still runs.
            TSConfig.getInstance(context).setIsMoving(isMoving);
            invokeCallback(callback);
        }
    }

    /** A missing or stale last location only updates the isMoving state without an event. */
    public final void onLastLocation(boolean isMoving, boolean persist, TSCallback callback, Location location) {
        if (location != null) {
            long age = System.currentTimeMillis() - location.getTime();
            // Example: a last fix 90 s old is over ONE_MINUTE_MS, so only the flag is updated.
            if (age > ONE_MINUTE_MS) {
                TSLog.logger.warn(TSLog.warn("SlcLocationProvider.requestMotionChange: getLastLocation stale (age="
                        + (age / 1000) + "s); isMoving state updated without event"));
                TSConfig.getInstance(context).setIsMoving(isMoving);
            } else {
                handleMotionChange(location, isMoving, persist);
            }
        } else {
            TSLog.logger.warn(TSLog.warn("SlcLocationProvider.requestMotionChange: no location available; isMoving state updated without event"));
            TSConfig.getInstance(context).setIsMoving(isMoving);
        }
        invokeCallback(callback);
    }

    public final void onLastLocationFailure(boolean isMoving, TSCallback callback, Exception e) {
        TSLog.logger.error(TSLog.error("SlcLocationProvider.requestMotionChange: getLastLocation failure: "
                + e.getMessage()));
        TSConfig.getInstance(context).setIsMoving(isMoving);
        invokeCallback(callback);
    }

    /**
     * Convenience overload that defaults {@code persist} to {@code true}.
     */
    public void requestMotionChange(final boolean isMoving, final TSCallback callback) {
        requestMotionChange(isMoving, true, callback);
    }

    public void maybeRecenterMovingGeofence(Location location) {
        if (location == null) return;
        TSConfig config = TSConfig.getInstance(context);
        if (!config.getIsMoving()) return;
        final Location geoCenter = movingGeofenceCenter;
        if (geoCenter == null) return;
        // Example: with a 250 m distanceFilter, the moving geofence is re-centered once a fix is
        // 125 m or more from its center.
        float threshold = (float) (distanceFilter / 2.0);
        float d = location.distanceTo(geoCenter);
        if (d < threshold) return;
        TSLog.logger.debug(TSLog.notice("SLC passive re-center: d=" + String.format("%.1f", d) + "m > " + String.format("%.0f", threshold) + "m threshold"));
        startMovingGeofence(location);
    }

    public void resumeMotionState(boolean persist) {
        requestMotionChange(TSConfig.getInstance(context).getIsMoving(), persist, null);
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Event handlers
    // ──────────────────────────────────────────────────────────────────────────

    public final void onLocationUpdateEvent(Object payload) {
        if (!(payload instanceof LocationUpdate)) return;
        onLocationUpdate(((LocationUpdate) payload).location);
    }

    public final void onSingleLocationEvent(Object payload) {
        if (!(payload instanceof com.dorbefen.locationmanager.event.SingleLocationResult)) return;
        com.dorbefen.locationmanager.event.SingleLocationResult result =
                (com.dorbefen.locationmanager.event.SingleLocationResult) payload;
        // Results are ignored while stopped and for any action other than 1. Missing keys default
        // to isMoving true and persist false.
        if (!this.running.get() || result.action != 1) return;
        boolean isMoving = result.inputData.values.get("isMoving") instanceof Boolean
                ? (Boolean) result.inputData.values.get("isMoving") : true;
        boolean persist  = result.inputData.values.get("persist")  instanceof Boolean
                ? (Boolean) result.inputData.values.get("persist")  : false;
        // For a moving→stationary transition (isMoving=false), validate location freshness.
        // A stale fix would give the stationary geofence a bad center. Reject it and let
        // the rescheduled stopTimeout alarm retry with a fresh fix.
        if (!isMoving && result.location != null) {
            long age = System.currentTimeMillis() - result.location.getTime();
            if (age > STALE_FIX_MS) {
                TSLog.logger.warn(TSLog.warn(
                        "SLC stationary check: rejecting stale fix (age=" + (age / 1000) +
                        "s > " + (STALE_FIX_MS / 1000) + "s) — rescheduling"));
                scheduleStationaryCheck();
                return;
            }
        }
        // result.location may be null here. handleMotionChange then falls back to bestLocation or
        // movingGeofenceCenter.
        handleMotionChange(result.location, isMoving, persist);
    }

    /** While moving, updates are requested without a distance filter. */
    public final float getEffectiveDistanceFilter() {
        // While moving, a 0 m distance filter delivers every update to the anchor and stationary
        // logic.
        return TSConfig.getInstance(context).getIsMoving() ? 0f : (float) distanceFilter;
    }

    /**
     * Handles a location delivered through the "locationUpdate" event.
     *
     * @param location the new location.
     */
    public final void onLocationUpdate(Location location) {
        if (location == null) return;

        final TSConfig config = TSConfig.getInstance(context);
        final boolean isMoving = config.getIsMoving();

        if (isMoving) {
            // Two distinct cases:
            //
            // (a) pendingStationary == true — waiting on a ghost anchor. A fix with usable
            //     accuracy commits the stationary transition; movement farther than
            //     stationaryRadius from the motion anchor cancels pending and stays moving.
            //
            // (b) pendingStationary == false — normal moving state. Move the anchor and
            //     re-arm the stopTimeout alarm only when displaced farther than stationaryRadius.
            if (pendingStationary) {
                // The comparison is strict. A fix at exactly 150 m is not usable and leaves the
                // state pending.
                if (location.hasAccuracy() && location.getAccuracy() < MAX_ACCURACY_M) {
                    // Usable fix — commit the stationary transition.
                    cancelPendingStationary();
                    TSLog.logger.debug(TSLog.notice(
                            "SlcLocationProvider.onLocationUpdate: pending-stationary resolved" +
                            " hAcc=" + String.format("%.1f", location.getAccuracy()) + "m" +
                            " @ " + location.getLatitude() + "," + location.getLongitude()));
                    handleMotionChange(location, false, true);
                } else {
                    // No usable fix yet. Check if the user has moved away from the anchor by
                    // more than stationaryRadius — if so, cancel pending and stay moving.
                    float sr = config.geo().stationaryRadius;
                    // A stationaryRadius of zero or less falls back to 150 m. Example: a
                    // configured 0 means a fix 160 m from the anchor cancels pending.
                    if (sr <= 0f) sr = DEFAULT_STATIONARY_RADIUS;
                    Location anchor = motionAnchor;
                    // With no anchor, pending can only end through a usable fix, a motion start,
                    // stop(), or the timeout.
                    if (anchor != null && location.distanceTo(anchor) > sr) {
                        cancelPendingStationary();
                        TSLog.logger.debug(TSLog.notice(
                                "SlcLocationProvider.onLocationUpdate: pending-stationary cancelled" +
                                " — movement detected (" +
                                String.format("%.0f", location.distanceTo(anchor)) + "m)"));
                    }
                    // else: stay pending — wait for a usable fix or more movement.
                }
            } else if (motionAnchor == null) {
                // First fix while moving — seed the anchor and arm the stationary timer.
                motionAnchor = location;
                scheduleStationaryCheck();
            } else {
                float sr = config.geo().stationaryRadius;
                float d  = sr > 0f ? sr : DEFAULT_STATIONARY_RADIUS;
                // The anchor and alarm move only on displacement beyond the radius. Small jitter
                // inside it lets the stopTimeout alarm fire.
                if (location.distanceTo(motionAnchor) > d) {
                    // Significant displacement — move the anchor and re-arm the timer.
                    motionAnchor = location;
                    scheduleStationaryCheck();
                }
            }
        } else {
            // Stationary path: re-anchor the stationary geofence to a better fix if one arrives.
            Location geoCenter = stationaryGeofenceCenter;
            // Re-anchoring needs an improvement of more than 1 m. Example: with a center at 40 m,
            // 39.5 m is ignored and 38.9 m re-anchors.
            if (geoCenter != null && location.hasAccuracy()
                    && location.getAccuracy() < MAX_ACCURACY_M
                    && location.getAccuracy() < geoCenter.getAccuracy() - 1f) {
                TSLog.logger.debug(TSLog.notice(
                        "SlcLocationProvider.onLocationUpdate: stationary geofence re-anchored" +
                        " hAcc " + String.format("%.1f", geoCenter.getAccuracy()) + "m → " +
                        String.format("%.1f", location.getAccuracy()) + "m" +
                        " @ " + location.getLatitude() + "," + location.getLongitude()));
                // The old stationary geofence is removed first, which clears
                // stationaryGeofenceCenter. startStationaryGeofence then sets the center again
                // only if the add succeeds.
                stopStationaryGeofence();
                startStationaryGeofence(location);
                if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = location;
                }
            }
        }
    }

    public void onStationaryCheck() {

        final TSConfig config = TSConfig.getInstance(context);
        // The alarm may fire after a transition has already happened. Nothing is enqueued when the
        // state is not moving.
        if (!config.getIsMoving()) return;  // stale alarm — already transitioned

        TSLog.logger.info(TSLog.notice("SLC stationary check — transitioning to stationary"));
        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        values.put("isMoving", Boolean.FALSE);
        values.put("persist", Boolean.TRUE);
        InputData inputData = new InputData(values);
        DataEncoder.encode(inputData);
        // The keys match those read back in onSingleLocationEvent. Action 1 is the only action
        // that handler accepts.
        SingleLocationJob.enqueue(context, 1, inputData);
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Internal — location updates
    // ──────────────────────────────────────────────────────────────────────────

    /**
     * Register continuous location updates delivered to the SLC PendingIntent.
     */
    @SuppressLint("MissingPermission")
    public final boolean requestLocationUpdates() {
        // Any earlier registration on the same PendingIntent is removed first, so re-registering
        // replaces it rather than adding a second one.
        stopLocationUpdates();

        PlayServicesClient client = LocationClients.fusedClient(context);

        LocationRequest request = LocationRequest.b();
        RequestChecks.checkPriority(priority);
        request.a = priority;
        request.l(getEffectiveDistanceFilter());
        request.g(LOCATION_WAIT_MS);
        request.e(FASTEST_INTERVAL_MS);
        request.j(MAX_WAIT_MS);

        try {
            TSLog.logger.info(TSLog.on("SlcLocationProvider " + priorityName(priority) + " df=" + getEffectiveDistanceFilter() + "m"));
            // Updates are delivered to the SlcLocationReceiver broadcast rather than to a
            // callback. They reach this class through the "locationUpdate" event.
            client.requestLocationUpdates(request, getPendingIntent(context));
            return true;
        } catch (SecurityException e) {
            TSLog.logger.error(TSLog.error("SlcLocationProvider.requestLocationUpdates SecurityException: " + e.getMessage()));
            return false;
        }
    }

    public final void stopLocationUpdates() {
        LocationClients.fusedClient(context).removeLocationUpdates(getPendingIntent(context));
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Location filtering
    // ──────────────────────────────────────────────────────────────────────────

    /**
     * Evaluate a location against the SLC accuracy and quality filters.
     *
     * @return {@code true} if the location is accepted; {@code false} to reject.
     */
    public boolean evaluateLocation(Location location) {
        if (location == null) return false;

        LocationMetricsEngine engine = metricsEngine;
        LocationFilter filter = locationFilter;
        // Before start() builds the engine and filter, every non-null fix is accepted without
        // filtering.
        if (engine == null || filter == null) return true;

        // The metrics are computed against bestLocation before that field is updated below. The
        // comparison therefore always uses the previous best fix.
        LocationMetrics metrics = engine.computeFor(location, bestLocation, distanceFilter);

        // Accuracy-circle overlap check: two accuracy circles that don't overlap
        // represent a genuine position change; circles that overlap are explained by
        // noise alone. Requires a valid baseline (bestLocation) to compare against.
        //
        //   Condition A — hierarchical: ratioHierarchy = accMax / accMin >= 10, one
        //     position is overwhelmingly more precise, so it is accepted regardless
        //     of raw distance.
        //   Condition B — externality: raw distance >= sum of both radii (circles are
        //     disjoint or tangent).
        //   REJECT only when: NOT hierarchical AND raw < totalAccuracy.
        if (bestLocation != null
                && metrics.accuracyCurrent > 0f
                && metrics.accuracyPrev > 0f) {

            // raw == 0 means exactly the same coordinates: the point is noise.
            if (metrics.raw == 0.0) {
                TSLog.logger.debug(TSLog.warn(
                        "SLC NOISE (exact duplicate, raw=0): hAcc="
                        + String.format("%.1f", metrics.accuracyCurrent) + "m"));
                return false;
            }

            // Both accuracies are known to be above zero here, so this division never divides by
            // zero.
            double ratioHierarchy =
                    Math.max(metrics.accuracyCurrent, metrics.accuracyPrev)
                    / Math.min(metrics.accuracyCurrent, metrics.accuracyPrev);
            double totalAccuracy = metrics.accuracyCurrent + metrics.accuracyPrev;

            // Example: accuracies of 5 m and 60 m give a ratio of 12, which is at least 10, so the
            // fix passes at any raw distance.
            boolean isHierarchical = ratioHierarchy >= 10.0;
            boolean isExternal     = metrics.raw >= totalAccuracy;

            // Reject only when the fix is neither hierarchical nor external. Example: accuracies
            // of 20 m and 30 m give a ratio of 1.5 and a total of 50 m, so a raw distance of 40 m
            // is noise and one of 55 m is accepted.
            if (!isHierarchical && !isExternal) {
                TSLog.logger.debug(TSLog.warn(
                        "SLC NOISE (overlapping accuracy circles): raw="
                        + String.format("%.1f", metrics.raw)
                        + "m < sumRadii="
                        + String.format("%.1f", totalAccuracy)
                        + "m (hAccs "
                        + String.format("%.1f/%.1f",
                                metrics.accuracyCurrent, metrics.accuracyPrev) + ")"));
                return false;
            }
        }

        // Ghost-coordinate anti-spam: a poor-accuracy position (> MAX_ACCURACY_M) that was
        // already recorded is rejected before the LocationFilter runs.
        String coordKey = location.getLatitude() + "," + location.getLongitude();
        // Only fixes worse than MAX_ACCURACY_M are checked against the ghost list. The same
        // coordinates with a good accuracy always pass this step.
        if (location.getAccuracy() > MAX_ACCURACY_M && ghostCoordinates.contains(coordKey)) {
            TSLog.logger.warn(TSLog.warn("SLC NOISE (ghost coordinate, seen before): "
                    + coordKey + ", hAcc=" + String.format("%.1f", location.getAccuracy()) + "m"));
            return false;
        }

        // Same logic regardless of current motion state.
        LocationFilterResult result = filter.evaluate(metrics);
        if (result.decision == LocationFilterResult.Decision.REJECTED) {
            TSLog.logger.warn(TSLog.warn("SLC REJECTED: " + location + " metrics=" + metrics + " → " + result));
            return false;
        }

        // Accepted — update mutable state.
        if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
            bestLocation = location;
        }
        // A poor-accuracy fix is recorded only after it has been accepted. The second time that
        // exact "lat,lng" key arrives with poor accuracy, it is rejected.
        if (location.getAccuracy() > MAX_ACCURACY_M) {
            // Cap growth: evict oldest entry before adding when at capacity.
            if (ghostCoordinates.size() >= MAX_GHOST_COORDINATES) {
                ghostCoordinates.pollFirst();
            }
            ghostCoordinates.addLast(coordKey);
            TSLog.logger.debug(TSLog.notice(
                    "SLC ghost candidate recorded: " + coordKey
                    + ", hAcc=" + String.format("%.1f", location.getAccuracy()) + "m"));
        }
        return true;
    }

    public final void handleMotionChange(Location location, boolean isMoving, boolean persist) {

        final TSConfig config = TSConfig.getInstance(context);
        // Cancel any pending-stationary timeout if a real motion-start is committing.
        if (isMoving && pendingStationary) {
            cancelPendingStationary();
            TSLog.logger.debug(TSLog.notice("SlcLocationProvider.handleMotionChange: pending-stationary cancelled — motion-start"));
        }

        // For a stationary commit with no location: fall back to the last known position
        // rather than dropping the transition.
        if (location == null) {
            if (!isMoving) {
                // Prefer bestLocation; fall back to movingGeofenceCenter.
                Location fallback = bestLocation != null ? bestLocation : movingGeofenceCenter;
                if (fallback != null) {
                    TSLog.logger.debug(TSLog.notice("SlcLocationProvider.handleMotionChange: no fresh fix; " +
                        "using last known position (age=" + ((System.currentTimeMillis() - fallback.getTime()) / 1000) + "s) for stationary transition"));
                    location = fallback;
                }
            }
            // Still null: defer the transition.
            if (location == null) {
                TSLog.logger.warn(TSLog.warn("SlcLocationProvider.handleMotionChange: no location; transition deferred"));
                return;
            }
        }

        // A stationary commit onto a previously-seen ghost coordinate waits for a better fix.
        if (!isMoving && isGhostLocation(location)) {
            // The guard keeps a repeated ghost commit from restarting the 30 s timeout. The first
            // timeout stays in force.
            if (!pendingStationary) {
                pendingStationary = true;
                startPendingStationary(persist);
                TSLog.logger.debug(TSLog.notice("SlcLocationProvider.handleMotionChange: " +
                    "ghost anchor detected hAcc=" + String.format("%.1f", location.getAccuracy()) +
                    "m — entering pending-stationary (awaiting GPS fix)"));
            }
            return;
        }

        // Mirror the motion state into the config.
        config.setIsMoving(isMoving);

        // Re-register location updates for the new motion state.
        if (isRunning()) {
            requestLocationUpdates();
        }

        // Reset motion windows so stale observations from the previous phase don't influence this one.
        if (metricsEngine != null) metricsEngine.onMotionChange(isMoving);
        if (locationFilter != null) locationFilter.onMotionChange(isMoving);

        // The processor always receives a non-null location at this point. The null case either
        // took a fallback or returned above.
        SlcLocationProcessor.process(context, location, 0, persist);

        // Ghost coordinates never become the best location.
        if (!isGhostLocation(location)) {
            bestLocation = location;
        }
        // A request answered after stop() arms no geofence, alarm or monitor.
        if (!isRunning()) return;
        // Order matters here. The stationary geofence is removed before the moving one is added,
        // and the reverse holds on a stationary commit. The stopTimeout alarm is armed only while
        // moving.
        if (isMoving) {
            stopStationaryGeofence();
            startMovingGeofence(location);
            motionAnchor = location;
            scheduleStationaryCheck();
            StationaryMonitor.stop(context);
        } else {
            startStationaryGeofence(location);
            stopMovingGeofence();
            motionAnchor      = null;
            movingGeofenceCenter    = null;
            cancelStationaryCheck();
            StationaryMonitor.start(context);
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Internal — geofences
    // ──────────────────────────────────────────────────────────────────────────

    /**
     * Create a "moving" exit geofence centered at {@code location} with a radius of
     * distanceFilter.
     */
    @SuppressLint("MissingPermission")
    public void startMovingGeofence(Location location) {
        if (location == null) return;
        movingGeofenceCenter = location;
        TSLog.logger.debug(TSLog.on(
                "SLC moving geofence @ " + location.getLatitude() + "," +
                        location.getLongitude() + " radius=" + distanceFilter + "m"));
        GeofenceBuilder builder = new GeofenceBuilder();
        builder.requestId = MOVING_GEOFENCE_ID;
        // The moving exit geofence uses distanceFilter as its radius, for example 250 m by
        // default.
        builder.setCircularRegion(location.getLatitude(), location.getLongitude(), distanceFilter);
        builder.setExpirationDuration(-1L);  // never expires
        builder.transitionTypes = 2;  // exit
        GeofenceRegion geofence = builder.build();
        ArrayList<GeofenceRegion> geofences = new ArrayList<>();
        geofences.add(geofence);
        ArgumentChecks.check("No geofence has been added to this request.", !geofences.isEmpty());
        GeofenceRequest request = new GeofenceRequest(0, null, new ArrayList<>(geofences));
        PlayServicesClient client = LocationClients.geofencingClient(context.getApplicationContext());
        try {
            // Replace any existing moving geofence.
            client.removeGeofences(getMovingGeofencePendingIntent(context));
            client.addGeofences(request, getMovingGeofencePendingIntent(context));
        } catch (SecurityException e) {
            TSLog.logger.error(TSLog.error("SlcLocationProvider.startMovingGeofence SecurityException: " + e.getMessage()));
        }
    }

    /** Create a "stationary" exit geofence centered at {@code location}. */
    @SuppressLint("MissingPermission")
    public final void startStationaryGeofence(Location location) {
        float stationaryRadius = TSConfig.getInstance(context).geo().stationaryRadius;
        float radius = stationaryRadius > 0 ? stationaryRadius : DEFAULT_STATIONARY_RADIUS;
        TSLog.logger.debug(TSLog.on(
                "SLC stationary geofence @ " + location.getLatitude() + "," +
                        location.getLongitude() + " radius=" + radius + "m"));

        GeofenceBuilder builder = new GeofenceBuilder();
        builder.requestId = STATIONARY_GEOFENCE_ID;
        builder.setCircularRegion(location.getLatitude(), location.getLongitude(), radius);
        builder.setExpirationDuration(-1L);  // never expires
        builder.transitionTypes = 2;  // exit
        GeofenceRegion geofence = builder.build();
        ArrayList<GeofenceRegion> geofences = new ArrayList<>();
        geofences.add(geofence);
        ArgumentChecks.check("No geofence has been added to this request.", !geofences.isEmpty());
        GeofenceRequest request = new GeofenceRequest(0, null, new ArrayList<>(geofences));
        PlayServicesClient client = LocationClients.geofencingClient(context.getApplicationContext());
        try {
            client.removeGeofences(getStationaryGeofencePendingIntent(context));
            client.addGeofences(request, getStationaryGeofencePendingIntent(context));
            // The center is recorded only after a successful add. A SecurityException leaves it
            // unchanged.
            stationaryGeofenceCenter = location;
        } catch (SecurityException e) {
            TSLog.logger.error(TSLog.error("SlcLocationProvider.startStationaryGeofence SecurityException: " + e.getMessage()));
        }
    }

    public void stopMovingGeofence() {
        TSLog.logger.debug(TSLog.off("SLC moving geofence"));
        LocationClients.geofencingClient(context.getApplicationContext())
                .removeGeofences(getMovingGeofencePendingIntent(context));
    }

    public final void stopStationaryGeofence() {
        TSLog.logger.debug(TSLog.off("SLC stationary geofence"));
        LocationClients.geofencingClient(context.getApplicationContext())
                .removeGeofences(getStationaryGeofencePendingIntent(context));
        // Clearing the center stops onLocationUpdate from re-anchoring after removal.
        stationaryGeofenceCenter = null;
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Internal — stationary alarm
    // ──────────────────────────────────────────────────────────────────────────

    /**
     * Cancel and, when stopTimeout is enabled, re-schedule the one-shot stopTimeout alarm.
     */
    public final void scheduleStationaryCheck() {
        final TSScheduleManager sm = TSScheduleManager.getInstance(context);
        // The alarm is cancelled first, so a disabled stopTimeout also clears any earlier alarm.
        sm.cancelOneShot(ACTION_STATIONARY_CHECK);
        final long stopTimeoutMinutes = TSConfig.getInstance(context).geo().stopTimeout;
        // stopTimeout <= 0 disables the timer-driven stationary transition.
        if (stopTimeoutMinutes <= 0) {
            return;
        }
        // Clamp to MIN_STOP_TIMEOUT_MINUTES.
        final long effectiveTimeout = Math.max(stopTimeoutMinutes, MIN_STOP_TIMEOUT_MINUTES);
        sm.oneShot(ACTION_STATIONARY_CHECK, effectiveTimeout * ONE_MINUTE_MS, true);
    }

    public final void cancelStationaryCheck() {
        TSScheduleManager.getInstance(context).cancelOneShot(ACTION_STATIONARY_CHECK);
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Internal — pending stationary (ghost anchor waiting for a better fix)
    // ──────────────────────────────────────────────────────────────────────────

    /**
     * Enter pending-stationary state: waits for a better fix before committing to the
     * stationary transition, committing anyway after {@link #PENDING_STATIONARY_TIMEOUT_MS}.
     */
    public final void startPendingStationary(boolean persist) {
        // The existing timeout is cancelled first, so only one pending runnable is ever posted.
        cancelPendingStationary();  // reset any existing timeout
        pendingStationary = true;
        // The runnable re-checks pendingStationary when it fires. If the state was cleared without
        // removing the callback, it does nothing.
        pendingStationaryTimeout = () -> {
            if (!pendingStationary) return;
            pendingStationary = false;
            pendingStationaryTimeout = null;
            // The fallback prefers bestLocation, then movingGeofenceCenter. If both are null,
            // handleMotionChange defers the transition and nothing is committed.
            Location fallback = bestLocation != null ? bestLocation : movingGeofenceCenter;
            TSLog.logger.warn(TSLog.warn("SlcLocationProvider: pending-stationary timeout — committing with " +
                (fallback != null ? "fallback hAcc=" + String.format("%.1f", fallback.getAccuracy()) +
                    "m (age=" + ((System.currentTimeMillis() - fallback.getTime()) / 1000) + "s)" : "no location (null-guard will handle)")));
            // This runs on the main looper through handler. It calls handleMotionChange with
            // isMoving false, which may enter pending-stationary again if the fallback is itself a
            // ghost.
            handleMotionChange(fallback, false, persist);
        };
        handler.postDelayed(pendingStationaryTimeout, PENDING_STATIONARY_TIMEOUT_MS);
    }

    /** Cancel the pending-stationary state without committing. */
    public final void cancelPendingStationary() {
        pendingStationary = false;
        if (pendingStationaryTimeout != null) {
            handler.removeCallbacks(pendingStationaryTimeout);
            pendingStationaryTimeout = null;
        }
    }

    /** Returns true if a poor-accuracy location is in {@link #ghostCoordinates}. */
    public final boolean isGhostLocation(Location location) {
        // A fix with no accuracy, or with accuracy at or below MAX_ACCURACY_M, is never a ghost,
        // even if its coordinates are in the list.
        if (!location.hasAccuracy() || location.getAccuracy() <= MAX_ACCURACY_M) return false;
        // The key is built the same way as in evaluateLocation. Both must match exactly for the
        // contains lookup to hit.
        String key = location.getLatitude() + "," + location.getLongitude();
        return ghostCoordinates.contains(key);
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Utilities
    // ──────────────────────────────────────────────────────────────────────────

    public static void invokeCallback(TSCallback callback) {
        if (callback == null) return;
        // Callbacks always run on the UI handler, whichever thread completes the request.
        BackgroundGeolocation.getUiHandler().post(callback::onSuccess);
    }

    // ──────────────────────────────────────────────────────────────────────────
    // PendingIntent helpers
    // ──────────────────────────────────────────────────────────────────────────

    public static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, SlcLocationReceiver.class);
        // Each PendingIntent has a distinct data URI and request code, so the three do not replace
        // one another under FLAG_UPDATE_CURRENT.
        intent.setData(Uri.parse("tslocationmanager://location/slc"));
        return PendingIntent.getBroadcast(
                context, PENDING_REQUEST_CODE, intent,
                Util.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static PendingIntent getStationaryGeofencePendingIntent(Context context) {
        Intent intent = new Intent(context, SlcLocationReceiver.class);
        intent.setData(Uri.parse("tslocationmanager://location/slc-stationary"));
        return PendingIntent.getBroadcast(
                context, STATIONARY_REQUEST_CODE, intent,
                Util.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static PendingIntent getMovingGeofencePendingIntent(Context context) {
        Intent intent = new Intent(context, SlcLocationReceiver.class);
        intent.setData(Uri.parse("tslocationmanager://location/slc-moving"));
        return PendingIntent.getBroadcast(
                context, MOVING_REQUEST_CODE, intent,
                Util.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static String priorityName(int priority) {
        switch (priority) {
            case Priority.PRIORITY_HIGH_ACCURACY:           return "HIGH_ACCURACY";
            case Priority.PRIORITY_BALANCED_POWER_ACCURACY: return "BALANCED";
            case Priority.PRIORITY_LOW_POWER:               return "LOW_POWER";
            case Priority.PRIORITY_PASSIVE:                 return "NO_POWER";
            default:                            return "UNKNOWN(" + priority + ")";
        }
    }
}
