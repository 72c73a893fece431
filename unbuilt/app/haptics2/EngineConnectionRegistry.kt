/*
 * Keeps the state that joins one engine to its plugins, its activity and a named set of haptic
 * effects, and each constructor fills the shared fields for one of two uses. With the Engine
 * constructor, addPlugin registers plugins by class and hands each the one binding built there.
 * attachToActivity wires both platform-view controllers to the activity and tells every
 * activity-aware plugin. detachFromActivity and clearActivityState undo that wiring, and attach
 * cannot run again until they do. With the HapticDevice constructor, getPluginByName turns a
 * case-insensitive effect name into a VibrationController through a fixed table of factories,
 * optionally caching each result.
 */
package app.haptics2

import android.content.Context
import android.os.Trace
import android.util.Log
import androidx.lifecycle.w_2
import app.jalvato.HapticFunction
import app.assets.AssetResolver
import app.bridge2.PluginHandler
import app.cas.CasHelper
import app.hapticdevice.HapticDevice
import app.haptics.HapticEffectFactory
import app.haptics.HapticEffectFactory2
import app.haptics.HapticPatterns
import app.haptics.HapticPresetBuilder
import app.haptics.HapticPresetFunction
import app.haptics.HapticPresets
import app.haptics.HapticSequenceFactory
import app.haptics3.VibrationController
import app.hapticsengine.HapticEngine
import app.host.HostActivity
import app.loader.ResourceLoader
import app.platformchannel.PlatformViewsChannel
import app.platformchannel.PlatformViewsLink
import app.tracesupport.TraceUtil
import app.tracing.TraceScope
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.plugin.platform.s_2
import io.flutter.plugin.platform.t_2
import io.flutter.plugins.googlemaps.p_2
import io.flutter.plugins.imagepicker.c_2

class EngineConnectionRegistry {
    /**
     * True makes getPluginByName cache what it builds and makes the next attachToActivity use the
     * config-change reattach callback. The first constructor sets it true, the second sets it
     * false.
     */
    @JvmField
    var firstAttach: Boolean

    /**
     * The first constructor stores the HapticDevice passed to each factory here. The second stores
     * a HashMap of plugins keyed by class, which addPlugin relies on.
     */
    @JvmField
    val haptics: Any

    /**
     * The second constructor uses this for ActivityAware plugins keyed by class. The first uses it
     * as getPluginByName's cache, keyed by lowercased effect name.
     */
    @JvmField
    val activityAwarePlugins: HashMap<Any?, Any?>

    /**
     * Holds the Engine in the second constructor. attachToActivity and clearActivityState cast it
     * to Engine, and addPlugin prints it in its duplicate warning.
     */
    @JvmField
    val viewsController: Any

    /**
     * Holds the FlutterPluginBinding that addPlugin gives to every plugin in onAttachedToEngine,
     * or a p_2 built from the engine in the first constructor.
     */
    @JvmField
    val pluginBinding: Any

    /**
     * Any non-null value counts as attached for isAttachedToActivity. attachToActivity stores the
     * activity here and clearActivityState resets it to null.
     */
    @JvmField
    var activityBinding: Any? = null

    // Effect factories keyed by lowercased name; holds the activity plugin binding once attached.
    @JvmField
    var lookupFactories: Any? = null

