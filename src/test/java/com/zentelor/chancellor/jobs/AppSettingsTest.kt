package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.FWBoxSettingActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.PlainTextDialog
import com.zentelor.chancellor.helpers.SecureUtil
import com.zentelor.chancellor.view.ClickableRowItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() = BoxSession.startStandIn()
    }

    @Test
    fun appSettingsShowTheAccountAndThePublicKey() {
        val settings = BoxSession.openAppSettings("owner@example.com")

        val email = settings.findViewById<ClickableRowItemView>(R.id.register_email)
        assertTrue(BoxSession.find(email) { it is android.widget.TextView && it.text.toString() == "owner@example.com" } != null)
        settings.findViewById<ClickableRowItemView>(R.id.app_publick_key).performClick()
        val dialog = BoxSession.shown<PlainTextDialog>()
        val text = dialog.findViewById<android.widget.TextView>(R.id.view_text).text.toString()
        // The expected PEM comes from the same SecureUtil instance the app uses, so the test needs
        // no fixed key.
        assertTrue(text.contains(SecureUtil.getInstance().getPublicKeyPem()))
        // The header must be the very first line, so no text may come before the key.
        assertEquals("-----BEGIN PUBLIC KEY-----", text.lines().first())
    }
}
