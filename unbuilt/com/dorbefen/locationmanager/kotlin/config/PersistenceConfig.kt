/*
 * Exposes the persistence settings as Kotlin properties backed by the shared TSConfig instance.
 * Each getter reads the current PersistenceState and turns stored ints and JSON into enums and
 * maps. Each setter opens its own editor, applies one change through the persistence section and
 * commits at once. Assigning several properties in a row therefore makes one commit per
 * assignment.
 */
package com.dorbefen.locationmanager.kotlin.config

import android.content.Context

import com.dorbefen.locationmanager.config.TSConfig
import com.dorbefen.locationmanager.config.edit.Editor
import com.dorbefen.locationmanager.config.state.PersistenceState
import com.dorbefen.locationmanager.util.Util

import org.json.JSONObject

class PersistenceConfig(private val context: Context) {
    /**
     * TSConfig.getInstance is called again on every access rather than being kept in a field, and
     * state follows it the same way.
     */
    private val tsConfig: TSConfig get() = TSConfig.getInstance(context)
    private val state: PersistenceState get() = tsConfig.persistence()

    /**
     * Runs fn against a new editor and calls commit only after fn returns, so if fn throws,
     * nothing is committed.
     */
    private fun edit( fn: (Editor) -> Unit) {
        val editor = tsConfig.edit()
        fn(editor)
        editor.commit()
    }

    var disableProviderChangeRecord: Boolean
            get () = state.disableProviderChangeRecord
            set (v) = edit { it.persistence().setDisableProviderChangeRecord(v) }

    var extras: Map<String, Any?>
        /**
         * extras is stored as JSON. The getter converts it back with Util.toMap, and the setter
         * wraps the map in a JSONObject.
         */
        get () = Util.toMap(state.extras)
        set (v) = edit { it.persistence().setExtras(JSONObject(v)) }

    var geofenceTemplate : String
            get () = state.geofenceTemplate
            set (v) = edit { it.persistence().setGeofenceTemplate(v) }

    var locationTemplate : String
            get () = state.locationTemplate
            set (v) = edit { it.persistence().setLocationTemplate(v) }

    var locationsOrderDirection: LocationsOrderDirection
        /**
         * The direction is stored as an int. fromValue restores the enum, and the setter writes
         * v.value.
         */
        get () = LocationsOrderDirection.fromValue(state.locationsOrderDirection)
        set (v) = edit { it.persistence().setLocationsOrderDirection(v.value) }

    var maxDaysToPersist: Int
            get () = state.maxDaysToPersist
            set (v) = edit { it.persistence().setMaxDaysToPersist(v) }

    var maxRecordsToPersist: Int
            get () = state.maxRecordsToPersist
            set (v) = edit { it.persistence().setMaxRecordsToPersist(v) }

    var persistMode: PersistMode
        /**
         * Like locationsOrderDirection, the mode goes through its int value in both directions.
         */
        get () = PersistMode.fromValue(state.persistMode)
        set (v) = edit { it.persistence().setPersistMode(v.value) }

    var timestampFormat: String
        get () = state.timestampFormat
        set (v) = edit { it.persistence().setTimestampFormat(v) }
}
