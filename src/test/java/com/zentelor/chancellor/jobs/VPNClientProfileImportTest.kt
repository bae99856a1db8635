/*
 * Opens the third-party VPN client wizard from the box home and taps import in the OpenVPN form.
 * It answers the resulting request for a result with an intent pointing at a file written to the
 * app's files dir and shared through FileProvider. Once the config field fills, the test names the
 * profile Office and taps the navigator's right part. It then waits for the box's first
 * ovpnClientProfiles entry to carry that display name.
 */
package com.zentelor.chancellor.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.FileProvider
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.constants.Constants
import com.zentelor.chancellor.dialogs.vpnclient.create.VPNClientProfileCreateWizardDialog
import com.zentelor.chancellor.dialogs.vpnclient.create3rd.VPNClientProfile3rdNewDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VPNClientProfileImportTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun importingAnOpenVPNFileSavesTheProfileOnTheBox() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, home.getString(R.string.feature_title_vpn_client))
        BoxSession.shown<VPNClientProfileCreateWizardDialog>().findViewById<View>(R.id.third_party).performClick()
        val dialog = BoxSession.shown<VPNClientProfile3rdNewDialog>()
        val form = dialog.findViewById<ViewGroup>(R.id.openvpn_form)
        // Empties the record of activities already started from home, before the import tap starts
        // the picker.
        while (shadowOf(home).nextStartedActivity != null) continue
        form.findViewById<View>(R.id.import_file).performClick()
        // The file picker hands back the chosen file.
        val config = "client\ndev tun\nproto udp\nremote vpn.office.example 1194\n<ca>\nabc\n</ca>\n"
        val file = File(home.filesDir, "office.ovpn").apply { writeText(config) }
        // FileProvider under Constants.AUTHORITY turns the file into a content URI, the form a
        // picker result would carry.
        val picked = Intent().setData(FileProvider.getUriForFile(home, Constants.AUTHORITY, file))
        BoxSession.settle { shadowOf(home).peekNextStartedActivityForResult() != null }
        // Hands RESULT_OK and the picked intent back for the request the import tap made, reusing
        // that request's own intent so the result matches it.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)
        BoxSession.settle { form.findViewById<EditText>(R.id.config).text.isNotEmpty() }
        form.findViewById<View>(R.id.profile_name).let { BoxSession.find(it) { v -> v is EditText } as EditText }.setText("Office")
        dialog.findViewById<View>(R.id.navigator).findViewById<View>(R.id.right_part).performClick()
        val profiles = BoxSession.box.state
        assertTrue(BoxSession.settle {
            profiles.optJSONArray("ovpnClientProfiles")?.optJSONObject(0)?.optJSONObject("settings")?.optString("displayName") == "Office"
        })
    }
}
