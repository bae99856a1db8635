package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.EditText
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import com.zentelor.chancellor.dialogs.network.WanSelectWifiPasswordDialog
import com.zentelor.chancellor.dialogs.network.create.CreateNetworkDialog
import com.zentelor.chancellor.dialogs.network.create.CreateWanSelectWifiDialog
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WifiAsWanTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }


    @Test fun joiningAScannedWifiNetworkSavesItAsTheBoxWan() {
        BoxSession.box.useMultiPortModel()
        // The box has a Wi-Fi card and hears one network nearby.
        BoxSession.box.state.put("nicStates", JSONObject().put("wlan0", JSONObject().put("address", "20:6D:31:00:00:09")))
            .put("availableWlans", JSONArray().put(JSONObject().put("ssid", "Cafe").put("signal", -50).put("rsn", JSONObject())))
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "Network")
        BoxSession.tap(BoxSession.shown<NetworkManagerDialog>().findViewById(R.id.button_create))
        BoxSession.tapText(BoxSession.shown<CreateNetworkDialog>().window!!.decorView, home.getString(R.string.nm_network_wan_wlan))
        val list = BoxSession.shown<CreateWanSelectWifiDialog>().findViewById<View>(R.id.wifi_list)
        BoxSession.settle { BoxSession.find(list) { it is TextView && it.text.toString() == "Cafe" } != null }
        BoxSession.tapText(list, "Cafe")
        val password = BoxSession.shown<WanSelectWifiPasswordDialog>()
        BoxSession.settle(500) { false }                          // the input starts listening once the dialog has settled
        (BoxSession.find(password.findViewById(R.id.edit_password)) { it is EditText } as EditText).setText("secret-pass")
        val join = password.findViewById<View>(R.id.navbar).findViewById<View>(R.id.right)
        // The join button counts as ready once it has a click listener; a click before then would
        // find no listener.
        BoxSession.settle { join.hasOnClickListeners() }          // it turns on once the typing settles
        join.performClick()
        // A lambda, so each settle pass walks the nested path again; a missing level yields null,
        // which the wait treats as zero networks.
        val networks = { BoxSession.box.state.getJSONObject("networkConfig").optJSONObject("interface")?.optJSONObject("wlan")
            ?.optJSONObject("wlan0")?.optJSONObject("wpaSupplicant")?.optJSONArray("networks") }
        BoxSession.settle { (networks()?.length() ?: 0) > 0 }
        assertEquals("Cafe", networks()?.optJSONObject(0)?.optString("ssid"))
    }
}
