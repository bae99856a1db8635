/*
 * Checks that resetting app data from app settings clears the saved email and ends with a
 * single-button dialog. The saved email is read before and after the reset with an empty string as
 * fallback. A cleared value and an absent key therefore both pass the final check.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.FWBoxSettingActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.SP
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResetAppDataTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() = BoxSession.startStandIn()
    }

    @Test
    fun resettingAppDataForgetsTheAccountAndAsksToRelaunch() {
        val settings = BoxSession.openAppSettings("owner@example.com")
        // Confirms the account is stored first, so the empty value read later shows a change made
        // by the reset.
        assertEquals("owner@example.com", SP.getInstance().getString("user_email", ""))

        settings.findViewById<View>(R.id.reset_app_data).performClick()
        BoxSession.shown<ConfirmDialogVertical>().findViewById<View>(R.id.confirm_button).performClick()
        // Waiting for this dialog places the final check after the reset has run.
        BoxSession.shown<ConfirmDialogSingle>()
        assertEquals("", SP.getInstance().getString("user_email", ""))
    }
}
