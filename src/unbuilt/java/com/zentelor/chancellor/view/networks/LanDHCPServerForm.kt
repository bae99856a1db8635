/*
 * A LinearLayout form that edits a network's DHCP server settings: address range, two DNS servers,
 * search domain and lease time. initView must run first. It installs blur handlers that write each
 * row's text into network.intf.dhcpServer, set network.edited and call onChanged; it also fills
 * hints and current values and installs the validators. update and updateRelatedInfo later push
 * model values back into the rows. updateRelatedInfo and validate re-run the validators, which
 * read the network captured by initView each time they run.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWDHCPServer
import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.NetworkUtil
import com.zentelor.chancellor.view.EditableValueRowItemView

class LanDHCPServerForm(val mContext: Context, attrs: AttributeSet?) :
    LinearLayout(mContext, attrs) {

    init {
        inflate(context, R.layout.view_lan_dhcp_server_form, this)
    }

    /**
     * Returns a new list on each call, always in the same order: start, end, dns1, dns2, search
     * domain, lease time.
     */
    fun getEditableValueRowItems(): List<EditableValueRowItemView> {
        return arrayListOf<EditableValueRowItemView>(
            findViewById(R.id.ip_start),
            findViewById(R.id.ip_end),
            findViewById(R.id.dns1),
            findViewById(R.id.dns2),
            findViewById(R.id.search_domain),
            findViewById(R.id.lease_time)
        )
    }

    /**
     * Calling this again re-registers every handler and validator against the new network. Field
     * values are written to the model only on blur, not on each keystroke.
     */
    fun initView(network: FWNetwork, onChanged: () -> Unit) {
        // init view
        findViewById<EditableValueRowItemView>(R.id.ip_start).setOnInputBlurred {
            network.edited = true
            network.intf.dhcpServer.ipStart = it
            onChanged.invoke()
        }
        findViewById<EditableValueRowItemView>(R.id.ip_end).setOnInputBlurred {
            network.edited = true
            network.intf.dhcpServer.ipEnd = it
            onChanged.invoke()
        }
        findViewById<EditableValueRowItemView>(R.id.dns1).setOnInputBlurred {
            network.edited = true
            network.intf.dhcpServer.ipv4Pack.dns1 = it
            onChanged.invoke()
        }
        findViewById<EditableValueRowItemView>(R.id.dns2).setOnInputBlurred {
            network.edited = true
            network.intf.dhcpServer.ipv4Pack.dns2 = it
            onChanged.invoke()
        }
        findViewById<EditableValueRowItemView>(R.id.search_domain).setOnInputBlurred {
            network.edited = true
            // The model keeps a single search domain. If it held ["a", "b"], the row shows "a, b"
            // (joinToString's default separator), and the next blur stores that whole text as one
            // entry.
            network.intf.dhcpServer.searchDomains.clear()
            network.intf.dhcpServer.searchDomains.add(it)
            onChanged.invoke()
        }
        // Empty text yields a one-item error list and anything else yields null. The loop below
        // does not cover this row, so this is its only validator.
        findViewById<EditableValueRowItemView>(R.id.search_domain).setValidate {

            val errors: MutableList<String> = mutableListOf()
            if (it.isEmpty()) {
                errors.add(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                errors
            } else null
        }
        findViewById<EditableValueRowItemView>(R.id.lease_time).setInputType(InputType.TYPE_CLASS_NUMBER)
        findViewById<EditableValueRowItemView>(R.id.lease_time).setOnInputBlurred {
            // "3600" stores 3600 and marks the network edited. Empty text, "abc" or a number
            // beyond Long's range throws, which resets leaseTime to 86400 without setting edited;
            // onChanged runs in both cases.
            try {
                network.intf.dhcpServer.leaseTime = it.toLong()
                network.edited = true
            } catch (e: Exception) {
                network.intf.dhcpServer.leaseTime = 86400
            }

            onChanged.invoke()
        }
        // init value
        findViewById<EditableValueRowItemView>(R.id.ip_start).setHint("e.g. 192.168.1.50")
        findViewById<EditableValueRowItemView>(R.id.ip_end).setHint("e.g. 192.168.1.200")
        // The DNS 1 hint shows the interface's own IPv4 address rather than a fixed example.
        findViewById<EditableValueRowItemView>(R.id.dns1).setHint(network.intf.ipv4Pack.ipv4)
        findViewById<EditableValueRowItemView>(R.id.search_domain).setHint("e.g. lan")
        findViewById<EditableValueRowItemView>(R.id.lease_time).setHint("e.g. 86400")

        findViewById<EditableValueRowItemView>(R.id.ip_start)
            .setValueText(network.intf.dhcpServer.ipStart)
        findViewById<EditableValueRowItemView>(R.id.ip_end)
            .setValueText(network.intf.dhcpServer.ipEnd)
        findViewById<EditableValueRowItemView>(R.id.dns1)
            .setValueText(network.intf.dhcpServer.ipv4Pack.dns1)
        findViewById<EditableValueRowItemView>(R.id.dns2)
            .setValueText(network.intf.dhcpServer.ipv4Pack.dns2)
        findViewById<EditableValueRowItemView>(R.id.search_domain)
            .setValueText(network.intf.dhcpServer.searchDomains.joinToString())
        findViewById<EditableValueRowItemView>(R.id.lease_time)
            .setValueText(network.intf.dhcpServer.leaseTime.toString())
        // init input
        listOf(
            findViewById<EditableValueRowItemView>(R.id.ip_start),
            findViewById<EditableValueRowItemView>(R.id.ip_end),
            findViewById<EditableValueRowItemView>(R.id.dns1),
            findViewById<EditableValueRowItemView>(R.id.dns2)
        ).forEach { view ->
            view.setInputType(InputType.TYPE_CLASS_PHONE)
            view.setValidate { value ->
                val errors: MutableList<String> = mutableListOf()
                if (value.isEmpty() &&
                    view == findViewById<EditableValueRowItemView>(R.id.dns2)
                ) {
                    null
                } else if (value.isEmpty()) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                    errors.toList()
                } else if (!FWNetwork.isIpValid(value)) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error))
                    errors.toList()
                } else if (
                    (view == findViewById<EditableValueRowItemView>(R.id.ip_start) ||
                            view == findViewById<EditableValueRowItemView>(R.id.ip_end))
                    && !NetworkUtil.isInSameSubnet(
                        network.intf.ipv4Pack.mask,
                        network.intf.ipv4Pack.ipv4,
                        value
                    )
                ) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_dhcp_subnet_error))
                    errors.toList()
                } else if (
                    (view == findViewById<EditableValueRowItemView>(R.id.ip_end))
                    && NetworkUtil.isInSameSubnet(
                        network.intf.ipv4Pack.mask,
                        network.intf.dhcpServer.ipStart,
                        value
                    )
                    && !NetworkUtil.isDHCPRangeValid(
                        network.intf.ipv4Pack.mask,
                        network.intf.dhcpServer.ipStart,
                        value
                    )
                ) {
                    // This check applies only to ip_end and only when the stored ipStart is in the
                    // same subnet as the value. It uses the model's ipStart, which changes only on
                    // the start row's blur, not the text currently typed there.
                    errors.add("The DHCP range is invalid")
                    errors.toList()
                } else errors.toList()
            }
            // Validating right away flags invalid stored values as soon as the form opens.
            view.validateValue()
        }
    }

    /**
     * Refreshes text for all six rows and the DNS 1 hint from the model. It does not re-validate
     * or change handlers.
     */
    fun update(network: FWNetwork) {
        findViewById<EditableValueRowItemView>(R.id.ip_start)
            .setValueText(network.intf.dhcpServer.ipStart)
        findViewById<EditableValueRowItemView>(R.id.ip_end)
            .setValueText(network.intf.dhcpServer.ipEnd)
        findViewById<EditableValueRowItemView>(R.id.dns1)
            .setValueText(network.intf.dhcpServer.ipv4Pack.dns1)

        findViewById<EditableValueRowItemView>(R.id.dns1)
            .setHint(network.intf.ipv4Pack.ipv4)
        findViewById<EditableValueRowItemView>(R.id.dns2)
            .setValueText(network.intf.dhcpServer.ipv4Pack.dns2)
        findViewById<EditableValueRowItemView>(R.id.search_domain)
            .setValueText(network.intf.dhcpServer.searchDomains.joinToString())
        findViewById<EditableValueRowItemView>(R.id.lease_time)
            .setValueText(network.intf.dhcpServer.leaseTime.toString())
    }

    /**
     * Refreshes only the range and DNS 1 rows, then re-validates start and end. Those validators
     * still compare against the network given to initView, not the objects passed in here.
     */
    fun updateRelatedInfo(dhcpServer: FWDHCPServer, ipv4Pack: FWIPV4Pack) {
        findViewById<EditableValueRowItemView>(R.id.ip_start)
            .setValueText(dhcpServer.ipStart)
        findViewById<EditableValueRowItemView>(R.id.ip_end)
            .setValueText(dhcpServer.ipEnd)
        findViewById<EditableValueRowItemView>(R.id.dns1)
            .setValueText(dhcpServer.ipv4Pack.dns1)
        findViewById<EditableValueRowItemView>(R.id.dns1)
            .setHint(ipv4Pack.ipv4)
        findViewById<EditableValueRowItemView>(R.id.ip_start).validateValue()
        findViewById<EditableValueRowItemView>(R.id.ip_end).validateValue()
    }

    /**
     * Runs the five validators set in initView. The lease time row gets none here, so it is not
     * checked.
     */
    fun validate() {
        findViewById<EditableValueRowItemView>(R.id.dns1).validateValue()
        findViewById<EditableValueRowItemView>(R.id.dns2).validateValue()
        findViewById<EditableValueRowItemView>(R.id.ip_start).validateValue()
        findViewById<EditableValueRowItemView>(R.id.ip_end).validateValue()
        findViewById<EditableValueRowItemView>(R.id.search_domain).validateValue()
    }
}
