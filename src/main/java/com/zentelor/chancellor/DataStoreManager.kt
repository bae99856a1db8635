/*
 * Keeps app settings in a Preferences DataStore and, at startup, moves older SharedPreferences
 * values into it. Each setter runs its own suspend edit transaction. migrateOrInit reads one
 * snapshot, fills in a missing locale or appearance from SharedPreferences or a default, and
 * passes the results to LocalConfigManager.
 */
package com.zentelor.chancellor

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.managers.LocalConfigManager
import kotlinx.coroutines.flow.first

/**
 * The delegate gives one DataStore, stored in the file "settings", that every method here reads
 * and writes.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

object DataStoreManager {
    suspend fun setLocale(ctx: Context, locale: String){
        ctx.dataStore.edit { pref ->
            pref[PreferencesKeys.LOCALE] = locale
        }
    }
    // Removes every key, so a later migrateOrInit falls back to SharedPreferences or the defaults.
    suspend fun clear(ctx: Context){
        ctx.dataStore.edit { it.clear() }
    }
    suspend fun setAppearance(ctx: Context, appearance: String) {
        ctx.dataStore.edit { pref ->
            pref[PreferencesKeys.APPEARANCE] = appearance
        }
    }

    suspend fun setDeveloperModeExpire(ctx: Context, expire: Long) {
        ctx.dataStore.edit { pref ->
            pref[PreferencesKeys.DEVELOPER_MODE_EXPIRE] = expire
        }
    }

    // Deletes the key instead of writing a value, so the expiry is absent from the store
    // afterwards.
    suspend fun disableDeveloperMode(ctx: Context) {
        ctx.dataStore.edit { pref ->
            pref.remove(PreferencesKeys.DEVELOPER_MODE_EXPIRE)
        }
    }

    private suspend fun setMigratedKeys(ctx: Context, keys: Set<String>) {
        ctx.dataStore.edit { pref ->
            pref[PreferencesKeys.MIGRATED_KEYS] = keys
        }
    }

    // Moves locale and appearance from SharedPreferences into the DataStore when missing,
    // then initializes the local config from the stored values.
    suspend fun migrateOrInit(ctx: Context) {
        // This snapshot is read only once, so the writes made below do not appear in it. That is
        // why the else branches pass the raw string instead of the preferences.
        val preferences = ctx.dataStore.data.first()
        val sp = SP.getInstance(ctx)

        if (preferences.contains(PreferencesKeys.LOCALE)) {
            LocalConfigManager.getInstance().initLocale(preferences)
        } else {
            // Both a null and an empty string count as no legacy value, and in that case "sys" is
            // stored.
            val locale = sp.getString("locale_in_app", "")
            if (locale.isNullOrEmpty()) {
                setLocale(ctx, "sys")
                LocalConfigManager.getInstance().initLocale("sys")
            } else {
                setLocale(ctx, locale)
                // The legacy entry is removed only after setLocale has returned. If the edit
                // throws, the value stays in SharedPreferences.
                sp.remove("locale_in_app")
                LocalConfigManager.getInstance().initLocale(locale)
            }
        }

        if (preferences.contains(PreferencesKeys.APPEARANCE)) {
            LocalConfigManager.getInstance().initDarkMode(preferences)
        } else {
            val appearance = sp.getString("appearance", "")
            // The default here is "system", while the locale default is "sys".
            if (appearance.isNullOrEmpty()) {
                setAppearance(ctx, "system")
                LocalConfigManager.getInstance().setDarkMode("system")
            } else {
                setAppearance(ctx, appearance)
                sp.remove("appearance")
                LocalConfigManager.getInstance().setDarkMode(appearance)
            }
        }

        // This runs after both branches but receives the snapshot taken before any migration
        // writes.
        LocalConfigManager.getInstance().initDeveloperMode(ctx, preferences)
    }
}
