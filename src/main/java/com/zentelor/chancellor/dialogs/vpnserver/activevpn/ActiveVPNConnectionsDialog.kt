/*
 * Lists the box's active VPN devices in a RecyclerView, sorted by name2. Each row shows the device
 * name, its endpoint IP without the port, and the bytes sent and received. onCreate sets the
 * title, configures the adapter with a single IVPNDevice row type and then fills it. Three
 * EventBus handlers, for profile revocation and for WireGuard peer deletion or update, re-run
 * initList when the event's gid matches fwBox. Tapping a row opens a VPNDetailDialog for that
 * device from the right.
 */
package com.zentelor.chancellor.dialogs.vpnserver.activevpn

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.VPNServerProfileRevokedEvent
import com.zentelor.chancellor.common.WireGuardPeerDeletedEvent
import com.zentelor.chancellor.common.WireGuardPeerUpdatedEvent
import com.zentelor.chancellor.databinding.DialogActiveVpnConnectionsBinding
import com.zentelor.chancellor.databinding.ItemActiveVpnConnectionBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.px
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.IVPNDevice
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActiveVPNConnectionsDialog(context: Context) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogActiveVpnConnectionsBinding
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogActiveVpnConnectionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVPNServerProfileRevokedEvent(event: VPNServerProfileRevokedEvent) {
        // Each handler ignores other boxes and reloads from fwBox.activeVPNDevices rather than
        // editing the shown list in place.
        if (event.gid != fwBox.gid) return
        initList()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWireGuardPeerDeletedEvent(event: WireGuardPeerDeletedEvent) {
        if (event.gid != fwBox.gid) return
        initList()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWireGuardPeerUpdatedEvent(event: WireGuardPeerUpdatedEvent) {
        if (event.gid != fwBox.gid) return
        initList()
    }

    private fun initList() {
        // setModels replaces the adapter's entire list. The empty placeholder is shown only when
        // the sorted list has no entries, and is hidden again once devices appear.
        val data = fwBox.activeVPNDevices.sortedBy { it.name2 }
        binding.rv.setModels(data)
        binding.noData.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE

    }
    /**
     * Resolved once when the dialog is constructed from the size_normal dimension, then reused by
     * every bound row for its margins.
     */
    val dp16 = context.px(R.dimen.size_normal)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ActiveVPNConnectionsDialog::class.java)
        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.vpn_active_title)) { dismiss() }
        binding.rv.linear().setup {
            addType<IVPNDevice>(R.layout.item_active_vpn_connection)
            onBind {
                val item = getModel<IVPNDevice>()
                // This local binding belongs to the row and shadows the dialog's binding inside
                // onBind.
                val binding = ItemActiveVpnConnectionBinding.bind(itemView)
                binding.title.text = item.name2
                binding.subtitle.isVisible = true
                binding.subtitle.text = NetworkUtil.getIPWithoutPort(item.endpoint)
                // Both byte counters go through convertBytes. The next two lines keep this text to
                // a single line and cut any overflow with an ellipsis at the end.
                binding.description.text = "${HumanReadbilityUtil.convertBytes(item.txBytes)} Sent / ${HumanReadbilityUtil.convertBytes(item.rxBytes)} Received"
                binding.description.setLines(1)
                binding.description.ellipsize =  TextUtils.TruncateAt.END

                val params = binding.root.layoutParams as RecyclerView.LayoutParams
                params.bottomMargin = dp16
                // Every row gets dp16 as its bottom margin, but only the first row gets a top
                // margin. With three rows the top margins are dp16, 0, 0, which gives an even dp16
                // gap above the first row and between all of them.
                params.topMargin = if (modelPosition == 0) dp16 else 0
                binding.root.layoutParams = params
                binding.root.setSafeOnClickListener {
                    VPNDetailDialog(mContext, item).showFromRight()
                }
            }
        }

        // Called after setup, so setModels feeds the adapter configured above.
        initList()
    }

}
