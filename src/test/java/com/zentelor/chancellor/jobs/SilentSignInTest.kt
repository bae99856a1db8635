/*
 * Checks that a fresh MainActivity signs in with the saved email without showing the email input.
 * A first sign-in is finished and the box is renamed. The new activity must then list exactly one
 * FWGroup carrying the new name, which only a new sign-in can fetch.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.drake.brv.utils.models
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.MainActivity
import com.zentelor.chancellor.model.FWGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SilentSignInTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() = BoxSession.startStandIn()
    }

    @Test
    fun theNextStartSignsInWithTheSavedEmailWithoutAsking() {
        // finish() closes the first activity, so only the one built below reads the saved account.
        BoxSession.signIn("owner@example.com").finish()
        // Renamed meanwhile (from another phone), so only a fresh sign-in shows the new name.
        BoxSession.box.state.put("groupName", "Renamed Box")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        BoxSession.settle { main.binding.rv.models.orEmpty().any { it is FWGroup && it.getXname() == "Renamed Box" } }
        // assertNotEquals lets the input be either gone or invisible.
        assertNotEquals(View.VISIBLE, main.binding.inputEmail.root.visibility)
        assertEquals(listOf("Renamed Box"), main.binding.rv.models.orEmpty().filterIsInstance<FWGroup>().map { it.getXname() })
    }
}
