/*
 * Declares the contract for the SDK's state: user and device identity and aliases, goals, tracking
 * blocklist items, foreground and background timestamps, event-transmit timing, and calls that
 * fetch attribution, post events and send requests. Methods that take a Continuation and return
 * Object follow Kotlin's suspending-call shape, where the returned Object is either the result or
 * a suspension marker and the caller resumes through the continuation. DefaultImpls supplies the
 * default-argument forms of three methods, filling any omitted value before delegating to the
 * receiver.
 */
package co.ab180.jalvato.internal;

import co.ab180.jalvato.common.JalvatoTrackingBlocklist;

import co.ab180.jalvato.internal.entity.Goal;
import co.ab180.jalvato.internal.entity.StoredState;

import kotlin.Pair;

import kotlin.coroutines.Continuation;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public interface SdkStateStore {

    Object init(Continuation continuation);

    /**
     * Takes a nullable Boolean, so null is a third state besides true and false; the
     * default-argument form passes null.
     */
    boolean firstOpen(Boolean isOpenByNotification);

    String getUserId();

    Object saveGoal(Goal goal, Continuation continuation);

    Object refreshState(Continuation continuation);

    StoredState getDeviceInfo() throws Throwable;

    Object getSdkInfo(Continuation continuation) throws Throwable;

    void blockTrackingItem(JalvatoTrackingBlocklist trackingItem);

    void allowTrackingItem(JalvatoTrackingBlocklist trackingItem);

    void refreshAdIdInfo();

    void setUserID(String userId);

    void setUserEmail(String userEmail);

    void setUserPhone(String userPhone);

    void clearUser();

    void setUserAlias(String aliasKey, String aliasValue);

    void clearUserAlias();

    void clearUserAttributes();

    void setDeviceAlias(String aliasKey, String aliasValue);

    void clearDeviceAlias();

    void removeDeviceAlias(String aliasKey);

    Object fetchAttribution(String deviceUUID, String key, Continuation continuation);

    Object postEvent(String deviceUUID, Map<String, ? extends Object> payload, Continuation continuation);

    /**
     * Takes the current time from the caller; updateEventTransmitIntervalTimestamp's
     * default-argument form reads it from System.currentTimeMillis().
     */
    boolean isEventTransmitDue(long now);

    long updateEventTransmitIntervalTimestamp(long now);

    Object runInTransaction(Function1 transaction, Continuation continuation);

    void setLastForegroundTime(long lastForegroundTime);

    long updateBackgroundedTimestamp(long now);

    void putValue(String key, Object value);

    Object saveEntries(List<Pair> items, Continuation continuation);

    Object sendRequest(String data, Continuation continuation) throws Exception;

    /**
     * Static bridges for calls that omit arguments: bit 1 of defArgs marks the first argument as
     * omitted, and a non-null marker is rejected with UnsupportedOperationException before any
     * delegation.
     */
    final class DefaultImpls {
        public static long updateBackgroundedTimestamp(co.ab180.jalvato.internal.SdkStateStore receiver, long timestamp, int defArgs, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateBackgroundedTimestamp");
            }
            // Example: defArgs 1 with timestamp 0 delegates System.currentTimeMillis(); defArgs 0
            // delegates 0 unchanged.
            return receiver.updateBackgroundedTimestamp((defArgs & 1) != 0 ? System.currentTimeMillis() : timestamp);
        }

        public static boolean firstOpen(co.ab180.jalvato.internal.SdkStateStore receiver, Boolean isOpenByNotification, int defArgs, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: firstOpen");
            }
            // With bit 1 set the flag becomes null rather than false.
            return receiver.firstOpen((defArgs & 1) != 0 ? null : isOpenByNotification);
        }

        public static long updateEventTransmitIntervalTimestamp(co.ab180.jalvato.internal.SdkStateStore receiver, long timestamp, int defArgs, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateEventTransmitIntervalTimestamp");
            }
            // Same rule as updateBackgroundedTimestamp: the clock is read only when bit 1 is set.
            return receiver.updateEventTransmitIntervalTimestamp((defArgs & 1) != 0 ? System.currentTimeMillis() : timestamp);
        }
    }
}
