/*
 * Gives write-only access to an Editor's persistence section, so several persistence changes can
 * be applied in one edit. Every getter throws UnsupportedOperationException. Every setter forwards
 * its value to editor.persistence() without committing, so whoever owns the Editor must commit
 * afterwards. Enums are written as their int value and extras as a JSONObject. Unlike
 * PersistenceConfig, this class has no timestampFormat property.
 */
package com.dorbefen.locationmanager.kotlin.config

import com.dorbefen.locationmanager.config.edit.Editor

import org.json.JSONObject

class PersistenceConfigEditor(private val editor: Editor) {
    var disableProviderChangeRecord: Boolean
            get() = throw UnsupportedOperationException()
            set(v) = editor.persistence().setDisableProviderChangeRecord(v)

    /**
     * Only this getter throws with a message, and it points readers to config.persistence.extras;
     * the other getters throw without one.
     */
    var extras:  Map<String, Any?>
        get() = throw UnsupportedOperationException("Use config.persistence.extras to read")
        set(v) = editor.persistence().setExtras(JSONObject(v))

    var geofenceTemplate: String
            get() = throw UnsupportedOperationException()
            set(v) = editor.persistence().setGeofenceTemplate(v)

    var locationTemplate: String
            get() = throw UnsupportedOperationException()
            set(v) = editor.persistence().setLocationTemplate(v)

    var locationsOrderDirection: LocationsOrderDirection
        get() = throw UnsupportedOperationException()
        set(v) = editor.persistence().setLocationsOrderDirection(v.value)

    var maxDaysToPersist: Int
            get() = throw UnsupportedOperationException()
            set(v) = editor.persistence().setMaxDaysToPersist(v)

    var maxRecordsToPersist: Int
            get() = throw UnsupportedOperationException()
            set(v) = editor.persistence().setMaxRecordsToPersist(v)

    var persistMode: PersistMode
        get() = throw UnsupportedOperationException()
        set(v) = editor.persistence().setPersistMode(v.value)
}
