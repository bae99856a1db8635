package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.vpnclient.VPNClientMultipleDialog
import com.zentelor.chancellor.dialogs.vpnclient.VPNClientProfileDialog
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VPNClientConnectTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun turningOnAProfileConnectsTheBoxVPNClient() {
        // The box already holds one OpenVPN client profile.
        val profile = JSONObject().put("profileId", "office1").put("type", "openvpn").put("content", "client\nremote vpn.office.example 1194\n")
            .put("settings", JSONObject().put("displayName", "Office").put("subtype", "openvpn"))
        BoxSession.box.answer(JSONObject().put("mtype", "cmd").put("data", JSONObject().put("item", "saveOvpnProfile").put("value", profile)))
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, home.getString(R.string.feature_title_vpn_client))
        val list = BoxSession.shown<VPNClientMultipleDialog>().window!!.decorView
        BoxSession.settle { BoxSession.find(list) { it is TextView && it.text.toString() == "Office" } != null }
        BoxSession.tapText(list, "Office")
        BoxSession.shown<VPNClientProfileDialog>().findViewById<View>(R.id.connected).findViewById<View>(R.id.setting_switch).performClick()
        // Taken once after the click; the settle below rereads its status, which can turn true
        // only if the box changes this same object in place.
        val saved = BoxSession.box.state.getJSONArray("ovpnClientProfiles").getJSONObject(0)
        // A lambda, so each settle pass rereads the policy; any missing level gives null and the
        // condition fails.
        val clients = { BoxSession.box.state.getJSONObject("policy").optJSONObject("vpnClient")?.optJSONArray("multiClients") }
        assertTrue(BoxSession.settle { saved.optBoolean("status") && clients()?.optJSONObject(0)?.optBoolean("state") == true })
    }
}
