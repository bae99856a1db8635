/*
 * Starts MainActivity fresh under Robolectric and checks that the email input is on screen while
 * the welcome view is not visible.
 */
package com.zentelor.chancellor

import android.os.Looper
import androidx.core.view.isVisible
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsEmailInputWhenNoEmailIsSaved() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the queued main-thread tasks so any view changes posted during setup are applied
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.binding.inputEmail.root.isShown)
        assertFalse(activity.binding.welcome.root.isVisible)
    }
}
