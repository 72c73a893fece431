/*
 * Stores key-value preferences in one table, with id as the primary key and each value wrapped in
 * a small JSON object under "value" and saved as text. Every put builds that wrapper and upserts
 * it. Every read fetches and parses the wrapper, then pulls out the typed field. Lists and maps
 * are first turned into JSON text, so their field holds a string that is parsed again on read.
 */
package co.ab180.jalvato.core.common.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import co.ab180.jalvato.core.common.extension.optNullableString
import co.ab180.jalvato.core.common.parser.json.JSONFrom
import co.ab180.jalvato.core.common.parser.json.JSONTo
import org.json.JSONArray
import org.json.JSONObject

open class PreferenceDatabase(
    context: Context,
    name: String,
) : DatabaseHelper(
    context,
    "jalvato",
    name,
    DATABASE_CONTENT,
    DATABASE_VERSION
),
    PreferenceDatabaseFunc {

    /**
     * Returns null when there is no row, the column is missing or anything throws, including
     * malformed JSON. Because id is the primary key, moveToFirst sees at most one row.
     */
    private fun queryRecord(key: String): JSONObject? {
        try {
            return readableDatabase.query(
                DATABASE_CONTENT,
                arrayOf(VALUE_COLUMN),
                "id=?",
                arrayOf(key),
                null,
                null,
                null
            ).use {
                if (!it.moveToFirst()) {
                    return null
                }
                val index = it.getColumnIndex(VALUE_COLUMN)
                if (index == -1) {
                    return null
                }
                // Get json object as string.
                val value = it.getString(index)
                JSONObject(value)
            }
        } catch (e: Throwable) {
            return null
        }
    }

    /**
     * org.json throws when the field is absent or can't be coerced. The catch turns that into
     * null. A string "true" stored by putString still reads back as true.
     */
    override fun getBoolean(key: String): Boolean? {
        return try {
            queryRecord(key)?.getBoolean(VALUE_COLUMN)
        } catch (e: Throwable) {
            null
        }
    }

    override fun getDouble(key: String): Double? {
        return try {
            queryRecord(key)?.getDouble(VALUE_COLUMN)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * org.json coerces numbers and numeric strings, so a value of 3.9 stored by putDouble reads
     * back as 3.
     */
    override fun getInt(key: String): Int? {
        return try {
            queryRecord(key)?.getInt(VALUE_COLUMN)
        } catch (e: Throwable) {
            null
        }
    }

    override fun getLong(key: String): Long? {
        return try {
            queryRecord(key)?.getLong(VALUE_COLUMN)
        } catch (e: Throwable) {
            null
        }
    }

    override fun getString(key: String): String? {
        return try {
            queryRecord(key)?.getString(VALUE_COLUMN)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Parse errors aren't caught here, so a record whose field isn't array text throws out of this
     * method, unlike the scalar getters.
     */
    override fun getList(key: String): List<Any?>? {
        val value = queryRecord(key)?.optString(VALUE_COLUMN) ?: return null
        return JSONTo.toArray(JSONArray(value)) as? List<Any?> ?: throw IllegalAccessException()
    }

    override fun getMap(key: String): Map<String, Any?>? {
        val value = queryRecord(key)?.optString(VALUE_COLUMN) ?: return null
        return JSONTo.toMap(JSONObject(value)) as Map<String, Any?>
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE_SQL)
    }

    /**
     * Dropping and recreating the table discards every stored record on downgrade.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(DROP_TABLE_SQL)
        onCreate(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Nothing to migrate.
    }

    /**
     * Falls back to defaultValue when the key is absent, the record is unreadable, or the field
     * can't be coerced.
     */
    override fun optBoolean(key: String, defaultValue: Boolean): Boolean {
        val record = queryRecord(key)
        return record?.optBoolean(VALUE_COLUMN, defaultValue) ?: defaultValue
    }

    override fun optDouble(key: String, defaultValue: Double): Double {
        val record = queryRecord(key)
        return record?.optDouble(VALUE_COLUMN, defaultValue) ?: defaultValue
    }

    override fun optInt(key: String, defaultValue: Int): Int {
        val record = queryRecord(key)
        return record?.optInt(VALUE_COLUMN, defaultValue) ?: defaultValue
    }

    override fun optLong(key: String, defaultValue: Long): Long {
        val record = queryRecord(key)
        return record?.optLong(VALUE_COLUMN, defaultValue) ?: defaultValue
    }

    override fun optString(key: String, defaultValue: String): String {
        val record = queryRecord(key)
        return record?.optNullableString(VALUE_COLUMN) ?: defaultValue
    }

    override fun putBoolean(key: String, value: Boolean) {
        val json = JSONObject().put(VALUE_COLUMN, value)
        upsertRecord(key, json)
    }

    override fun putDouble(key: String, value: Double) {
        val json = JSONObject().put(VALUE_COLUMN, value)
        upsertRecord(key, json)
    }

    override fun putInt(key: String, value: Int) {
        val json = JSONObject().put(VALUE_COLUMN, value)
        upsertRecord(key, json)
    }

    override fun putLong(key: String, value: Long) {
        val json = JSONObject().put(VALUE_COLUMN, value)
        upsertRecord(key, json)
    }

    override fun putString(key: String, value: String) {
        val json = JSONObject().put(VALUE_COLUMN, value)
        upsertRecord(key, json)
    }

    /**
     * Encoded twice. For example, [1,2] is stored as {"value":"[1,2]"}, and getList parses the
     * inner text back.
     */
    override fun putList(key: String, list: List<Any?>) {
        val json = JSONObject().put(VALUE_COLUMN, JSONFrom.fromArray(list).toString())
        upsertRecord(key, json)
    }

    override fun putMap(key: String, map: Map<String, Any?>) {
        val json = JSONObject().put(VALUE_COLUMN, JSONFrom.fromMap(map).toString())
        upsertRecord(key, json)
    }

    override fun remove(key: String) {
        writableDatabase.delete(DATABASE_CONTENT, "id=?", arrayOf(key))
    }

    /**
     * Deletes every row but keeps the table.
     */
    override fun removeAll() {
        writableDatabase.delete(DATABASE_CONTENT, null, null)
    }

    /**
     * CONFLICT_REPLACE on the id key overwrites any earlier row, so a put replaces a previous
     * value of any type under that key.
     */
    private fun upsertRecord(key: String, record: JSONObject) {
        val values = ContentValues().apply {
            put("id", key)
            put(VALUE_COLUMN, record.toString())
        }

        writableDatabase.insertWithOnConflict(
            DATABASE_CONTENT,
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * This is set in init, before any getReadableDatabase or getWritableDatabase call opens the
     * connection. It lets reads go ahead while a write is in progress.
     */
    init {
        /**
         * Enable write-ahead logging.
         */
        setWriteAheadLoggingEnabled(true)
    }

    companion object {
        const val DATABASE_CONTENT = "preference"
        const val DATABASE_VERSION = 1
        private const val VALUE_COLUMN = "value"

        /**
         * Both columns are TEXT, because every value goes in as the JSON text of its wrapper.
         */
        private const val CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS $DATABASE_CONTENT (" +
                "id TEXT PRIMARY KEY," +
                "$VALUE_COLUMN TEXT)"

        private const val DROP_TABLE_SQL = "DROP TABLE IF EXISTS $DATABASE_CONTENT"
    }
}