    /**
     * Builds the name-to-factory table for getPluginByName and turns caching on by setting
     * firstAttach. Because activityBinding is set to a non-null PluginHandler here,
     * isAttachedToActivity reports true from the start.
     */
    constructor(haptics: HapticDevice, handler: c_2?, engine: HapticEngine) {
        this.haptics = haptics
        this.firstAttach = true
        this.activityAwarePlugins = LinkedHashMap()
        this.viewsController = CasHelper(engine)
        this.pluginBinding = p_2(engine)
        this.activityBinding = PluginHandler(26, handler)

        // mapOf keeps only the last entry for a repeated key, and mapKeys keeps only the last of
        // any keys that lowercase to the same string. Every key is stored lowercased, so
        // "SystemImpactLight" becomes "systemimpactlight" and is found whatever case the caller
        // uses.
        this.lookupFactories = mapOf<String, (HapticDevice) -> VibrationController?>(
            "SystemImpactLight" to HapticFunction(18),
            "SystemImpactMedium" to HapticFunction(26),
            "SystemImpactHeavy" to HapticFunction(28),
            "SystemImpactSoft" to HapticPatterns(0),
            "SystemImpactRigid" to HapticPatterns(6),
            "SystemNotificationSuccess" to HapticPatterns(18),
            "SystemNotificationWarning" to HapticPresetBuilder(0),
            "SystemNotificationError" to HapticPresetBuilder(12),
            "SystemSelection" to HapticPresetBuilder(24),

            "SystemEffectClick" to HapticEffectFactory2(this, 28),
            "SystemEffectDoubleClick" to HapticEffectFactory2(this, 11),
            "SystemEffectTick" to HapticEffectFactory2(this, 29),
            "SystemEffectHeavyClick" to HapticSequenceFactory(this, 0),

            "SystemPrimitiveClick" to HapticSequenceFactory(this, 1),
            "SystemPrimitiveThud" to HapticSequenceFactory(this, 2),
            "SystemPrimitiveSpin" to HapticSequenceFactory(this, 3),
            "SystemPrimitiveQuickRise" to HapticSequenceFactory(this, 4),
            "SystemPrimitiveSlowRise" to HapticSequenceFactory(this, 5),
            "SystemPrimitiveQuickFall" to HapticSequenceFactory(this, 6),
            "SystemPrimitiveTick" to HapticEffectFactory2(this, 0),
            "SystemPrimitiveLowTick" to HapticEffectFactory2(this, 1),

            "SystemLongPress" to HapticEffectFactory2(this, 2),
            "SystemVirtualKey" to HapticEffectFactory2(this, 3),
            "SystemKeyboardTap" to HapticEffectFactory2(this, 4),
            "SystemClockTick" to HapticEffectFactory2(this, 5),
            "SystemCalendarDate" to HapticEffectFactory2(this, 6),
            "SystemContextClick" to HapticEffectFactory2(this, 7),
            "SystemKeyboardPress" to HapticEffectFactory2(this, 8),
            "SystemKeyboardRelease" to HapticEffectFactory2(this, 9),
            "SystemVirtualKeyRelease" to HapticEffectFactory2(this, 10),
            "SystemTextHandleMove" to HapticEffectFactory2(this, 12),

            "SystemDragCrossing" to HapticEffectFactory2(this, 13),
            "SystemGestureStart" to HapticEffectFactory2(this, 14),
            "SystemGestureEnd" to HapticEffectFactory2(this, 15),
            "SystemEdgeSqueeze" to HapticEffectFactory2(this, 16),
            "SystemEdgeRelease" to HapticEffectFactory2(this, 17),
            "SystemConfirm" to HapticEffectFactory2(this, 18),
            "SystemRelease" to HapticEffectFactory2(this, 19),
            "SystemScrollTick" to HapticEffectFactory2(this, 20),
            "SystemScrollItemFocus" to HapticEffectFactory2(this, 21),
            "SystemScrollLimit" to HapticEffectFactory2(this, 22),

            "SystemToggleOn" to HapticEffectFactory2(this, 23),
            "SystemToggleOff" to HapticEffectFactory2(this, 24),
            "SystemDragStart" to HapticEffectFactory2(this, 25),
            "SystemSegmentTick" to HapticEffectFactory2(this, 26),
            "SystemSegmentFrequentTick" to HapticEffectFactory2(this, 27),

            "Afterglow" to HapticPatterns(1),
            "Aftershock" to HapticPatterns(2),
            "Alarm" to HapticPatterns(3),

            "Anvil" to HapticPatterns(5),

            "Applause" to HapticPatterns(7),
            "Ascent" to HapticPatterns(8),
            "BalloonPop" to HapticPatterns(9),
            "Barrage" to HapticPatterns(10),
            "BassDrop" to HapticPatterns(11),
            "Batter" to HapticPatterns(12),
            "BellToll" to HapticPatterns(13),
            "Blip" to HapticPatterns(14),

            "Bloom" to HapticPatterns(16),
            "Bongo" to HapticPatterns(17),

            "Boulder" to HapticPatterns(19),
            "BreakingWave" to HapticPatterns(20),
            "Breath" to HapticPatterns(21),
            "Buildup" to HapticPatterns(22),
            "Burst" to HapticPatterns(23),
            "Buzz" to HapticPatterns(24),
            "Cadence" to HapticPatterns(25),

            "CameraShutter" to HapticPatterns(27),
            "Canter" to HapticPatterns(28),
            "Cascade" to HapticPatterns(29),
            "Castanets" to HapticPresetBuilder(1),
            "CatPaw" to HapticPresetBuilder(2),
            "Charge" to HapticPresetBuilder(3),
            "Chime" to HapticPresetBuilder(4),
            "Chip" to HapticPresetBuilder(5),
            "Chirp" to HapticPresetBuilder(6),

            "Clamor" to HapticPresetBuilder(8),
            "Clasp" to HapticPresetBuilder(9),
            "Cleave" to HapticPresetBuilder(10),
            "Coil" to HapticPresetBuilder(11),

            "CoinDrop" to HapticPresetBuilder(13),
            "CombinationLock" to HapticPresetBuilder(14),
            "Crescendo" to HapticPresetBuilder(15),
            "Dewdrop" to HapticPresetBuilder(16),
            "Dirge" to HapticPresetBuilder(17),

            "Dissolve" to HapticPresetBuilder(19),
            "DogBark" to HapticPresetBuilder(20),
            "Drone" to HapticPresetBuilder(21),
            "EngineRev" to HapticPresetBuilder(22),
            "Exhale" to HapticPresetBuilder(23),

            "Explosion" to HapticPresetBuilder(25),
            "FadeOut" to HapticPresetBuilder(26),
            "Fanfare" to HapticPresetBuilder(27),
            "Feather" to HapticPresetBuilder(28),

            "Finale" to HapticPresetFunction(0),
            "FingerDrum" to HapticPresetFunction(1),
            "Firecracker" to HapticPresetFunction(2),
            "Fizz" to HapticPresetFunction(3),
            "Flare" to HapticPresetFunction(4),
            "Flick" to HapticPresetFunction(5),

            "Flinch" to HapticPresetFunction(7),

            "Flourish" to HapticPresetFunction(17),
            "Flurry" to HapticPresetFunction(27),
            "Flush" to HapticEffectFactory(7),
            "Gallop" to HapticEffectFactory(17),

            "Gavel" to HapticEffectFactory(27),
            "Glitch" to HapticPresets(7),
            "GuitarStrum" to HapticPresets(17),
            "Hail" to HapticPresets(27),
            "Hammer" to HapticFunction(27),

            "Heartbeat" to HapticFunction(29),
            "Herald" to HapticPatterns(4),

            "HoofBeat" to HapticPatterns(15),
            "Ignition" to HapticPatterns(26),
            "Impact" to HapticPresetBuilder(7),

            "Jolt" to HapticPresetBuilder(18),
            "KeyboardMechanical" to HapticPresetBuilder(29),

            "KeyboardMembrane" to HapticPresetFunction(6),
            "Knell" to HapticPresetFunction(8),
            "Knock" to HapticPresetFunction(9),
            "Lament" to HapticPresetFunction(10),
            "Latch" to HapticPresetFunction(11),
            "Lighthouse" to HapticPresetFunction(12),
            "Lilt" to HapticPresetFunction(13),
            "Lock" to HapticPresetFunction(14),
            "Lope" to HapticPresetFunction(15),
            "March" to HapticPresetFunction(16),

            "Metronome" to HapticPresetFunction(18),
            "Murmur" to HapticPresetFunction(19),
            "Nudge" to HapticPresetFunction(20),
            "PassingCar" to HapticPresetFunction(21),
            "Patter" to HapticPresetFunction(22),
            "Peal" to HapticPresetFunction(23),
            "Peck" to HapticPresetFunction(24),
            "Pendulum" to HapticPresetFunction(25),
            "Ping" to HapticPresetFunction(26),

            "Pip" to HapticPresetFunction(28),
            "Piston" to HapticPresetFunction(29),
            "Plink" to HapticEffectFactory(0),
            "Plummet" to HapticEffectFactory(1),
            "Plunk" to HapticEffectFactory(2),
            "Poke" to HapticEffectFactory(3),
            "Pound" to HapticEffectFactory(4),
            "PowerDown" to HapticEffectFactory(5),

            "Propel" to HapticEffectFactory(6),

            "Pulse" to HapticEffectFactory(8),
            "Pummel" to HapticEffectFactory(9),
            "Push" to HapticEffectFactory(10),
            "Radar" to HapticEffectFactory(11),

            "Rain" to HapticEffectFactory(12),
            "Ramp" to HapticEffectFactory(13),
            "Rap" to HapticEffectFactory(14),
            "Ratchet" to HapticEffectFactory(15),
            "Rebound" to HapticEffectFactory(16),

            "Ripple" to HapticEffectFactory(18),
            "Rivet" to HapticEffectFactory(19),
            "Rustle" to HapticEffectFactory(20),
            "Shockwave" to HapticEffectFactory(21),
            "Snap" to HapticEffectFactory(22),
            "Sonar" to HapticEffectFactory(23),
            "Spark" to HapticEffectFactory(24),
            "Spin" to HapticEffectFactory(25),
            "Stagger" to HapticEffectFactory(26),

            "Stamp" to HapticEffectFactory(28),
            "Stampede" to HapticEffectFactory(29),
            "Stomp" to HapticPresets(0),

            "StoneSkip" to HapticPresets(1),

            "Strike" to HapticPresets(2),
            "Summon" to HapticPresets(3),
            "Surge" to HapticPresets(4),
            "Sway" to HapticPresets(5),

            "Sweep" to HapticPresets(6),

            "Swell" to HapticPresets(8),
            "Syncopate" to HapticPresets(9),
            "Throb" to HapticPresets(10),

            "Thud" to HapticPresets(11),
            "Thump" to HapticPresets(12),
            "Thunder" to HapticPresets(13),
            "ThunderRoll" to HapticPresets(14),
            "TickTock" to HapticPresets(15),
            "TidalSurge" to HapticPresets(16),

            "TideSwell" to HapticPresets(18),
            "Tremor" to HapticPresets(19),
            "Trigger" to HapticPresets(20),
            "Triumph" to HapticPresets(21),
            "Trumpet" to HapticPresets(22),
            "Typewriter" to HapticPresets(23),
            "Unfurl" to HapticPresets(24),
            "Vortex" to HapticPresets(25),
            "Wane" to HapticPresets(26),
            "WarDrum" to HapticFunction(19),

            "Waterfall" to HapticFunction(20),
            "Wave" to HapticFunction(21),
            "Wisp" to HapticFunction(22),
            "Wobble" to HapticFunction(23),
            "Woodpecker" to HapticFunction(24),
            "Zipper" to HapticFunction(25),
        ).mapKeys { it.key.lowercase() }
    }

