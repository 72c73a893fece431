/*
 * Builds the on-disk location for a SQLite database and hands it to SQLiteOpenHelper as an
 * absolute path, so the file lives under the app's no-backup directory instead of the default
 * databases folder. Subclasses supply the schema through SQLiteOpenHelper's callbacks.
 */
package co.ab180.jalvato.core.common.database

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import java.io.Closeable
import java.io.File

abstract class DatabaseHelper(
    context: Context,
    directory: String,
    name: String,
    content: String,
    version: Int
) : SQLiteOpenHelper(context, getDatabasePath(context, directory, name, content), null, version), Closeable {

    val path = context.getDatabasePath(databaseName)

    override fun close() {
        super.close()
    }

    companion object {
        fun getDatabaseFileName(directory: String, name: String, content: String): String {
            return "$name.$content.db"
        }

        fun getDatabasePath(
            context: Context,
            directory: String,
            name: String,
            content: String
        ): String {
            // This runs while the superclass constructor arguments are being evaluated, so the
            // directory already exists before SQLiteOpenHelper first opens the file.
            val dir = File(context.noBackupFilesDir, directory)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // For example, directory "jalvato", name "user" and content "preference" give
            // noBackupFilesDir/jalvato/user.preference.db.
            return File(dir, getDatabaseFileName(directory, name, content)).absolutePath
        }
    }
}
