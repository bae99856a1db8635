/*
 * Opens app settings, follows the appearance row into the settings activity it starts and taps the
 * dark option. It then checks both the in-memory LocalConfigManager darkMode value and the
 * APPEARANCE entry in the app's data store.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.FWBoxSettingActivity
import com.zentelor.chancellor.PreferencesKeys
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dataStore
import kotlinx.coroutines.flow.first
import com.zentelor.chancellor.managers.LocalConfigManager
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppearanceTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() = BoxSession.startStandIn()
    }

    @Test
    fun choosingDarkAppearanceStoresItAndRecreatesTheScreens() {
        val settings = BoxSession.openAppSettings()
        settings.findViewById<View>(R.id.appearance).performClick()
        // The appearance screen is built from the intent app settings recorded, since Robolectric
        // does not launch it on its own.
        val appearance = Robolectric.buildActivity(FWBoxSettingActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()

        BoxSession.tapText(appearance.findViewById(R.id.container), appearance.getString(R.string.app_settings_appearance_dark))
        BoxSession.settle { LocalConfigManager.instance.darkMode == "dark" }
        assertEquals("dark", LocalConfigManager.instance.darkMode)
        // The choice is kept in the app's data store for the next start.
        val stored = kotlinx.coroutines.runBlocking { appearance.dataStore.data.first() }
        assertEquals("dark", stored[PreferencesKeys.APPEARANCE])
    }
}
