/*
 * Shows a bottom dialog that describes one port on a device, with rows for its service name,
 * protocol and port number, plus an optional description. For ports 80 and 443 it shows a button
 * that opens the device's IP in WebViewActivity. When fwBox.manualPortForwarding accepts the
 * device, a forward button fills a PortMapping from the port description and opens
 * PortMappingEditDialog. When that editor completes, the caller's callback runs and then this
 * dialog closes. All wiring happens in init, on views from the layout that getLayout names.
 */
package com.zentelor.chancellor.dialogs.ports

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.data.PortDescription
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.PortMapping
import com.zentelor.chancellor.view.ButtonItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper

/**
 * callback runs only after the port-mapping editor completes; the navigation close button just
 * dismisses.
 */
class OtherPortDialog(
    context: Context,
    private val portDescription: PortDescription,
    val mItem:IDevice,
    callback: () -> Unit
): AbstractBottomDialog(context) {

    init {
        AnalyticsHelper.recordScreenEntered(OtherPortDialog::class.java)

        NavBarHelper.setTitle(this, findViewById(R.id.navigator), portDescription.name) {
            dismiss()
        }
        // Rows appear in this order: service, protocol, port.
        val items: MutableList<ClickableRowItemView> = mutableListOf<ClickableRowItemView>()
        items.add(
            ClickableRowItemView.createItem(
                mContext,
                R.string.nm_port_forwarding_device_open_port_service,
                portDescription.name
            )
        )

        items.add(
            ClickableRowItemView.createItem(
                mContext,
                R.string.nm_port_forwarding_device_open_port_protocol,
                portDescription.protocol
            )
        )
        items.add(
            ClickableRowItemView.createItem(
                mContext,
                R.string.nm_port_forwarding_device_open_port_port,
                portDescription.port
            )
        )
        ClickableRowItemListView.makeList(items, findViewById<LinearLayout>(R.id.info_container))

        // Web ports get a button that opens the device in the in-app browser
        if (portDescription.port == "80" || portDescription.port == "443") {
            findViewById<ButtonItemView>(R.id.open_url).visibility = View.VISIBLE
            var url = "http://" + mItem.ip;

            if (portDescription.port == "443") {
                url = "https://" + mItem.ip;
            }
            // The "url" placeholder in the localized label is filled with the built address.
            findViewById<ButtonItemView>(R.id.open_url).setKeyText(LocalizationUtil.getStringMustache(
                R.string.nm_port_forewarding_device_open_port_visit,
                "url",
                url
            )
            );
            findViewById<ButtonItemView>(R.id.open_url).setClickListener {
                WebViewActivity.open(mContext, url);
            };
        }

        // The tips text is shown only when the description is non-empty.
        if (portDescription.desc.isNotEmpty()) {
            findViewById<TextView>(R.id.tips_description).visibility = View.VISIBLE;
            findViewById<TextView>(R.id.tips_description).text = portDescription.desc;
        }

        if (fwBox.manualPortForwarding(mItem)) {
            findViewById<ButtonItemView>(R.id.forward_this_port).setClickListener {
                // External and internal port are both set to the same port value.
                var pm = PortMapping()
                pm.description = portDescription.name
                pm.protocol = portDescription.protocol
                pm.dport = portDescription.port
                pm.toPort = portDescription.port
                // mItem must be an FWHosts.FWHost here, because it is cast for the editor.
                PortMappingEditDialog(mContext, pm, (mItem as FWHosts.FWHost)) {
                    callback()
                    dismiss()
                }.show()
            }
        } else {
            // Without manual forwarding for this device, the forward button is removed from the
            // layout.
            findViewById<ButtonItemView>(R.id.forward_this_port).visibility = View.GONE
        }
    }
    override fun getLayout(): Int {
        return R.layout.dialog_other_port
    }
}
