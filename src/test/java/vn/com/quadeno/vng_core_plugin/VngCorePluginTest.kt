/*
 * Drives the plugin's channel as the Dart side would and checks each answer: a permission request
 * answered at once or through PermissionActivity, sign-in redirects that complete a pending call
 * through AuthState, saving a shared image to the gallery, and the share chooser. Every call goes
 * through the MainActivity that launch() creates before each test. Answers arrive in Answer
 * objects, filled while the call runs or later, when a redirect screen or a permission result is
 * created or delivered. AuthState's fields are reset first, so no test sees a callback or flag
 * left by another.
 */
package vn.com.quadeno.vng_core_plugin

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.core.content.FileProvider
import app.strings.StringTable
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import vn.quadeno.talbebex.MainActivity
import vn.quadeno.talbebex.R
import vn.quadeno.talbebex.answerPermissions
import vn.quadeno.talbebex.call
import vn.quadeno.talbebex.launchMainActivity

private const val VNG = "vng_core_plugin"

@RunWith(RobolectricTestRunner::class)
class VngCorePluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun launch() {
        // AuthState's fields are shared across the process, so clearing them keeps an earlier
        // test's pending callback or received flag from answering or passing this test's checks.
        AuthState.callback = null
        AuthState.garminReceived = false
        AuthState.stravaReceived = false
        main = launchMainActivity().first.get()
    }

    /**
     * Sends method with its arguments to the plugin's handler on VNG and returns the Answer, whose
     * value stays null until the plugin replies.
     */
    private fun call(method: String, arguments: Any?) = main.flutterEngine.dartExecutor.call(VNG, method, arguments)

    /**
     * Builds and creates the redirect screen with a VIEW intent for uri, as a link back into the
     * app arrives; create() alone runs its onCreate, where the redirect is handled.
     */
    private fun redirect(screen: Class<out Activity>, uri: String) =
        Robolectric.buildActivity(screen, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).create().get()

    @Test
    fun grantPermissionsAnswersAtOnceOrThroughPermissionActivity() {
        // With CAMERA already granted, the call must answer true at once and start no activity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(true, call("grantPermissions", listOf(Manifest.permission.CAMERA)).value)
        assertNull(shadowOf(main).nextStartedActivity)

        val missing = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.packageManager).addPermissionInfo(PermissionInfo().apply {
            name = missing[0]
            nonLocalizedDescription = "precise location"
        })
        lateinit var started: Intent
        lateinit var screen: PermissionActivity
        // Runs the same request twice: a grant must answer true and finish the screen, a denial
        // must answer false and leave it open; after the loop, started and screen belong to the
        // denied round.
        for ((result, answer) in listOf(PackageManager.PERMISSION_GRANTED to true, PackageManager.PERMISSION_DENIED to false)) {
            // CAMERA is granted and the location permission is not, so the plugin starts
            // PermissionActivity, which must ask only for the missing one.
            val granted = call("grantPermissions", listOf(Manifest.permission.CAMERA, missing[0]))
            started = shadowOf(main).nextStartedActivity
            assertEquals(PermissionActivity::class.java.name, started.component?.className)
            screen = Robolectric.buildActivity(PermissionActivity::class.java, started).create().get()
            assertEquals(missing.toList(), shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
            // Nothing is answered until the permission result reaches the screen.
            assertNull(granted.value)

            // Answers the screen's request as the system would, with one result for the one
            // missing permission.
            screen.answerPermissions(9999, missing, intArrayOf(result))

            assertEquals(answer, granted.value)
            // After a denial the screen stays open because it shows the settings dialog checked
            // below.
            assertEquals(result == PackageManager.PERMISSION_GRANTED, screen.isFinishing)
        }
        // The settings dialog stays up with its screen, and its settings button opens the app's page.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Runs the work the click posted to the main looper, so the settings activity is started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(screen).nextStartedActivity
        // The action must be the string StringTable gives for 8052, and the data an opaque URI
        // whose part after the scheme is the app's package name.
        assertEquals(StringTable.getString(8052) to "vn.quadeno.talbebex", settings.action to settings.data?.schemeSpecificPart)
        assertTrue(screen.isFinishing)

        // A denial with no call waiting, as after the process was recreated, still shows the dialog.
        call("grantPermissions", listOf(Manifest.permission.CAMERA))
        // The CAMERA-only call just made answered at once, so this fresh screen, built from the
        // denied round's intent, gets a denial with no call waiting.
        Robolectric.buildActivity(PermissionActivity::class.java, started).create().get()
            .answerPermissions(9999, missing, intArrayOf(PackageManager.PERMISSION_DENIED))
        // A new dialog must be showing, not the one dismissed above.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().let { it != dialog && it.isShowing })
    }

    @Test
    fun garminRedirectAnswersItsCodeOrTheFallback() {
        // The plugin must open this URL as a VIEW intent; the intents are compared through
        // toUri(0) because Intent has no value equality.
        val authorize = "https://connect.example/oauth?redirect_uri=talbebex://garmin"
        val first = call("authenticateGarmin", authorize)
        assertEquals(Intent(Intent.ACTION_VIEW, Uri.parse(authorize)).toUri(0), shadowOf(main).nextStartedActivity.toUri(0))

        // The code comes from the query parameter named by StringTable's string 11656 and becomes
        // the first call's answer.
        val screen = redirect(GarminAuthenticateActivity::class.java, "talbebex://garmin?${StringTable.getString(11656)}=abc")
        assertEquals("abc", first.value)
        assertTrue(AuthState.garminReceived)
        assertTrue(screen.isFinishing)

        // Starting a new sign-in clears garminReceived, so the flag reflects only the latest call.
        val second = call("authenticateGarmin", authorize)
        assertFalse(AuthState.garminReceived)
        redirect(GarminAuthenticateActivity::class.java, "talbebex://garmin?error=denied")
        // A redirect without that parameter answers StringTable's string 11657 in place of a code.
        assertEquals(StringTable.getString(11657), second.value)
    }

    @Test
    fun stravaRedirectAnswersItsQueryOrOnlyCloses() {
        val answer = call("authenticateStrava", "https://strava.example/oauth/authorize?redirect_uri=talbebex://strava")
        redirect(StravaAuthenticateActivity::class.java, "talbebex://strava?state=&code=x1&scope=read")
        // The whole query is answered as it stands, empty state included, not parsed into parts.
        assertEquals("state=&code=x1&scope=read", answer.value)
        assertTrue(AuthState.stravaReceived)

        // Cleared by hand so the check below shows whether this second redirect set it again.
        AuthState.stravaReceived = false
        val screen = redirect(StravaAuthenticateActivity::class.java, "talbebex://strava?code=x2")
        assertTrue(screen.isFinishing)
        // With no call pending, the redirect only finishes the screen and does not mark a result
        // as received.
        assertFalse(AuthState.stravaReceived)
    }

    @Test
    @Config(shadows = [ReadingMediaStore::class])
    fun saveToGalleryWritesAJpegUnderDcimOrCancels() {
        val png = File(app.cacheDir, "run.png")
        // Writes a real 4-by-4 PNG so the activity has an image it can decode.
        png.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = FileProvider.getUriForFile(app, "vn.quadeno.talbebex.fileprovider", png)
        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)

        val saved = Robolectric.buildActivity(SaveToGalleryActivity::class.java, SaveToGalleryActivity.createShareIntent(app, uri)).create().get()

        // A successful save reports result code 1, which differs from RESULT_OK (-1) and
        // RESULT_CANCELED (0).
        assertEquals(1, shadowOf(saved).resultCode)
        // Walks the external storage folder above DCIM; single() fails unless exactly one file
        // lies under DCIM.
        val jpeg = dcim.parentFile!!.walk().single { it.isFile && it.path.startsWith(dcim.path) }
        // A JPEG starts with bytes FF D8, so the PNG was re-encoded, not copied.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), jpeg.readBytes().take(2))

        // A provider URI for a file that was never written must make the activity cancel.
        val missing = FileProvider.getUriForFile(app, "vn.quadeno.talbebex.fileprovider", File(app.cacheDir, "gone.png"))
        val cancelled = Robolectric.buildActivity(SaveToGalleryActivity::class.java, SaveToGalleryActivity.createShareIntent(app, missing)).create().get()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
    }

    @Test
    fun shareImageOffersSaveToGalleryInTheChooser() {
        // The file sits in filesDir, which the provider serves under the path files, giving the
        // content URI expected below.
        val png = File(main.filesDir, "share.png").apply { writeBytes(byteArrayOf(1)) }

        call("shareImage", png.path)

        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = Uri.parse("content://vn.quadeno.talbebex.fileprovider/files/share.png")
        assertEquals(Intent.ACTION_SEND to "image/*", send.action to send.type)
        @Suppress("DEPRECATION")
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM))
        @Suppress("DEPRECATION")
        val save = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as LabeledIntent
        assertEquals(SaveToGalleryActivity::class.java.name, save.component?.className)
        assertEquals(R.string.vng_save_to_gallery, save.labelResource)
        @Suppress("DEPRECATION")
        assertEquals(uri, save.getParcelableExtra(StringTable.getString(17247)))
    }
}
