/*
 * Registers eight facades built for one tag when initialized and unregisters them all on release.
 * Typed getters read the module's component map by fixed keys and cast the entry to the expected
 * interface, returning null when the entry is null or of another type. The uninstall checker sits
 * in a field instead of the map, so its getter returns the same object before initialize and after
 * release.
 */
package co.ab180.jalvato.internal.tracking;

import co.ab180.jalvato.internal.component.ComponentModule;

public final class TrackingComponents extends ComponentModule {
    /**
     * Created once with the module and returned by every call to getUninstallChecker.
     */
    private final DefaultUninstallChecker checker = new DefaultUninstallChecker();

    @Override
    public void initialize(String tag) {
        // Every facade receives the same tag, so they all resolve their dependencies from the same
        // qualifier.
        register(new TrackingFacade(tag), new UserFacade(tag), new DeviceFacade(tag), new UserAttributesFacade(tag),
                new PushTokenRegistrar(tag), new InAppEventTrackerImpl(tag), new LinkEventFacade(tag), new DeeplinkFacade(tag));
    }

    @Override
    public void release() {
        unregisterAll();
    }

    public final DeeplinkHandler getDeeplinkHandler() {
        Object obj = ComponentModule.getComponents(this).get("b");
        // The instanceof check turns a missing or mismatched entry into null instead of a
        // ClassCastException, so callers of each getter must handle null.
        if (!(obj instanceof DeeplinkHandler)) {
            obj = null;
        }
        return (DeeplinkHandler) obj;
    }

    public final DeviceManager getDeviceManager() {
        Object obj = ComponentModule.getComponents(this).get("c");
        if (!(obj instanceof DeviceManager)) {
            obj = null;
        }
        return (DeviceManager) obj;
    }

    public final EventTracking getInAppEventTracker() {
        Object obj = ComponentModule.getComponents(this).get("d");
        if (!(obj instanceof EventTracking)) {
            obj = null;
        }
        return (EventTracking) obj;
    }

    public final LinkEventTracker getLinkEventTracker() {
        Object obj = ComponentModule.getComponents(this).get("f");
        if (!(obj instanceof LinkEventTracker)) {
            obj = null;
        }
        return (LinkEventTracker) obj;
    }

    public final PushTokenHandler getPushTokenHandler() {
        Object obj = ComponentModule.getComponents(this).get("r");
        if (!(obj instanceof PushTokenHandler)) {
            obj = null;
        }
        return (PushTokenHandler) obj;
    }

    public final TrackingController getTrackingController() {
        Object obj = ComponentModule.getComponents(this).get("a");
        if (!(obj instanceof TrackingController)) {
            obj = null;
        }
        return (TrackingController) obj;
    }

    public final UserAttributes getUserAttributes() {
        Object obj = ComponentModule.getComponents(this).get("t");
        if (!(obj instanceof UserAttributes)) {
            obj = null;
        }
        return (UserAttributes) obj;
    }

    public final UninstallTrackingChecker getUninstallChecker() {
        return this.checker;
    }

    public final UserHandler getUserHandler() {
        Object obj = ComponentModule.getComponents(this).get("s");
        if (!(obj instanceof UserHandler)) {
            obj = null;
        }
        return (UserHandler) obj;
    }
}
