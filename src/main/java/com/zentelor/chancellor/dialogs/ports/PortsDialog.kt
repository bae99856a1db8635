/*
 * A bottom dialog that lists one device's ports in two sections, each rebuilt from scratch on
 * every update. The first holds manual port mappings and the UPnP entries whose private host is
 * the device's IP. The second holds ports found by a service scan that no such mapping or UPnP
 * entry already covers. Edit dialogs call back into the update methods, and some also call
 * updateCallback, so the opener can refresh too. updateNoDataView reads the two sections'
 * visibility, so it only gives a correct result after both have been updated.
 */
package com.zentelor.chancellor.dialogs.ports

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.PortDescription
import com.zentelor.chancellor.data.PortDescriptionsLoader
import com.zentelor.chancellor.databinding.DialogPortsBinding
import com.zentelor.chancellor.databinding.ItemPortMappingBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setItemBackground
import com.zentelor.chancellor.model.FWUpnp
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.PortMapping
import com.zentelor.chancellor.view.initView

class PortsDialog(context: Context, val mItem: IDevice, val updateCallback: () -> Unit) :
    AbstractBottomDialog2(context) {
    /**
     * Assigned only in setBinding; any update method that runs before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogPortsBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogPortsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root

    }

    /**
     * Collects manual mappings for the device's key, but only when manual forwarding applies to
     * it, then appends the matching UPnP items, so both kinds share one list.
     */
    fun updateOpenPorts() {
        val portMappings = fwBox.portMappings
        val applyItems: MutableList<ApplyItem> = ArrayList()

        if (fwBox.manualPortForwarding(mItem)) {
            applyItems.addAll(portMappings.getPortMappingsByMac(mItem.key))
        }
        val upnp =
            fwBox.mUpnp.upnpList.filter { it.privateHost == mItem.ip }

        applyItems.addAll(upnp)
        // The sort key for a mapping is the start of its dport range, so "8000-8010" gives 8000,
        // and a non-numeric start gives 0 and sorts first. sortBy is stable, so on equal keys
        // mappings stay ahead of UPnP items.
        applyItems.sortBy {
            when (it) {
                is PortMapping -> it.dport.split("-")[0].toIntOrNull() ?: 0
                is FWUpnp.FWUpnpItem -> it.publicPort
                else -> 0
            }
        }

        // Clearing first keeps rows from being duplicated when an edit callback calls this again.
        binding.openPorts.removeAllViews()
        applyItems.forEachIndexed { index, portMapping ->
            val inflate = ItemPortMappingBinding.inflate(layoutInflater)
            inflate.subtitle2.text =
                LocalizationUtil.getString(R.string.nm_port_forwarding_open_port_schedule_always)
            inflate.initView(fwBox, portMapping, true)
            inflate.root.setItemBackground(applyItems.size, index)

            // Every row but the last gets a divider; with three rows, indexes 0 and 1 get one, and
            // a single row gets none.
            if (applyItems.size > 1 && index != applyItems.size - 1) {
                inflate.bottomLine.visibility = View.VISIBLE
            }

            inflate.root.setOnClickListener {

                if (portMapping is PortMapping) {
                    // After saving, this list is rebuilt and the opener is notified; UPnP rows
                    // only open a detail view.
                    PortMappingEditDialog(mContext, portMapping, portMapping.getToDevice(fwBox),
                        {
                            updateOpenPorts()
                            updateCallback()
                        }).show()
                } else if (portMapping is FWUpnp.FWUpnpItem) {
                    UPnPDetailDialog(mContext, portMapping).show()
                }
            }

            binding.openPorts.addView(inflate.root)
        }

        // An empty list hides the whole section, which updateNoDataView then relies on.
        binding.openPortsSection.visibility = if (applyItems.isEmpty()) View.GONE else View.VISIBLE
    }

    fun updateOtherPorts() {
        val portMappings = if (fwBox.manualPortForwarding(mItem))
            fwBox.portMappings.getPortMappingsByMac(mItem.key)
        else
            mutableListOf()

        val upnp =
            fwBox.mUpnp.upnpList.filter { it.privateHost == mItem.ip }

        // A null feature counts as enabled, so the scan results are hidden only when the feature
        // exists and enabled is false.
        val serviceScan =
            fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "device_service_scan")?.enabled != false

        // Only open ports that are not already covered by a port mapping or a UPnP entry
        val openTcp = if (serviceScan)
            // A port is kept only if no TCP mapping has toPort equal to its text and no TCP UPnP
            // entry has an equal privatePort; open port 22 with a mapping toPort "22" is dropped.
            // Null openPorts yields an empty list.
            mItem.openPorts?.tcp.orEmpty().filter { port ->
                portMappings.none { it.protocol == "tcp" && it.toPort == port.toString() } && upnp.none {
                    it.protocol == "tcp" && it.privatePort == port
                }
            } else
            listOf()


        val openUdp = if (serviceScan)
            mItem.openPorts?.udp.orEmpty().filter { port ->
                portMappings.none { it.protocol == "udp" && it.toPort == port.toString() } && upnp.none {
                    it.protocol == "udp" && it.privatePort == port
                }
            } else
            listOf()


        // TCP entries come before UDP ones; a port without a known description gets the unnamed
        // label with an empty last field.
        val otherPorts: MutableList<PortDescription> = mutableListOf()
        openTcp.forEach {
            otherPorts.add(
                PortDescriptionsLoader.instance.getPortDescription(it.toString(), "tcp")
                    ?: PortDescription(
                        LocalizationUtil.getString(R.string.unamed),
                        it.toString(),
                        "tcp", ""
                    )
            )
        }

        openUdp.forEach {
            otherPorts.add(
                PortDescriptionsLoader.instance.getPortDescription(it.toString(), "udp")
                    ?: PortDescription(
                        LocalizationUtil.getString(R.string.unamed),
                        it.toString(),
                        "udp", ""
                    )
            )
        }


        binding.otherPorts.removeAllViews()
        otherPorts.forEachIndexed { index, portMapping ->
            val inflate = ItemPortMappingBinding.inflate(layoutInflater)
            inflate.subtitle2.text =
                LocalizationUtil.getString(R.string.nm_port_forwarding_open_port_schedule_always)
            if (otherPorts.size > 1 && index != otherPorts.size - 1) {
                inflate.bottomLine.visibility = View.VISIBLE
            }
            inflate.initView(fwBox, portMapping)

            inflate.root.setItemBackground(otherPorts.size, index)

            inflate.root.setOnClickListener {
                // The callback refreshes both sections on the main coroutine, since a change here
                // can move a port between them.
                OtherPortDialog(mContext, portMapping, mItem, {
                    CoroutinesUtil.coroutineMain {
                        updateOtherPorts()
                        updateOpenPorts()
                    }
                }).showFromRight()
            }

            binding.otherPorts.addView(inflate.root)
        }

        binding.otherSection.visibility = if (otherPorts.isEmpty()) View.GONE else View.VISIBLE

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(PortsDialog::class.java)
        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.main_device_portMappings)) { dismiss() }

        // The create button appears only when manual forwarding applies, matching the rule used to
        // list mappings.
        if (fwBox.manualPortForwarding(mItem)) {
            binding.portForwardCreate.adjustLayout()
            binding.portForwardCreate.setClickListener {
                // A blank PortMapping opens the editor in create mode; on save, the empty-state
                // view is rechecked because the list may go from zero rows to one.
                PortMappingEditDialog(mContext, PortMapping(), mItem,
                    {
                        updateOpenPorts()
                        updateNoDataView()
                        updateCallback()
                    }).show()
            }
            binding.portForwardCreate.visibility = View.VISIBLE
        } else {
            binding.portForwardCreate.visibility = View.GONE
        }

        // The no-data check must come last because it reads the visibility the two updates set.
        updateOpenPorts()
        updateOtherPorts()
        updateNoDataView()
    }

    fun updateNoDataView() {
        // The empty state shows only when both sections are hidden.
        binding.noData.visibility = if (binding.otherSection.visibility == View.VISIBLE ||
            binding.openPortsSection.visibility == View.VISIBLE
        ) View.GONE else View.VISIBLE
    }
}