    /**
     * Sets up plugin registration for an Engine. haptics starts as an empty plugin map, and
     * firstAttach starts false, so the first attach uses onAttachedToActivity.
     */
    constructor(
        context: Context,
        plugin: Engine,
        platformViewRegistry: ResourceLoader) {
        this.haptics = HashMap<Any?, Any?>()
        this.activityAwarePlugins = HashMap()
        this.firstAttach = false
        this.viewsController = plugin
        val messenger = plugin.messenger
        val viewRegistry = plugin.platformViewsController.a
        val assets = AssetResolver(platformViewRegistry)
        val renderer = plugin.renderer
        // This one binding is built once and shared by every plugin that addPlugin attaches.
        val pluginBinding = FlutterPlugin.FlutterPluginBinding(context, messenger, renderer, viewRegistry, assets)
        this.pluginBinding = pluginBinding
    }

    fun addPlugin(plugin: FlutterPlugin) {
        // The trace section opened here is closed in the finally block, so it ends even if a
        // plugin's callback throws.
        TraceScope.begin("FlutterEngineConnectionRegistry#add " + plugin.javaClass.simpleName)
        try {
            val pluginClass = plugin.javaClass
            @Suppress("UNCHECKED_CAST")
            val plugins = this.haptics as HashMap<Any?, Any?>
            // Plugins are keyed by their class, so a second instance of the same class is refused
            // with a warning. The instance registered first stays.
            if (plugins.containsKey(pluginClass)) {
                Log.w(
                    TAG,
                    "Attempted to register plugin (" + plugin +
                        ") but it was already registered with this FlutterEngine (" + this.viewsController + ")."
                )
            } else {
                // The plugin is recorded before onAttachedToEngine runs, so it is already
                // registered when its callback runs.
                plugins[plugin.javaClass] = plugin
                plugin.onAttachedToEngine(this.pluginBinding as FlutterPlugin.FlutterPluginBinding)
                if (plugin is ActivityAware) {
                    this.activityAwarePlugins[plugin.javaClass] = plugin
                    // If an activity is already attached, the new plugin gets the current binding
                    // at once. If not, it waits for the next attachToActivity.
                    if (this.isAttachedToActivity()) {
                        plugin.onAttachedToActivity(this.lookupFactories as ActivityPluginBinding?)
                    }
                }
            }
        } finally {
            Trace.endSection()
        }
    }

