/*
 * Fills a row the same way as for a destination port, but takes the port from the constructor and
 * uses it as given, with no bracket stripping.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.data.PortDescriptionsLoader
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.view.ClickableRowItemView

import org.json.JSONObject

class AlarmViewDelegateSetupDeviceInfo2(private val jsonData: JSONObject, private val port: String) :
    (ClickableRowItemView) -> Unit {
    override fun invoke(it: ClickableRowItemView) {
        val protocol = jsonData.optString("p.protocol")
        val portDescription =
            PortDescriptionsLoader.instance.getPortDescription(port, protocol)
        // The value text is set even when no description was found, with the null passed on to
        // TextUtil.
        it.setValueText(TextUtil.getPortText(port, protocol, portDescription))
        if (portDescription != null) {
            it.setComment(portDescription.desc)
        }
    }
}
