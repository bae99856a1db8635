/*
 * Lets the user pick which WAN a LAN network's IPv6 delegation comes from, either automatically or
 * from one specific WAN. A single list shows a header with the two mode rows, then the WAN rows,
 * and a tips footer only when the dialog opens in specific mode. Each tap writes straight into
 * network.intf.ipv6Pack.delegateFrom and then calls updateUI, which swaps the list models. In
 * automatic mode the list holds only the default WAN; otherwise it holds the WANs that getWans
 * keeps. Dismissing the dialog runs updateCallback.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.IPV6ConnectionType
import com.zentelor.chancellor.databinding.DialogIpv6DelegateFromWansBinding
import com.zentelor.chancellor.databinding.ItemIpv6DelegateFromWansHeaderBinding
import com.zentelor.chancellor.databinding.ItemNetworkItemBinding
import com.zentelor.chancellor.databinding.ItemTipsBottomBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.dialogs.network.views.StatusVisible
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.model.RVFooter
import com.zentelor.chancellor.model.RVHeader

class IPv6DelegateFromWansDialog(
    context: Context,
    val network: FWLanNetwork,
    val updateCallback: () -> Unit
) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogIpv6DelegateFromWansBinding
    /**
     * Starts as the WAN the current config resolves for this interface, and is replaced only by
     * tapping a WAN row.
     */
    internal var selectedOption = network.intf.getIPv6DelegateFromWan(FWNetworkConfig.currentConfig)
    internal val defaultOption = network.intf.getIPv6DelegateFromDefaultWan(FWNetworkConfig.currentConfig)
    private var delegateFrom = network.intf.ipv6Pack.delegateFrom
    /**
     * Specific mode only when delegateFrom is non-empty and equals the selected WAN's key. For
     * example, delegateFrom "" gives automatic = true, and delegateFrom equal to that key gives
     * false.
     */
    internal var automatic = !(delegateFrom.isNotEmpty() && delegateFrom == selectedOption?.key)

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogIpv6DelegateFromWansBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(IPv6DelegateFromWansDialog::class.java)

        setTwoLayerStatusBar()

        binding.navbar.run {
            onlyShowLeftIcon(true)
            setLeftClick { dismiss() }
        }

        // The edits are already written into network, so the callback lets the caller react to
        // them after closing.
        onDismiss = { updateCallback.invoke() }

        binding.rv.linear().setup {
            addType<RVHeader> { R.layout.item_ipv6_delegate_from_wans_header }

            addType<FWWanNetwork> { R.layout.item_network_item }

            addType<RVFooter> { R.layout.item_tips_bottom }

            onBind {
                when (itemViewType) {
                    R.layout.item_ipv6_delegate_from_wans_header -> {
                        val binding = getBinding<ItemIpv6DelegateFromWansHeaderBinding>()
                        binding.run {
                            // Both header ticks follow the automatic flag, so exactly one of the
                            // two mode rows is ticked.
                            automatic.showTick(this@IPv6DelegateFromWansDialog.automatic)
                            specific.showTick(!this@IPv6DelegateFromWansDialog.automatic)

                            automatic.setClickListener {
                                this@IPv6DelegateFromWansDialog.automatic = true
                                // An empty delegateFrom is what marks automatic mode, matching the
                                // rule used to set automatic when the dialog opens.
                                network.intf.ipv6Pack.delegateFrom = ""
                                updateUI()
                            }

                            specific.setClickListener {
                                this@IPv6DelegateFromWansDialog.automatic = false
                                // Seeds the default WAN's key, or "" when there is no default.
                                // selectedOption is left unchanged, so a WAN row is ticked only if
                                // its key already matches selectedOption.
                                network.intf.ipv6Pack.delegateFrom = defaultOption?.key ?: ""
                                updateUI()
                            }
                        }
                    }

                    R.layout.item_network_item -> {
                        val binding = getBinding<ItemNetworkItemBinding>()

                        binding.row.run {
                            val model = getModel<FWWanNetwork>()
                            // checkNotNull throws if fwBox has no networkConfig loaded.
                            setupView(
                                checkNotNull(this@IPv6DelegateFromWansDialog.fwBox.networkConfig),
                                NetworkConfigMode.view,
                                model,
                                StatusVisible.NONE.value
                            )
                            setMessage(model.localizedConnectionType)
                            hidePorts()
                            setIconColor(ContextCompat.getColor(this@onBind.context, R.color.text_primary))

                            // No WAN row is ticked in automatic mode. In specific mode, only the
                            // row whose key equals selectedOption's key is ticked.
                            val showTick = !automatic && selectedOption?.key == model.key
                            showTick(showTick)

                            setClickListener {
                                selectedOption = model
                                // The network object is edited in place. Nothing is saved here;
                                // the caller acts on it through updateCallback.
                                this@IPv6DelegateFromWansDialog.network.intf.ipv6Pack.delegateFrom = model.key
                                updateUI()
                            }

                            // The first and last flags come from the row's position among the
                            // models and its count, and feed adjustLayout.
                            setFirstRow(modelPosition == 0)
                            setLastRowValue(modelPosition == modelCount - 1)
                            adjustLayout()
                        }
                    }

                    R.layout.item_tips_bottom -> {
                        val binding = getBinding<ItemTipsBottomBinding>()
                        binding.root.text =
                            "If you change the IPv6 delegation setting, please note that " +
                                    "there may be a delay in updating the LAN's IPv6 address, as " +
                                    "renewal of addresses cannot be forced on client devices by IPv6 servers."
                    }
                }
            }
        }

        // The header is added once, and updateUI only replaces the models beneath it.
        binding.rv.bindingAdapter.addHeader(RVHeader())

        // The footer is chosen only from the mode at opening. Switching modes afterwards neither
        // adds nor removes it.
        if (automatic) {
            binding.rv.bindingAdapter.removeFooterAt(0, false)
        } else {
            binding.rv.bindingAdapter.addFooter(RVFooter(), animation = false)
        }

        updateUI()
    }

    // WANs with DHCPv6 enabled that use at least one port other than wlan0
    private fun getWans() = FWNetworkConfig.currentConfig.wanInterfaces.filter { wan ->
            wan.intf.enableIPV6 && wan.intf.ipv6Pack.connectionType == IPV6ConnectionType.dhcp && wan.ethernetPorts.any { it != FWEthernetPort.wlan0 }
        }

    /**
     * Replaces the whole model list on every call, so the rows are bound again and their ticks
     * follow the latest automatic and selectedOption values.
     */
    internal fun updateUI() {
        binding.rv.models =
            if (automatic) {
                // An empty list when the config resolves no default WAN.
                if (defaultOption != null) arrayListOf(defaultOption) else arrayListOf()
            } else {
                getWans()
            }
    }
}
