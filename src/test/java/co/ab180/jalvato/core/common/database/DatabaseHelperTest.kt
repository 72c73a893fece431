/*
 * Checks where DatabaseHelper puts its file. It goes under noBackupFilesDir, in a folder named by
 * the first string argument, in a file that joins the second and third strings with a dot and adds
 * ".db".
 */
package co.ab180.jalvato.core.common.database

import android.database.sqlite.SQLiteDatabase
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {
    private class Events(context: android.content.Context) : DatabaseHelper(context, "jalvato", "events", "preference", 1) {
        override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE event (name TEXT)")

        /**
         * The version stays 1, so no upgrade step is needed.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    @Test
    fun databaseFileLivesUnderNoBackupFilesDir() {
        val context = RuntimeEnvironment.getApplication()
        val expected = File(File(context.noBackupFilesDir, "jalvato"), "events.preference.db")

        // The insert opens the database for writing, which creates the file. use closes the helper
        // before isFile is checked.
        Events(context).use { helper ->
            helper.writableDatabase.execSQL("INSERT INTO event VALUES (?)", arrayOf("open"))

            assertEquals(expected.absoluteFile, helper.path.absoluteFile)
        }
        assertTrue(expected.isFile)
    }
}
