/*
 * A form view that edits a network interface's DHCP server settings: address range start and end,
 * two DNS servers, lease time and a search domain. initView must run first. It makes each row's
 * blur callback write the entered text into network.intf.dhcpServer, mark the network edited and
 * call onChanged. It then fills the rows from the model and attaches validators. Later, update and
 * updateRelatedInfo refill rows from the model, and validate reruns the row checks.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWDHCPServer
import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.databinding.ViewLanDhcpServerFormBinding
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.view.EditableValueRowItemView

class LanDHCPServerForm constructor(context: Context,
                                                      attrs: AttributeSet?
): LinearLayout(context, attrs) {
    private val binding = ViewLanDhcpServerFormBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * A new list is built on every read, and the dhcpOptions child is not part of it.
     */
    val editableValueRowItems: List<EditableValueRowItemView> get() {
        return arrayListOf(
            binding.ipStart,
            binding.ipEnd,
            binding.dns1,
            binding.dns2,
            binding.leaseTime,
            binding.searchDomain
        )
    }

    fun initView(context: Context, network: FWNetwork, onChanged: () -> Unit)
    {
        binding.ipStart.onInputBlurred = {
            network.edited = true
            network.intf.dhcpServer.ipStart = it

            onChanged()
        }

        binding.ipEnd.onInputBlurred = {
            network.edited = true
            network.intf.dhcpServer.ipEnd = it

            onChanged()
        }

        binding.dns1.onInputBlurred = {
            network.edited = true
            network.intf.dhcpServer.ipv4Pack.dns1 = it

            onChanged()
        }

        binding.dns2.onInputBlurred = {
            network.edited = true
            network.intf.dhcpServer.ipv4Pack.dns2 = it

            onChanged()
        }

        // The entered text replaces the whole list, so at most one domain is stored, and blank
        // text leaves the list empty.
        binding.searchDomain.onInputBlurred = {
            network.edited = true
            network.intf.dhcpServer.searchDomains.clear()
            if (it.isNotEmpty()) {
                network.intf.dhcpServer.searchDomains.add(it)
            }

            onChanged()
        }

        binding.leaseTime.setInputType(InputType.TYPE_CLASS_NUMBER)
        // Text that toLong rejects, such as an empty field or "abc", resets the lease time to
        // 86400 without setting edited, but onChanged still runs.
        binding.leaseTime.onInputBlurred = {
            try {
                network.intf.dhcpServer.leaseTime = it.toLong()
                network.edited = true
            } catch (ex: Exception) {
                network.intf.dhcpServer.leaseTime = 86400
            }

            onChanged()
        }

        binding.ipStart.setHint("e.g. 192.168.1.50")
        binding.ipEnd.setHint("e.g. 192.168.1.200")
        // The first DNS hint shows the interface's own IPv4 address.
        binding.dns1.setHint(network.intf.ipv4Pack.ipv4)
        binding.leaseTime.setHint("e.g. 86400")

        binding.ipStart.setValueText(network.intf.dhcpServer.ipStart)
        binding.ipEnd.setValueText(network.intf.dhcpServer.ipEnd)
        binding.dns1.setValueText(network.intf.dhcpServer.ipv4Pack.dns1)
        binding.dns2.setValueText(network.intf.dhcpServer.ipv4Pack.dns2)
        binding.searchDomain.setValueText(network.intf.dhcpServer.searchDomains.joinToString())
        binding.leaseTime.setValueText(network.intf.dhcpServer.leaseTime.toString())

        binding.dhcpOptions.initView(context, network) { onChanged() }

        // The four address rows share one validator chain where the first matching rule wins, so
        // each call returns at most one message. An empty list means the value is valid.
        for (form in arrayOf(binding.ipStart, binding.ipEnd, binding.dns1, binding.dns2)) {
            form.setInputType(InputType.TYPE_CLASS_PHONE)
            form.validate = {
                val errors = arrayListOf<String>()
                if (form == binding.dns2 && it.isEmpty()) {
                    null
                } else if (it.isEmpty()) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                    errors.toList()
                } else if (!FWNetwork.isIpValid(it)) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error))
                    errors.toList()
                } else if ((form == binding.ipStart || form == binding.ipEnd) &&
                    !NetworkUtil.isInSameSubnet(network.intf.ipv4Pack.mask,
                        network.intf.ipv4Pack.ipv4, it)
                ) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_dhcp_subnet_error))
                    errors.toList()
                } else if (form == binding.ipEnd &&
                    NetworkUtil.isInSameSubnet(network.intf.ipv4Pack.mask,
                        network.intf.dhcpServer.ipStart, it) &&
                    !NetworkUtil.isDHCPRangeValid(
                        network.intf.ipv4Pack.mask, network.intf.dhcpServer.ipStart,
                        it)
                    ) {
                    errors.add("The DHCP range is invalid")
                    errors.toList()
                } else {
                    errors.toList()
                }
            }
            // Running each validator once here shows errors for values already loaded from the
            // model.
            form.validateValue()
        }
    }

    /**
     * Values are refreshed without revalidating, and neither leaseTime's rules nor dhcpOptions are
     * touched.
     */
    fun update(network: FWNetwork) {
        val dhcpServer = network.intf.dhcpServer
        binding.ipStart.setValueText(dhcpServer.ipStart)
        binding.ipEnd.setValueText(dhcpServer.ipEnd)
        binding.dns1.setValueText(dhcpServer.ipv4Pack.dns1)
        binding.dns1.setHint(network.intf.ipv4Pack.ipv4)
        binding.dns2.setValueText(dhcpServer.ipv4Pack.dns2)
        binding.searchDomain.setValueText(dhcpServer.searchDomains.joinToString())
        binding.leaseTime.setValueText(dhcpServer.leaseTime.toString())
    }

    /**
     * The hint comes from the passed pack, but the subnet checks still read the interface of the
     * network given to initView.
     */
    fun updateRelatedInfo(dhcpServer: FWDHCPServer, ipv4Pack: FWIPV4Pack) {
        binding.ipStart.setValueText(dhcpServer.ipStart)
        binding.ipEnd.setValueText(dhcpServer.ipEnd)
        binding.dns1.setValueText(dhcpServer.ipv4Pack.dns1)
        binding.dns1.setHint(ipv4Pack.ipv4)

        binding.ipStart.validateValue()
        binding.ipEnd.validateValue()
        binding.dns1.validateValue()
    }

    /**
     * leaseTime is not rechecked here, and this class sets no validator on searchDomain.
     */
    fun validate() {
        binding.dns1.validateValue()
        binding.dns2.validateValue()
        binding.ipStart.validateValue()
        binding.ipEnd.validateValue()
        binding.searchDomain.validateValue()
    }
}
