/*
 * Builds display names from pairing JSON: a box name, replaced by a matching group's name, and a
 * sub-name from the gid prefix.
 */
package unnamed

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.managers.FWGroupManager

import org.json.JSONObject

object PairingInfoUtil {

    fun getBoxName(json: JSONObject?): String {
        var name = json?.optString("name")

        // A null json skips this fallback, as name stays null.
        if (name == "") {
            name = LocalizationUtil.getString(R.string.zentelor)
        }

        val gid = json?.optString("gid")
        FWGroupManager.getInstance().findFwGroupById(gid)?.let {
            name = it.xname
        }

        return name ?: ""
    }

    fun getSubName(json: JSONObject, device: FWBTDevice): String {
        val gid = json.optString("gid")
        // A gid "ab-cd" gives "ab"; an empty gid yields "", so the MAC is used.
        val sg = gid.split("-")[0]

        return sg.ifEmpty {
            device.mac
        }
    }
}
