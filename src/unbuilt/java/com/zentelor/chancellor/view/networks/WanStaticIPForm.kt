/*
 * A custom LinearLayout that edits a WAN network's static IPv4 settings: address, mask and gateway
 * rows, a nested WanDNSForm, and rows for additional IPs. initView must run first, because it sets
 * mNetwork, which every blur handler and validator reads. Each blur handler writes its value
 * straight into the shared ipv4Pack, sets edited and configChanged, and calls the caller's
 * onChanged. Changing the address re-derives the gateway and possibly DNS1 through
 * updateRelatedIpInfo. The validators check format, mask length, subnet conflicts against
 * FWNetworkConfig.currentConfig, and gateway placement.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWEditViewItemAddedEvent
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.NetworkUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.EditableValueRowItemView
import org.greenrobot.eventbus.EventBus

class WanStaticIPForm(val mContext: Context, attrs: AttributeSet?) :
    LinearLayout(mContext, attrs) {
    /**
     * Set only by initView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mNetwork: FWNetwork
    /**
     * Rows for additional IPs, kept in the order they were added. A row's position gives its label
     * number, and all of these rows together are the source from which additionalIPs is rebuilt.
     */
    private val ipInputRows: MutableList<EditableValueRowItemView> = ArrayList()

    init {
        inflate(context, R.layout.wan_static_ip_form, this)
    }

    /**
     * Builds a new list on every access: the address, mask and gateway rows, then the DNS form's
     * rows, then every additional IP row.
     */
    val editableValueRowItems: List<EditableValueRowItemView>
        get() {
            val result = arrayListOf<EditableValueRowItemView>(
                findViewById(R.id.ipv4),
                findViewById(R.id.subnet_mask),
                findViewById(R.id.gateway)
            )

            result.addAll(findViewById<WanDNSForm>(R.id.dns_form).editableValueRowItems)

            result.addAll(ipInputRows)

            return result

        }

    /**
     * Fills the rows from the pack, then attaches validators, then the blur handlers, and finally
     * hands the same network and callback to the DNS form.
     */
    fun initView(network: FWNetwork, onChanged: () -> Unit) {
        mNetwork = network

        initIPValues()
        initValidators()


        findViewById<EditableValueRowItemView>(R.id.ipv4).setOnInputBlurred {
            // True only when the address really changed, so blurring an unchanged field never
            // rewrites a private DNS1.
            val updateDns = network.intf.ipv4Pack.ipv4 != it
            network.intf.ipv4Pack.ipv4 = it
            network.edited = true
            network.configChanged = true

            if (network.intf.ipv4Pack.mask == "") network.intf.ipv4Pack.mask = "255.255.255.0"

            updateRelatedIpInfo(network.intf.ipv4Pack, updateDns)

            onChanged()
        }

        findViewById<EditableValueRowItemView>(R.id.subnet_mask).setOnInputBlurred {
            network.intf.ipv4Pack.mask = it
            network.edited = true
            network.configChanged = true

            // The mask feeds the subnet-conflict check in the address validator, so the address
            // row is re-checked against the new mask.
            findViewById<EditableValueRowItemView>(R.id.ipv4).validateValue()

            onChanged()
        }

        findViewById<EditableValueRowItemView>(R.id.gateway).setOnInputBlurred {
            network.intf.ipv4Pack.gateway = it
            network.edited = true
            network.configChanged = true

            findViewById<EditableValueRowItemView>(R.id.ipv4).validateValue()

            onChanged()
        }

        initMultipleIPsForm(onChanged)

        findViewById<WanDNSForm>(R.id.dns_form).initView(network, onChanged)


    }

    private fun initMultipleIPsForm(onChanged: () -> Unit) {
        // Rows for stored additional IPs are created, and the container is shown, only when the
        // pack already holds some.
        if (mNetwork.intf.ipv4Pack.additionalIPs.isNotEmpty()) {
            for (ip in mNetwork.intf.ipv4Pack.additionalIPs) {
                addAdditionalIPRow(ip, onChanged)
            }
            findViewById<LinearLayout>(R.id.ip_input_container).visibility = VISIBLE
            ClickableRowItemListView.makeList(
                ipInputRows,
                findViewById(R.id.ip_input_container)
            )
        }

        findViewById<ClickableRowItemView>(R.id.add_ip).setClickListener {
            // Counts every row in ipInputRows, empty ones included. Rows are never removed here,
            // so a sixth row can never be added through this button.
            if (ipInputRows.size >= 5) {
                DialogUtil.showErrorMessage("Up to 5 additional IP Addresses are supported.")
                return@setClickListener
            }

            // A new row starts empty and reaches additionalIPs only after it is blurred without
            // error.
            addAdditionalIPRow("", onChanged)
            findViewById<LinearLayout>(R.id.ip_input_container).visibility = VISIBLE
            ClickableRowItemListView.makeList(
                ipInputRows,
                findViewById(R.id.ip_input_container)
            )
        }

    }

    private fun addAdditionalIPRow(
        ip: String,
        onChanged: () -> Unit
    ): EditableValueRowItemView {
        val input = EditableValueRowItemView(mContext, null)
        // The label number is the row's position plus one, so the third row reads "IP Address 3".
        input.setKeyText("IP Address ${ipInputRows.size + 1}")
        input.setHint("e.g. 10.0.0.10")
        input.setValueText(ip)

        input.setOnInputBlurred {
            // Rebuilds the whole additionalIPs list from every row that has no error and a
            // non-empty value, in row order. If this row has an error, the pack keeps its previous
            // list, but onChanged still fires.
            if (!input.hasError) {
                mNetwork.intf.ipv4Pack.additionalIPs.clear()
                mNetwork.intf.ipv4Pack.additionalIPs.addAll(
                    ipInputRows.filter { !it.hasError && it.value.isNotEmpty() }.map { it.value }
                )
                mNetwork.edited = true
                mNetwork.configChanged = true
            }

            onChanged()
        }
        input.inputType = 3

        input.setValidate { value ->
            val result: MutableList<String> = ArrayList()
            // Checks run in order and stop at the first failure: empty is accepted, then format,
            // then same subnet as the gateway under the pack's mask, then a clash with the main
            // address or gateway, then a clash with another row.
            if (value.isEmpty()) {
                // an empty additional IP row is allowed
            } else if (!FWNetwork.isIpValid(value)) {
                result.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error))
            } else {
                val mask = mNetwork.intf.ipv4Pack.mask

                if (!NetworkUtil.isInSameSubnet(mask, mNetwork.intf.ipv4Pack.gateway, value)) {
                    result.add("The IP address and gateway should be in the same subnet.")
                }
                else if (value == mNetwork.intf.ipv4Pack.ipv4 || value == mNetwork.intf.ipv4Pack.gateway) {
                    result.add(LocalizationUtil.getString(R.string.nm_network_add_wan_ip_error_duplicated))
                }
                else {
                    // Compares each other row's text with the candidate. It returns on the first
                    // match, so the duplicate message appears only once.
                    for (row in ipInputRows) {
                        if (row.value == value && row != input) {
                            result.add(LocalizationUtil.getString(R.string.nm_network_add_wan_ip_error_duplicated))
                            return@setValidate result
                        }
                    }
                }
            }

            result
        }

        // The row is appended before the event is posted, so editableValueRowItems already
        // includes it.
        ipInputRows.add(input)

        EventBus.getDefault().post(FWEditViewItemAddedEvent(input))

        return input
    }

    private fun initIPValues() {
        val ipv4Pack = mNetwork.intf.ipv4Pack

        findViewById<EditableValueRowItemView>(R.id.ipv4).setValueText(ipv4Pack.ipv4)
        findViewById<EditableValueRowItemView>(R.id.subnet_mask).setValueText(ipv4Pack.mask)
        findViewById<EditableValueRowItemView>(R.id.gateway).setValueText(ipv4Pack.gateway)

        ClickableRowItemListView.makeList(
            findViewById(R.id.ipv4),
            findViewById(R.id.subnet_mask),
            findViewById(R.id.gateway)
        )

    }

    /**
     * Derives the gateway, and sometimes DNS1, from the pack's address and mask, then pushes them
     * to the rows and the DNS form.
     */
    fun updateRelatedIpInfo(ipv4Pack: FWIPV4Pack, needChangeDns: Boolean = false) {
        // The mask validator's conflict check depends on the current address, so a mask error may
        // be stale. It is re-run here only when an error is showing.
        if (findViewById<EditableValueRowItemView>(R.id.subnet_mask).hasError) {
            findViewById<EditableValueRowItemView>(R.id.subnet_mask).validateValue()
        }
        // Nothing is derived while the address or mask is invalid, so the pack and rows stay
        // unchanged.
        if (findViewById<EditableValueRowItemView>(R.id.ipv4).hasError
            || findViewById<EditableValueRowItemView>(R.id.subnet_mask).hasError) {
            return
        }

        // The gateway is overwritten every time this runs, replacing any gateway the user typed.
        ipv4Pack.gateway = NetworkUtil.applySubnet(ipv4Pack.ipv4, ipv4Pack.mask)
        // An empty DNS1 gets the same derived value as the gateway. A non-empty DNS1 is replaced
        // only when it is a private IP and the address actually changed.
        if (ipv4Pack.dns1.isEmpty()) {
            ipv4Pack.dns1 = NetworkUtil.applySubnet(ipv4Pack.ipv4, ipv4Pack.mask)
        }
        else {
            if(NetworkUtil.isValidPrivateIP(ipv4Pack.dns1) && needChangeDns) {
                ipv4Pack.dns1 = NetworkUtil.applySubnet(ipv4Pack.ipv4, ipv4Pack.mask, ipv4Pack.dns1)
            }
        }

        findViewById<EditableValueRowItemView>(R.id.subnet_mask).setValueText(ipv4Pack.mask)
        findViewById<EditableValueRowItemView>(R.id.gateway).setValueText(ipv4Pack.gateway)
        findViewById<WanDNSForm>(R.id.dns_form).update(ipv4Pack)
        // Re-validates after writing, so the error states match the derived values.
        findViewById<EditableValueRowItemView>(R.id.ipv4).validateValue()
        findViewById<EditableValueRowItemView>(R.id.subnet_mask).validateValue()
        findViewById<EditableValueRowItemView>(R.id.gateway).validateValue()

    }

    private fun initValidators() {
        // One validator body is shared by all three rows and branches on which row it is attached
        // to.
        for (item in arrayOf(
            findViewById<EditableValueRowItemView>(R.id.ipv4),
            findViewById<EditableValueRowItemView>(R.id.gateway),
            findViewById<EditableValueRowItemView>(R.id.subnet_mask)
        )) {
            item.inputType = 3
            item.setValidate { value ->

                val result: MutableList<String> = ArrayList()
                // Empty and malformed values return at once, so the later checks can assume a
                // well-formed address.
                if (value.isEmpty()) {
                    result.add(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                    return@setValidate result

                } else if (!FWNetwork.isIpValid(value)) {
                    result.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error))
                    return@setValidate result

                } else if (arrayOf(
                        findViewById(R.id.ipv4),
                        findViewById<EditableValueRowItemView>(R.id.subnet_mask)
                    ).contains(item)
                ) {

                    // temporarily apply the edited value to check for subnet conflicts, then restore it
                    val originalIPV4 = mNetwork.intf.ipv4Pack.ipv4
                    val originalMask = mNetwork.intf.ipv4Pack.mask

                    // hasSubnetConflict reads the pack, but the blur handler has not stored the
                    // candidate yet, so it is put in temporarily. The original is restored after
                    // the check.
                    if (item == findViewById<EditableValueRowItemView>(R.id.ipv4)) {
                        mNetwork.intf.ipv4Pack.ipv4 = value
                    } else if (item == findViewById<EditableValueRowItemView>(R.id.subnet_mask)) {
                        // These early returns happen before the mask is written, so there is
                        // nothing to restore.
                        if (!NetworkUtil.isMaskValid(value)) {
                            result.add(LocalizationUtil.getString(R.string.nm_edit_subnetMask_invalid_error))
                            return@setValidate result
                        }

                        // Rejects any mask whose getMaskLength is below 8. The message shows the
                        // limit using getMaskStr(8).
                        if (NetworkUtil.getMaskLength(value) < 8) {
                            result.add("The subnet mask must be ${NetworkUtil.getMaskStr(8)} or greater.")
                            return@setValidate result
                        }

                        mNetwork.intf.ipv4Pack.mask = value
                    }


                    val conflictToNetworks =
                        FWNetworkConfig.currentConfig.hasSubnetConflict(mNetwork)

                    for (subnet in conflictToNetworks) {
                        // Conflicts whose checkNetwork has no parent are skipped and produce no
                        // message.
                        val parentNetwork = subnet.checkNetwork.parent ?: continue

                        result.add(
                            LocalizationUtil.getStringMustache(
                                R.string.nm_edit_subnet_conflict_error2, arrayOf<Any>(
                                    "dest",
                                    subnet.name + "(" + parentNetwork.intf.ipv4Pack.IPWithSubnet + ")"
                                )
                            )
                        )
                    }

                    // Restores the stored field, so validation leaves the pack as it was.
                    if (item == findViewById<EditableValueRowItemView>(R.id.ipv4)) {
                        mNetwork.intf.ipv4Pack.ipv4 = originalIPV4
                    } else if (item == findViewById<EditableValueRowItemView>(R.id.subnet_mask)) {
                        mNetwork.intf.ipv4Pack.mask = originalMask
                    }
                }


                // Only the gateway row reaches these checks. They use the rows' current text, not
                // the pack, and the subnet check is skipped until both the address and mask rows
                // are filled.
                if (item == findViewById<EditableValueRowItemView>(R.id.gateway) && findViewById<EditableValueRowItemView>(
                        R.id.subnet_mask
                    ).value.isNotEmpty() && findViewById<EditableValueRowItemView>(R.id.ipv4).value.isNotEmpty() &&
                    !NetworkUtil.isInSameSubnet(
                        findViewById<EditableValueRowItemView>(R.id.subnet_mask).value,
                        value,
                        findViewById<EditableValueRowItemView>(R.id.ipv4).value
                    )
                ) {
                    result.add("The IP address and gateway should be in the same subnet.")
                } else if (item == findViewById<EditableValueRowItemView>(R.id.gateway) && findViewById<EditableValueRowItemView>(
                        R.id.ipv4
                    ).value ==
                    findViewById<EditableValueRowItemView>(R.id.gateway).value
                ) {
                    result.add(LocalizationUtil.getString(R.string.nm_edit_wan_gateway_invalid_error3))
                }


                // An empty list means the value is valid.
                result
            }
        }

    }


}
