/*
 * Fills a clickable row with the alarm's destination port and protocol, and adds a port
 * description as the row comment when one is found.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.data.PortDescriptionsLoader
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.view.ClickableRowItemView

import org.json.JSONObject

class AlarmViewDelegateSetupDestInfo3(private val jsonData: JSONObject) :
    (ClickableRowItemView) -> Unit {
    override fun invoke(it: ClickableRowItemView) {
        val protocol = jsonData.optString("p.protocol")
        val rawPort = jsonData.optString("p.dest.port")
        // the port value may come wrapped in list brackets
        val port = rawPort.replace("[", "").replace("]", "")
        // The cleaned port is used for both the lookup and the value text, so [443] becomes 443 in
        // each.
        val portDescription = PortDescriptionsLoader.instance.getPortDescription(port, protocol);
        it.setValueText(TextUtil.getPortText(port, protocol, portDescription))
        // With no description found, the row's comment is left as it was.
        if (portDescription != null) {
            it.setComment(portDescription.desc)
        }
    }
}