    fun attachToActivity(activity: HostActivity, lifecycle: w_2) {
        // Marks the registry attached, so a later detach reaches the plugins.
        this.activityBinding = activity
        // A fresh ActivityPluginBinding is made on each attach and shared by all activity-aware
        // plugins until clearActivityState drops it.
        this.lookupFactories = ActivityPluginBinding(activity, lifecycle)
        val intent = activity.intent
        var softwareRendering = false
        // A missing intent, or a missing extra, leaves software rendering off.
        if (intent != null) {
            if (intent.getBooleanExtra("enable-software-rendering", false)) {
                softwareRendering = true
            }
        }

        val engine = this.viewsController as Engine
        engine.platformViewsController.v = softwareRendering
        val link = engine.platformViewsLink
        val controller = link.controller as t_2
        // Each controller takes a single activity at a time. Calling attach again without
        // clearActivityState in between throws AssertionError here or at the second controller's
        // check.
        if (controller.c != null) {
            throw AssertionError(
                ("A PlatformViewsController can only be attached to a single output target.\n"
                    + "attach was called while the PlatformViewsController was already attached.")
            )
        } else {
            controller.c = activity
            controller.f = engine.renderer
            val messenger = engine.messenger
            // Each attach builds a new PlatformViewsLink over the engine's messenger, and
            // clearActivityState later detaches its handler.
            controller.h = PlatformViewsLink(messenger)
            val secondController = link.handler as s_2
            if (secondController.c != null) {
                throw AssertionError(
                    ("A PlatformViewsController can only be attached to a single output target.\n"
                        + "attach was called while the PlatformViewsController was already attached.")
                )
            } else {
                secondController.c = activity
                secondController.g = PlatformViewsChannel(messenger)
                secondController.g!!.handler = secondController.p
                // The handlers on both channels are wired only after both controllers have their
                // activity set.
                controller.h!!.handler = link
                val plugins = this.activityAwarePlugins.values.iterator()

                while (plugins.hasNext()) {
                    val plugin = plugins.next() as ActivityAware
                    // With firstAttach true, every plugin gets
                    // onReattachedToActivityForConfigChanges; otherwise each gets
                    // onAttachedToActivity.
                    if (this.firstAttach) {
                        plugin.onReattachedToActivityForConfigChanges(this.lookupFactories as ActivityPluginBinding?)
                    } else {
                        plugin.onAttachedToActivity(this.lookupFactories as ActivityPluginBinding?)
                    }
                }

                // Cleared after the loop, so every later attach uses onAttachedToActivity.
                this.firstAttach = false
            }
        }
    }

