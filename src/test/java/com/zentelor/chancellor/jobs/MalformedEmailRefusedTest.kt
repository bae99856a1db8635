/*
 * Checks that an email with no @, typed on the landing screen, is refused. Tapping create must
 * show a MessageDialog with the invalid-email string, the notification prompt must stay hidden,
 * and FWInitializer must keep an empty userEmail.
 */
package com.zentelor.chancellor.jobs

import android.os.Looper
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.MainActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWInitializer
import com.zentelor.chancellor.dialogs.MessageDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MalformedEmailRefusedTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun aMalformedEmailIsRefusedWithAMessageAndGoesNoFurther() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idles the main looper for a second so work posted during activity start-up finishes
        // before the field is filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The text has no @, which is the case the check must refuse.
        main.binding.inputEmail.inputEmailText.editText.setText("someone.example.com")
        main.binding.inputEmail.inputEmailCreate.performClick()
        // Compares against the resource string, which pins the exact refusal text rather than just
        // the presence of some message.
        assertEquals(main.getString(R.string.main_landing_invalid_email), BoxSession.shown<MessageDialog>().message)
        // Refused: the email is not kept and the next step (the notification prompt that signs in) never shows.
        assertFalse(main.binding.sysNotif.root.isShown)
        assertEquals("", FWInitializer.instance.userEmail)
    }
}
