/*
 * Launches MainActivity through launchMainActivity and checks what it does for the Dart side:
 * plugins attached at start, deep links forwarded once on the main channel, the story-sharing call
 * answered for each case, and finish() keeping the activity alive. Calls the app sends to Dart are
 * gathered in the list launchMainActivity returns, and calls from Dart go through
 * DartExecutor.call. UriGrants is installed for the whole class, so its list holds the URI grants
 * the app makes.
 */
package vn.quadeno.talbebex

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import engine.plugin.EmptyEnginePlugin
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl

private const val MAIN = "vn.quadeno.talbebex/main"

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MainActivityTest.UriGrants::class])
class MainActivityTest {
    /** Records the URI grants that the app makes; Robolectric keeps none. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    class UriGrants : ShadowContextImpl() {
        /**
         * Replaces Context.grantUriPermission and only records the call, so the grant can be
         * checked afterwards.
         */
        @Implementation
        protected fun grantUriPermission(toPackage: String, uri: Uri, modeFlags: Int) {
            grants += Triple(toPackage, uri, modeFlags)
        }

        companion object {
            /**
             * Kept in the companion so the test reads it without reaching the shadow instance.
             */
            val grants = mutableListOf<Triple<String, Uri, Int>>()
        }
    }

    @Test
    fun launchesWithTheRegistrantsPluginsAttached() {
        val (controller, _) = launchMainActivity()

        // The plugin's presence shows that the registrant's plugins were added to the engine
        // during onCreate.
        assertTrue(controller.get().flutterEngine.plugins.has(EmptyEnginePlugin::class.java))
    }

    @Test
    fun linkArrivingThroughOnNewIntentReachesDartOnce() {
        val (controller, sent) = launchMainActivity(channels = arrayOf(MAIN))
        val link = Uri.parse("upraceapp://run/42")

        // Of the three events only this first link may reach Dart: the pause and resume must not
        // repeat it, and the https link gives no call.
        controller.newIntent(Intent(Intent.ACTION_VIEW, link))
        controller.pause().resume()
        assertEquals(link, controller.get().intent.data)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/x")))

        assertEquals(listOf("onDeeplink" to link.toString()), sent.map { it.method to it.arguments })
    }

    @Test
    fun linkInTheLaunchIntentIsSentOnResumeOnlyOnce() {
        val link = "https://deeplink.example/run?id=7"
        val (controller, sent) = launchMainActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)), MAIN)

        // Pausing and resuming again must not resend the launch intent's link.
        controller.pause().resume()

        assertEquals(listOf("onDeeplink" to link), sent.map { it.method to it.arguments })
    }

    @Test
    fun shareImageAnswersForEachOutcome() {
        val (controller, _) = launchMainActivity()
        val activity = controller.get()
        val dart = activity.flutterEngine.dartExecutor
        // image lies in cacheDir, which the provider serves; outside is a temp file elsewhere and
        // must fail like a missing argument or a missing file.
        val image = File(activity.cacheDir, "story.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val outside = File.createTempFile("story", ".png").apply { deleteOnExit() }

        assertEquals("failed", dart.call(MAIN, "shareFacebookStory", mapOf<String, Any>()).value)
        assertEquals("failed", dart.call(MAIN, "shareFacebookStory", mapOf("path" to "${activity.cacheDir}/none.png")).value)
        assertEquals("failed", dart.call(MAIN, "shareFacebookStory", mapOf("path" to outside.path)).value)
        // With no activity for the story action, the answer is appNotInstalled rather than failed.
        assertEquals("appNotInstalled", dart.call(MAIN, "shareFacebookStory", mapOf("path" to image.path)).value)
        // The main channel's handler reports notImplemented for this method.
        assertTrue(dart.call(MAIN, "shareTwitterStory", mapOf("path" to image.path)).notImplemented)

        val story = ComponentName("com.facebook.katana", "com.facebook.katana.StoryActivity")
        // Registers an activity with a filter for the story action and image/png, so the share can
        // resolve and succeed.
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(story)
            addIntentFilterForActivity(story, IntentFilter("com.facebook.stories.ADD_TO_STORY").apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataType("image/png")
            })
        }
        assertEquals("success", dart.call(MAIN, "shareFacebookStory", mapOf("path" to image.path)).value)

        val started = shadowOf(activity).nextStartedActivity
        val uri = Uri.parse("content://vn.quadeno.talbebex.fileprovider/cache/story.png")
        assertEquals("com.facebook.stories.ADD_TO_STORY", started.action)
        assertEquals(uri, started.data)
        assertEquals("image/png", started.type)
        // The application id extra must carry the app's own id resource.
        assertEquals(activity.getString(R.string.facebook_app_id),
            started.getStringExtra("com.facebook.platform.extra.APPLICATION_ID"))
        // Exactly one grant is made: read access to the shared URI for the target package.
        assertEquals(listOf(Triple("com.facebook.katana", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)), UriGrants.grants)
    }

    @Test
    fun finishLeavesTheActivityRunningAndMovesTheTaskBack() {
        val (controller, _) = launchMainActivity()

        // finish() must move the task back instead of finishing the activity.
        controller.get().finish()

        assertFalse(controller.get().isFinishing)
        assertTrue(shadowOf(controller.get()).isTaskMovedToBack)
    }
}