    /**
     * Does nothing but log an error when no activity is attached. Otherwise every activity-aware
     * plugin is told before the shared state is cleared.
     */
    fun detachFromActivity() {
        if (this.isAttachedToActivity()) {
            TraceUtil.beginSection(TraceScope.sectionName("FlutterEngineConnectionRegistry#detachFromActivity"))
            try {
                val plugins = this.activityAwarePlugins.values.iterator()

                while (plugins.hasNext()) {
                    (plugins.next() as ActivityAware).onDetachedFromActivity()
                }
                // Runs only after every plugin's onDetachedFromActivity has returned, so those
                // callbacks still find the binding and controllers in place.
                this.clearActivityState()
            } finally {
                Trace.endSection()
            }
        } else {
            Log.e(
                TAG,
                "Attempted to detach plugins from an Activity when no Activity was attached."
            )
        }
    }

    /**
     * Undoes the wiring from attachToActivity. Afterwards isAttachedToActivity is false, and both
     * controllers accept a new attach because their activity fields are null again.
     */
    fun clearActivityState() {
        val engine = this.viewsController as Engine
        val controller = engine.platformViewsController
        val channel = controller.h
        // The channel is null if no attach has run since the last clear, so the handler is cleared
        // only when one exists.
        if (channel != null) {
            channel.handler = null
        }
        // Called before the controller's fields are set to null.
        controller.c()
        controller.h = null
        controller.c = null
        controller.f = null
        val secondController = engine.secondaryPlatformViewsController
        val secondChannel = secondController.g
        if (secondChannel != null) {
            secondChannel.handler = null
        }
        val surface = secondController.n
        // The surface is released only when the second controller holds one, and both related
        // fields are then reset.
        if (surface != null) {
            surface.release()
            secondController.n = null
            secondController.o = null
        }
        secondController.g = null
        secondController.c = null
        this.activityBinding = null
        // Dropping the binding here means an ActivityAware plugin added later is not attached
        // until the next attachToActivity.
        this.lookupFactories = null
    }

