/*
 * Decides whether an incoming message is an uninstall-tracking notification.
 */
package co.ab180.jalvato.internal.tracking;

import r6.u_2;

public interface UninstallTrackingChecker {
    boolean isUninstallTrackingNotification(u_2 message);
}
