/*
 * Enables developer mode on the local configuration for this activity with the given expiry value.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.managers.LocalConfigManager

internal class EnableDevModeTask(private val activity: MainActivity, private val expire: Long) {
    suspend fun run() {
        LocalConfigManager.instance.enableDeveloperMode(activity, expire)
    }
}
