/*
 * Treats a message as an uninstall-tracking notification when the result of its b() call contains
 * the key "jalvato-uninstall-tracking".
 */
package co.ab180.jalvato.internal.tracking;

import r6.u_2;

public final class DefaultUninstallChecker implements UninstallTrackingChecker {
    @Override
    public boolean isUninstallTrackingNotification(u_2 message) {
        return message.b().containsKey("jalvato-uninstall-tracking");
    }
}
