/*
 * Builds heatmap tile overlays and routes map-object callbacks through one shared lookup map.
 * addHeatmaps turns each incoming item into a HeatmapBuilder through Converter and checks its
 * data. It copies the builder's settings into HeatmapOptions, adds a kernel derived from the
 * radius, and asks client for an overlay. The u_2 built from the options and the overlay is stored
 * under the heatmap id. Each listener override looks up the MapObject in the same map, casts the
 * value to ObjectCollection and forwards the event to one of that collection's delegates, doing
 * nothing when no entry exists.
 */
package app.maps.registry

import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import binder.BinderProxy
import convert.Converter
import heatmap.HeatmapBuilder
import heatmap.HeatmapOptions
import holders.Holder
import io.flutter.plugins.googlemaps.m0_2
import io.flutter.plugins.googlemaps.u_2
import kernel.KernelMath
import listeners.CameraListener
import listeners.ClickListener
import listeners.InfoWindowListener
import listeners.TileListener
import objects.MapException
import objects.MapObject
import objects.ProviderFactory
import objects.ProviderOptions
import remote.MapApi
import state.MapsCallbackState
import tasks.PostRunnable

/**
 * Keeps heatmap tile overlays and forwards map object events to the
 * collection that owns each object.
 */
class HeatmapController : ClickListener, InfoWindowListener, TileListener, CameraListener {
    /** Heatmap controllers by heatmap id, and object collections by map object. */
    val entries: HashMap<Any, Any>
    var client: MapsCallbackState? = null

    constructor() {
        entries = HashMap()
    }

    /**
     * The PostRunnable is queued on the main looper, so it runs on the main thread only after this
     * constructor has returned.
     */
    constructor(client: MapsCallbackState) {
        entries = HashMap()
        this.client = client
        Handler(Looper.getMainLooper()).post(PostRunnable(10, this))
    }

    fun addHeatmaps(heatmapsToAdd: List<*>) {
        for (heatmapToAdd in heatmapsToAdd) {
            val wrapper = Holder(7)
            // interpretHeatmap fills the holder with the builder and returns the id used as the
            // entries key.
            val heatmapId = Converter.interpretHeatmap(heatmapToAdd as m0_2, wrapper)
            val builder = wrapper.value as HeatmapBuilder
            val data = builder.data
            // Throwing here stops the loop, so heatmaps earlier in the list stay added while later
            // ones are skipped.
            if (data == null || data.isEmpty()) {
                throw IllegalArgumentException("No input data: you must use either .data or .weightedData before building.")
            }
            val options = HeatmapOptions()
            options.data = builder.data!!
            val radius = builder.radius
            options.radius = radius
            options.gradient = builder.gradient
            options.opacity = builder.opacity
            options.maxIntensity = builder.maxIntensity
            // The first argument is a third of the radius; for example, radius 30 gives 10.0 and
            // 30.
            options.kernel = KernelMath.generateKernel(radius / 3.0, radius)
            // Both apply calls read the values assigned just above, so they must stay after those
            // assignments.
            options.applyGradient(options.gradient)
            options.applyWeightedData(options.data)
            val providerOptions = ProviderOptions()
            // The factory receives providerOptions itself together with the heatmap options.
            providerOptions.providerFactory = ProviderFactory(providerOptions, options)
            // client is null when the no-argument constructor was used, and then this throws
            // NullPointerException.
            val overlay = client!!.addOverlay(providerOptions)
            val controller = u_2(options, overlay)
            entries[heatmapId] = controller
        }
    }

    fun removeHeatmap(heatmap: Any) {
        // The map is updated only when pendingItems actually held the object, so repeating the
        // call for the same object changes nothing further.
        val controller = entries.get(heatmap) as ObjectCollection?
        if (controller != null && controller.pendingItems.remove(heatmap)) {
            controller.cache.map.remove(heatmap)
            removeFromMap(heatmap)
        }
    }

    override fun onInfoWindow(heatmap: MapObject): Boolean {
        // Returns false when the object has no collection or the collection has no tileProvider.
        val controller = entries.get(heatmap) as ObjectCollection?
        return if (controller != null) controller.tileProvider?.onInfoWindow(heatmap) ?: false else false
    }

    /**
     * The tile callbacks go to the collection's cameraListener; objects without an entry are
     * ignored.
     */
    override fun onTileStart(heatmap: MapObject) {
        val controller = entries[heatmap] as ObjectCollection?
        if (controller != null) {
            controller.cameraListener?.j(heatmap)
        }
    }

    override fun onTileUpdate(heatmap: MapObject) {
        val controller = entries[heatmap] as ObjectCollection?
        if (controller != null) {
            controller.cameraListener?.r(heatmap)
        }
    }

    override fun onTileEnd(heatmap: MapObject) {
        val controller = entries[heatmap] as ObjectCollection?
        if (controller != null) {
            controller.cameraListener?.w(heatmap)
        }
    }

    /**
     * Clicks go to the collection's renderer, and camera events to its infoWindowAdapter.
     */
    override fun onClick(heatmap: MapObject) {
        val controller = entries[heatmap] as ObjectCollection?
        if (controller != null) {
            controller.renderer?.onClick(heatmap)
        }
    }

    override fun onCameraEvent(heatmap: MapObject) {
        val controller = entries[heatmap] as ObjectCollection?
        if (controller != null) {
            controller.infoWindowAdapter?.onCameraEvent(heatmap)
        }
    }

    companion object {
        /** Removes the object from the map through its remote delegate (transaction code 1). */
        @JvmStatic
        fun removeFromMap(mapObject: Any) {
            // A value that is not a MapObject throws ClassCastException before any remote call.
            val marker = mapObject as MapObject
            try {
                val proxy: BinderProxy = marker.delegate as MapApi
                proxy.transact(1, proxy.obtainData())
            } catch (e: RemoteException) {
                // The remote failure is rethrown wrapped, so callers see MapException rather than
                // RemoteException.
                throw MapException(e)
            }
        }
    }

}
