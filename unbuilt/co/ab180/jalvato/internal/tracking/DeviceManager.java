/*
 * Device-level operations: allowing or blocking tracked items, setting and removing device aliases
 * by key, and fetching identifiers through callbacks.
 */
package co.ab180.jalvato.internal.tracking;

import co.ab180.jalvato.common.JalvatoTrackingBlocklist;
import co.ab180.jalvato.common.OnFailure;
import co.ab180.jalvato.common.OnSuccess;

public interface DeviceManager {
    void allowTrackingItem(JalvatoTrackingBlocklist jalvatoTrackingBlocklist);

    void blockTrackingItem(JalvatoTrackingBlocklist jalvatoTrackingBlocklist);

    void clearDeviceAlias();

    /**
     * The identifier can only arrive through onSuccess, since the return type is boolean.
     */
    boolean fetchJalvatoGeneratedUUID(OnSuccess<String> onSuccess, OnFailure onFailure);

    boolean fetchDeviceUUID(OnSuccess<String> onSuccess, OnFailure onFailure);

    void removeDeviceAlias(String key);

    void setDeviceAlias(String key, String value);
}
