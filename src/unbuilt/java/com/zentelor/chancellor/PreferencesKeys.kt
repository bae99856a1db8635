package com.zentelor.chancellor

import androidx.datastore.preferences.core.Preferences

/**
 * These names are the stored identifiers; renaming one orphans values already saved under it.
 */
object PreferencesKeys {
    val MIGRATED_KEYS =
        androidx.datastore.preferences.core.PreferencesKeys.stringSetKey("migrated_keys")
    val LOCALE = androidx.datastore.preferences.core.PreferencesKeys.stringKey("locale")
    val APPEARANCE = androidx.datastore.preferences.core.PreferencesKeys.stringKey("appearance")
    val DEVELOPER_MODE_EXPIRE =
        androidx.datastore.preferences.core.PreferencesKeys.longKey("developer_mode_expire")
}
