/*
 * Declares typed DataStore preference keys: one string set, two strings and one long, each stored
 * under its given name.
 */
package com.zentelor.chancellor

import androidx.datastore.preferences.core.Preferences

object PreferencesKeys {
    val MIGRATED_KEYS =
        androidx.datastore.preferences.core.stringSetPreferencesKey("migrated_keys")
    val LOCALE = androidx.datastore.preferences.core.stringPreferencesKey("locale")
    val APPEARANCE = androidx.datastore.preferences.core.stringPreferencesKey("appearance")
    val DEVELOPER_MODE_EXPIRE =
        androidx.datastore.preferences.core.longPreferencesKey("developer_mode_expire")
}
