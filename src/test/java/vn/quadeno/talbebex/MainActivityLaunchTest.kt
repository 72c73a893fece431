package vn.quadeno.talbebex

import engine.plugin.EmptyEnginePlugin
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityLaunchTest {
    @Test
    fun launchesWithTheRegistrantsPluginsAttached() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertTrue(activity.flutterEngine.plugins.has(EmptyEnginePlugin::class.java))
    }
}
