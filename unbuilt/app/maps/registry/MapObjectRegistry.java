/*
 * Holds map object handles, listeners and a set of pending items tied to a RegistryCache.
 * clearPending releases each pending item through RegistryCache, removes it from the cache's
 * entries, and then empties the set.
 */
package app.maps.registry;

import io.flutter.plugins.googlemaps.l;

import java.util.LinkedHashSet;

import app.maps.objects.InfoWindowSource;
import app.maps.objects.MapRenderer;
import app.maps.objects.TileSource;

public final class MapObjectRegistry {
    public InfoWindowSource infoWindowAdapter;
    public l cameraListener;
    /**
     * LinkedHashSet keeps insertion order, so clearPending releases items in the order they were
     * added.
     */
    public final LinkedHashSet pendingItems;
    public final RegistryCache parentCache;
    public TileSource tileProvider;
    public MapRenderer renderer;

    public MapObjectRegistry(RegistryCache parentCache) {
        this.parentCache = parentCache;
        // cache and parentCache refer to the same object.
        this.cache = parentCache;
        this.pendingItems = new LinkedHashSet();
    }

    public final void clearPending() {
        for (Object item : this.pendingItems) {
            RegistryCache.release(item);
            this.cache.entries.remove(item);
        }
        // The set is cleared after the loop rather than during it, because removing from the set
        // while iterating it would throw ConcurrentModificationException.
        this.pendingItems.clear();
    }

    public final RegistryCache cache;
}