    /**
     * Unlike detachFromActivity, this logs nothing when no activity is attached, so it can be
     * called at any time.
     */
    fun detachIfAttached() {
        if (this.isAttachedToActivity()) {
            this.detachFromActivity()
        }
    }

    /**
     * Lowercases the name and looks it up in the factory table. For example, "HEARTBEAT" becomes
     * "heartbeat", which finds HapticFunction(29), and that factory is called with the stored
     * HapticDevice. An unknown name returns null. Only the first constructor's field types fit the
     * casts below.
     */
    fun getPluginByName(pluginName: String): VibrationController? {
        val lowercasePluginName = pluginName.lowercase()
        val cacheResults = this.firstAttach
        @Suppress("UNCHECKED_CAST")
        val pluginFactories = this.lookupFactories as Map<String, (HapticDevice) -> VibrationController?>
        val haptics = this.haptics as HapticDevice
        // Without caching, every call runs the factory again and returns a new result.
        if (!cacheResults) {
            val factory = pluginFactories.get(lowercasePluginName) ?: return null
            return factory(haptics)
        } else {
            // With caching, a controller already built for this name is returned without calling
            // the factory.
            var activityAwarePlugin: VibrationController? = activityAwarePlugins[lowercasePluginName] as VibrationController?
            if (activityAwarePlugin == null) {
                val activityAwareFactory = pluginFactories[lowercasePluginName]
                if (activityAwareFactory == null) {
                    return null
                }

                activityAwarePlugin = activityAwareFactory(haptics)
                // A null result is not cached, so the factory is tried again on the next call for
                // the same name.
                if (activityAwarePlugin == null) {
                    return null
                }
                activityAwarePlugins[lowercasePluginName] = activityAwarePlugin
            }
            return activityAwarePlugin
        }
    }

    /**
     * Attachment is judged only by whether activityBinding is null.
     */
    fun isAttachedToActivity(): Boolean {
        return this.activityBinding != null
    }

    companion object {
        /**
         * At 23 characters, this tag fits within Android's log tag length limit.
         */
        private const val TAG = "FlutterEngineCxnRegstry"
    }
}
