/*
 * Reports the device keyguard as secure, turns Kid Lock on in the app settings and answers the
 * credential prompt. It checks that LocalAuthenticationDelegate is enabled only after the prompt
 * returns RESULT_OK.
 */
package com.zentelor.chancellor.jobs

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.FWBoxSettingActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.delegate.LocalAuthenticationDelegate
import com.zentelor.chancellor.view.ClickableRowItemSwitchView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KidLockTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() = BoxSession.startStandIn()
    }

    @Test
    fun kidLockTurnsOnOnlyAfterTheDeviceCredentialIsConfirmed() {
        val keyguard = RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Both the keyguard and the device are reported secure through their Robolectric shadow,
        // so a device credential exists to confirm.
        shadowOf(keyguard).setIsKeyguardSecure(true)
        shadowOf(keyguard).setIsDeviceSecure(true)
        val settings = BoxSession.openAppSettings()
        val kidLock = settings.findViewById<ClickableRowItemSwitchView>(R.id.kid_lock)
        assertTrue(kidLock.visibility == View.VISIBLE)

        kidLock.findViewById<View>(R.id.setting_switch).performClick()
        // The switch starts an activity for result; the wait uses peek, which does not consume the
        // request, and the next line then takes it.
        BoxSession.settle { shadowOf(settings).peekNextStartedActivityForResult() != null }
        val prompt = shadowOf(settings).nextStartedActivityForResult
        // Before any result comes back, Kid Lock is still off, so turning the switch alone does
        // not enable it.
        assertFalse(LocalAuthenticationDelegate.isEnabled)
        // receiveResult hands RESULT_OK back to the settings activity for the same intent it
        // started, as a confirmed credential would.
        shadowOf(settings).receiveResult(prompt.intent, Activity.RESULT_OK, null)
        BoxSession.settle { LocalAuthenticationDelegate.isEnabled }
        assertTrue(LocalAuthenticationDelegate.isEnabled)
    }
}
