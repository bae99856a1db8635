/*
 * Renders one row of a port-forwarding list: the title, two subtitle lines and an optional label
 * are filled from a PortMapping, a FWUpnp.FWUpnpItem or a PortDescription. One overload takes a
 * VMPortItem, which supplies the title and the allow-source data. The other takes a bare ApplyItem
 * and looks the target device up on the FWBox. The label is shown only for UPnP entries. An item
 * of any other type sets nothing, so the row keeps its earlier text.
 */
package com.zentelor.chancellor.view

import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.AllowSourceType
import com.zentelor.chancellor.data.PortDescription
import com.zentelor.chancellor.databinding.ItemPortMappingBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.ports.helpers.VMPortItem
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWUpnp
import com.zentelor.chancellor.model.PortMapping
import java.util.Locale

fun ItemPortMappingBinding.initView(box: FWBox, m: VMPortItem) {
    if (m.item is PortMapping) {
        title.text = m.title
        // When the two ports are equal, only one is shown, for example "TCP 8080 (web)"; otherwise
        // it reads "TCP 8080 forwarded to 80 (web)".
        if (m.item.dport == m.item.toPort) {
            subtitle.text = "${m.item.protocol.uppercase(Locale.getDefault())} ${m.item.dport} (${m.item.description})"
        } else {
            subtitle.text = "${m.item.protocol.uppercase(Locale.getDefault())} ${m.item.dport} forwarded to ${m.item.toPort} " +
                    "(${m.item.description})"
        }
        // The schedule text always begins with the "always" string. The allow-source suffix is
        // added only when the box has multiple_network_interfaces and allowSourceData is non-null.
        var schedule = LocalizationUtil.getString(R.string.nm_port_forwarding_open_port_schedule_always)
        if (box.hasFeature("multiple_network_interfaces") && m.allowSourceData != null) {
            // NONE and ANY_SOURCES are checked before the rule count, so their rules are never
            // counted; any other type with two rules gives ", Allow: 2 Sources".
            schedule += ", Allow: ${
                when {
                    m.allowSourceData.sourceType == AllowSourceType.NONE -> {
                        LocalizationUtil.getString(R.string.allow_source_none)
                    }
                    m.allowSourceData.sourceType == AllowSourceType.ANY_SOURCES -> {
                        LocalizationUtil.getString(R.string.allow_source_any)
                    }
                    m.allowSourceData.rules.size == 1 -> {
                        "1 Source"
                    }
                    else -> {
                        "${m.allowSourceData.rules.size} Sources"
                    }
                }
            }"
        }
        subtitle2.text = schedule
        label.visibility = View.GONE
    } else if (m.item is FWUpnp.FWUpnpItem) {
        label.visibility = View.VISIBLE
        label.text = LocalizationUtil.getString(R.string.upnp)
        title.text = m.title
        var sb = if (m.item.publicPort == m.item.privatePort) {
            "${m.item.protocol.uppercase(Locale.getDefault())} ${m.item.publicPort}"
        } else {
            "${m.item.protocol.uppercase(Locale.getDefault())} ${m.item.publicPort} forwarded to ${m.item.privatePort}"
        }
        // The description is added only when it is non-empty, whereas a PortMapping always gets
        // parentheses, even empty ones.
        if (m.item.description.isNotEmpty()) {
            sb += " (${m.item.description})"
        }
        subtitle.text = sb
        subtitle2.text = m.item.getSubtitle2(box.hasFeature("multiple_network_interfaces"))
    } else if (m.item is PortDescription) {
        label.visibility = View.GONE
        title.text = m.item.name
        subtitle.text = "${m.item.protocol.uppercase(Locale.getDefault())} ${m.item.port}"
        subtitle2.text = m.item.desc
    }
}

fun ItemPortMappingBinding.initView(box: FWBox, item: ApplyItem, forHost: Boolean = false) {
    if (item is PortMapping) {
        label.visibility = View.GONE
        // A per-device row shows the description as the title and the device port as the subtitle;
        // the external port goes into the template text.
        if (forHost) {
            title.text = "${item.description}"
            subtitle.text = "${item.protocol.uppercase(Locale.getDefault())} ${item.toPort}"
            // The template is filled through its "schedule" and "port" keys.
            subtitle2.text = LocalizationUtil.getStringMustache(R.string.nm_port_forwarding_device_open_port_info_template,
                "schedule", LocalizationUtil.getString(R.string.nm_port_forwarding_open_port_schedule_always),
                "port", item.dport
            )
        } else {
            title.text = "${item.description} (${item.protocol.uppercase(Locale.getDefault())} ${item.dport})"
            // A device that is not found gives a blank name, leaving just "(toPort)". subtitle2 is
            // not set in this branch.
            subtitle.text = "${item.getToDevice(box)?.name2 ?: ""} (${item.toPort})"
        }
    } else if (item is FWUpnp.FWUpnpItem) {
        label.visibility = View.VISIBLE
        label.text = LocalizationUtil.getString(R.string.upnp)
        title.text = "${item.description} (${item.protocol.uppercase(Locale.getDefault())} ${item.publicPort})"
        // The device is looked up by private IP among the box hosts.
        subtitle.text = "${box.mHosts.searchByIP(item.privateHost)?.name ?: ""} (${item.privatePort})"
        subtitle2.text = item.getSubtitle2(false)
    } else if (item is PortDescription) {
        label.visibility = View.GONE
        title.text = item.name
        subtitle.text = "${item.protocol.uppercase(Locale.getDefault())} ${item.port}"
        subtitle2.text = item.desc
    }
}
