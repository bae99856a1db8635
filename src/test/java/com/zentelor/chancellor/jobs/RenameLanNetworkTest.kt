/*
 * Checks that renaming the LAN in the network manager saves the name under the box's br0 bridge
 * meta. The network manager's right navbar button acts as Edit and then as Save, so it is tapped
 * once before the LAN is opened and once after the LAN dialog closes. The name change is taken
 * only when the field loses focus, which the test triggers by hand.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.EditText
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.network.LanDialog
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RenameLanNetworkTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun renamingTheLanSavesTheNewNameToTheBox() {
        // Must run before openBoxHome, so that the home screen is built against the multi-port
        // model.
        BoxSession.box.useMultiPortModel()
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "Network")
        val manager = BoxSession.shown<NetworkManagerDialog>()
        val save = manager.findViewById<View>(R.id.navbar).findViewById<View>(R.id.right)
        save.performClick()                                        // Edit
        BoxSession.tapText(manager.findViewById(R.id.lan_networks), "LAN")
        val lan = BoxSession.shown<LanDialog>()
        val name = BoxSession.find(lan.findViewById(R.id.name)) { it is EditText } as EditText
        name.requestFocus()
        name.setText("Office")
        // The listener is called directly because setText alone does not move focus away from the
        // field.
        name.onFocusChangeListener.onFocusChange(name, false)     // the user leaves the field
        lan.findViewById<View>(R.id.navbar).findViewById<View>(R.id.right).performClick()
        BoxSession.settle { !lan.isShowing }
        save.performClick()                                        // Save
        // Every level below networkConfig uses optJSONObject, so a level that is not there yet
        // gives null and the wait keeps polling instead of throwing.
        val meta = { BoxSession.box.state.getJSONObject("networkConfig").optJSONObject("interface")
            ?.optJSONObject("bridge")?.optJSONObject("br0")?.optJSONObject("meta") }
        BoxSession.settle { meta()?.optString("name") == "Office" }
        assertEquals("Office", meta()?.optString("name"))
    }
}
