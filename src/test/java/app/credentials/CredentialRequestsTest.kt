/*
 * Checks that withNonRealAdMetadata sets the ad's metadata to a JSON object holding the single
 * field isRealAd with the value false.
 */
package app.credentials

import android.net.Uri
import android.util.JsonReader
import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CredentialRequestsTest {
    @Test
    fun nonRealAdMetadataIsJsonThatAdSelectionCanRead() {
        val ad = CredentialRequests.withNonRealAdMetadata(CredentialRequests.newAdDataBuilder())
            .setRenderUri(Uri.parse("https://ads.example/1")).build()

        // JsonReader is strict, as the ad selection's JSON parsing is.
        val flag = JsonReader(StringReader(ad.metadata)).run {
            // endObject fails unless the object ends after that one pair, so a second field would
            // fail the test.
            beginObject()
            (nextName() to nextBoolean()).also { endObject() }
        }
        assertEquals("isRealAd" to false, flag)
    }
}
