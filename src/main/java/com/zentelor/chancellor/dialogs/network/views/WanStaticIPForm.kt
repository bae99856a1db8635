/*
 * Edits the static IPv4 settings of a network: the address, mask and gateway, DNS through a nested
 * form, and a list of additional IP rows. initView must run first: it stores the network, fills
 * the fields and installs validators. It then wires blur handlers that write each value into
 * network.intf.ipv4Pack, mark the network edited and changed, and call onChanged. Blurring the
 * address or mask calls updateRelatedIpInfo, which derives gateway and DNS, rewrites the fields
 * and revalidates them. The address and mask validators briefly overwrite the shared ipv4Pack to
 * check for subnet conflicts, then restore it.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWEditViewItemAddedEvent
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.WanStaticIpFormBinding
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.EditableValueRowItemView
import org.greenrobot.eventbus.EventBus

class WanStaticIPForm @JvmOverloads constructor (context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {
    /**
     * Inflated with attachToParent true, so the form's views become children of this LinearLayout.
     */
    internal val binding = WanStaticIpFormBinding.inflate(LayoutInflater.from(context), this as ViewGroup, true)

    /**
     * Rows for additional IPs, in the order they were added; their labels are numbered from this
     * list's size, and their values rebuild additionalIPs on every blur.
     */
    private val ipInputRows = mutableListOf<EditableValueRowItemView>()

    /**
     * Set only by initView; calling updateRelatedIpInfo before initView throws because this is
     * still uninitialized.
     */
    private lateinit var mNetwork: FWNetwork

    /**
     * Builds a new list each call: address, mask and gateway rows first, then the DNS form's rows,
     * then the additional IP rows.
     */
    fun getEditableValueRowItems(): List<EditableValueRowItemView> {
        val result = mutableListOf(binding.ipv4, binding.subnetMask, binding.gateway)
        result.addAll(binding.dnsForm.getEditableValueRowItems())
        result.addAll(ipInputRows)
        return result
    }

    fun initView(context: Context, network: FWNetwork, onChanged: () -> Unit) {
        mNetwork = network

        initIPValues()
        initValidators()

        // ipChanged is computed before the pack is overwritten, so a blur that leaves the address
        // unchanged does not remap a private DNS1.
        binding.ipv4.onInputBlurred = {
            val ipPack = network.intf.ipv4Pack
            val ipChanged = ipPack.ipv4 != it
            ipPack.ipv4 = it

            network.edited = true
            network.configChanged = true

            // setting default value
            if (ipPack.mask == "") {
                ipPack.mask = "255.255.255.0"
            }
            updateRelatedIpInfo(ipPack, ipChanged)
            onChanged()
        }

        // The address is revalidated because its subnet-conflict check reads the mask.
        binding.subnetMask.onInputBlurred = {
            val ipPack = network.intf.ipv4Pack
            ipPack.mask = it

            network.edited = true
            network.configChanged = true

            binding.ipv4.validateValue()
            updateRelatedIpInfo(ipPack)
            onChanged()
        }

        // This does not call updateRelatedIpInfo, so a gateway typed here survives until the
        // address or mask changes again.
        binding.gateway.onInputBlurred = {
            val ipPack = network.intf.ipv4Pack
            ipPack.gateway = it

            network.edited = true
            network.configChanged = true

            binding.ipv4.validateValue()
            onChanged()
        }

        initMultipleIPsForm(context, onChanged)

        binding.dnsForm.initView(network, onChanged)
    }

    private fun initMultipleIPsForm(context: Context, onChanged: () -> Unit) {
        // Additional IP addresses
        if (mNetwork.intf.ipv4Pack.additionalIPs.isNotEmpty()) {
            mNetwork.intf.ipv4Pack.additionalIPs.forEach {
                addAdditionalIPRow(context, it, onChanged)
            }
            binding.ipInputContainer.visibility = View.VISIBLE
            ClickableRowItemListView.makeList(ipInputRows, binding.ipInputContainer)
        }

        // Add button
        binding.addIp.setClickListener {
            // Only this button enforces the limit of five; rows created from stored additionalIPs
            // are not counted against it.
            if (ipInputRows.size >= 5) {
                DialogUtil.showErrorMessage("Up to 5 additional IP Addresses are supported.")
                return@setClickListener
            }

            // A new row starts empty, and blank rows are filtered out on blur, so it adds nothing
            // to the pack until a value is entered.
            addAdditionalIPRow(context, "", onChanged)
            binding.ipInputContainer.visibility = View.VISIBLE
            ClickableRowItemListView.makeList(ipInputRows, binding.ipInputContainer)
        }
    }

    private fun addAdditionalIPRow(context: Context, ip: String, onChanged: () -> Unit): EditableValueRowItemView {
        val ipRow = EditableValueRowItemView(context, null)
        // The label uses the count before this row is appended, so the first row is "IP Address
        // 1".
        ipRow.setKeyText("IP Address ${ipInputRows.size + 1}")
        ipRow.setHint("e.g. 10.0.0.10")
        ipRow.setValueText(ip)
        // The whole additionalIPs list is replaced from every non-blank row. The other rows are
        // revalidated because their duplicate check depends on this row's value.
        ipRow.onInputBlurred = {
            mNetwork.intf.ipv4Pack.additionalIPs.clear()
            mNetwork.intf.ipv4Pack.additionalIPs.addAll(ipInputRows.filter { it.value.isNotEmpty() }.map { it.value })

            mNetwork.edited = true
            mNetwork.configChanged = true

            ipInputRows.filter{ it != ipRow }.forEach { it.validateValue() }
            onChanged()
        }
        ipRow.setInputType(InputType.TYPE_CLASS_PHONE)
        // An empty value is accepted. Otherwise the checks run in order (format, same subnet as
        // the gateway, then duplicates), and the first two stop at their first error.
        ipRow.validate = setValidate@{
            val errors = mutableListOf<String>()

            if(it.isEmpty()) return@setValidate errors

            if (!FWNetwork.isIpValid(it)) {
                errors.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error))
                return@setValidate errors

            }

            // This uses the mask and gateway stored in the pack, not the text currently in those
            // fields.
            if (!NetworkUtil.isInSameSubnet(mNetwork.intf.ipv4Pack.mask, mNetwork.intf.ipv4Pack.gateway, it)) {
                errors.add("The IP address and gateway should be in the same subnet.")
                return@setValidate errors
            }

            if (it == mNetwork.intf.ipv4Pack.ipv4 || it == mNetwork.intf.ipv4Pack.gateway || ipInputRows.any { el -> el.value == it && el != ipRow }) {
                errors.add(LocalizationUtil.getString(R.string.nm_network_add_wan_ip_error_duplicated))
            }

            errors
        }
        ipInputRows.add(ipRow)
        // Posts the new row on the default EventBus so subscribers can register it as an editable
        // input.
        EventBus.getDefault().post(FWEditViewItemAddedEvent(ipRow as IEditText))
        return ipRow
    }

    private fun initIPValues() {
        val ipPack = mNetwork.intf.ipv4Pack
        binding.ipv4.setValueText(ipPack.ipv4)
        binding.subnetMask.setValueText(ipPack.mask)
        binding.gateway.setValueText(ipPack.gateway)

        ClickableRowItemListView.makeList(arrayOf<BaseClickableRowItemView>(binding.ipv4, binding.subnetMask, binding.gateway))
    }

    internal fun updateRelatedIpInfo(ipPack: FWIPV4Pack, ipChanged: Boolean = false) {
        // The mask is revalidated first so a stale error does not block derivation after the
        // address was fixed.
        if (binding.subnetMask.hasError) {
            binding.subnetMask.validateValue()
        }

        if (binding.ipv4.hasError || binding.subnetMask.hasError) {
            return
        }

        // Whenever the address and mask have no errors, the gateway is overwritten with
        // applySubnet of the two, which discards a gateway the user typed.
        ipPack.gateway = NetworkUtil.applySubnet(ipPack.ipv4, ipPack.mask)


        // An empty DNS1 gets the same derived value. A private DNS1 is recomputed, with its old
        // value as input, only when the address changed. Any other DNS1 is kept.
        if (ipPack.dns1.isEmpty()) {
            ipPack.dns1 = NetworkUtil.applySubnet(ipPack.ipv4, ipPack.mask)
        } else if (NetworkUtil.isValidPrivateIP(ipPack.dns1) && ipChanged) {
            ipPack.dns1 = NetworkUtil.applySubnet(ipPack.ipv4, ipPack.mask, ipPack.dns1)
        }

        // The DHCP server range is only touched for FWWanNetwork instances that have the DHCP
        // server enabled.
        if (mNetwork is FWWanNetwork) {
            if (mNetwork.intf.enableDHCPServer) {
                mNetwork.intf.dhcpServer.setWithIpv4Subnet(ipPack.ipWithSubnet)
            }
        }

        // The address field is not rewritten, since it is the value the others are derived from.
        binding.subnetMask.setValueText(ipPack.mask)
        binding.gateway.setValueText(ipPack.gateway)

        binding.dnsForm.update(ipPack)

        binding.ipv4.validateValue()
        binding.subnetMask.validateValue()
        binding.gateway.validateValue()
    }

    private fun initValidators() {
        // Each field gets the phone keypad for entry and its own validator. The checks differ by
        // comparing editText with each binding row.
        val editTextViews = arrayOf(binding.ipv4, binding.gateway, binding.subnetMask)

        editTextViews.forEach { editText ->
            editText.setInputType(InputType.TYPE_CLASS_PHONE)
            editText.validate = setValidate@{ input ->
                val errors = mutableListOf<String>()

                // Unlike additional IP rows, these three fields are required.
                if (input.isEmpty()) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                    return@setValidate errors
                }

                if (!FWNetwork.isIpValid(input)) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error))
                    return@setValidate errors
                }

                // Only the address and mask take part in the subnet-conflict check against the
                // whole current configuration.
                if (arrayOf(binding.ipv4, binding.subnetMask).contains(editText)) {

                    // Apply the candidate value temporarily to check for conflicts, then restore it
                    val currentIp = mNetwork.intf.ipv4Pack.ipv4
                    val currentMask = mNetwork.intf.ipv4Pack.mask

                    if (editText == binding.ipv4) {
                        mNetwork.intf.ipv4Pack.ipv4 = input
                    } else if (editText == binding.subnetMask ) {
                        if (!NetworkUtil.isMaskValid(input)) {
                            errors.add(LocalizationUtil.getString(R.string.nm_edit_subnetMask_invalid_error))
                            return@setValidate errors
                        }
                        // Masks with fewer than 8 prefix bits are rejected. Both mask early
                        // returns happen before the pack is modified, so nothing needs restoring.
                        if (NetworkUtil.getMaskLength(input) < 8) {
                            errors.add("The subnet mask must be ${NetworkUtil.getMaskStr(8)} or greater.")
                            return@setValidate errors
                        }
                        mNetwork.intf.ipv4Pack.mask = input
                    }

                    // Conflicts whose checkNetwork has no parent add no message. Each other
                    // conflict names itself and the parent's address with subnet.
                    FWNetworkConfig.currentConfig.hasSubnetConflict(mNetwork).forEach { conflict ->
                        conflict.checkNetwork.parent?.let { parent ->
                            errors.add(LocalizationUtil.getStringMustache(R.string.nm_edit_subnet_conflict_error2, "dest", "${conflict.name}(${parent.intf.ipv4Pack.ipWithSubnet})"))
                        }
                    }

                    // The pack is restored so validation never commits input; only the blur
                    // handlers write values.
                    if (editText == binding.ipv4) {
                        mNetwork.intf.ipv4Pack.ipv4 = currentIp
                    } else if (editText == binding.subnetMask) {
                        mNetwork.intf.ipv4Pack.mask = currentMask
                    }
                }

                if (editText == binding.gateway) {
                    // The subnet test runs only when both the mask and address fields have text,
                    // and it compares against the field text, not the pack.
                    if (binding.subnetMask.value.isNotEmpty() && binding.ipv4.value.isNotEmpty() && !NetworkUtil.isInSameSubnet(binding.subnetMask.value, input, binding.ipv4.value)) {
                        errors.add("The IP address and gateway should be in the same subnet.")
                        return@setValidate errors
                    }

                    // This compares the gateway field's current value with the address field,
                    // after the subnet test has passed.
                    if (binding.ipv4.value == binding.gateway.value) {
                        errors.add(LocalizationUtil.getString(R.string.nm_edit_wan_gateway_invalid_error3))
                    }
                }

                // An empty list means the value is valid.
                errors
            }
        }
    }

}
