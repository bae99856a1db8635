/*
 * Points the app's server property at a local port where nothing is listening, then starts
 * MainActivity. It enters an email, taps create, and taps create again in the system notice. It
 * expects an error dialog with a message and no FWGroup entries in the main list.
 */
package com.zentelor.chancellor.jobs

import android.os.Looper
import com.drake.brv.utils.models
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.MainActivity
import com.zentelor.chancellor.dialogs.ErrorMessageDialog
import com.zentelor.chancellor.model.FWGroup
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CloudUnreachableSignInTest {
    companion object {
        // A local port that was free a moment ago and has nothing listening: the cloud cannot be reached.
        @JvmStatic @BeforeClass fun closedPort() { System.setProperty("chancellor.server", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}") }
    }

    @Test fun signingInWithTheCloudUnreachableEndsInAnErrorAndNoBox() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs one second of main-looper time so the startup work the activity posts is done
        // before the email is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.binding.inputEmail.inputEmailText.editText.setText("someone@example.com")
        main.binding.inputEmail.inputEmailCreate.performClick()
        // The system notice appears only after the first create tap has been handled, so the test
        // waits for it before tapping its button.
        BoxSession.settle { main.binding.sysNotif.root.isShown }
        main.binding.sysNotif.sysNotifCreate.performClick()
        // The app retries a few times, then tells the user.
        assertFalse(BoxSession.shown<ErrorMessageDialog>(60000).message.isNullOrEmpty())
        // orEmpty treats a list that was never given models as empty, so that case also passes.
        assertTrue(main.binding.rv.models.orEmpty().none { it is FWGroup })
    }
}
