/*
 * Provides a clickable row that shows the WAN connection type and opens an option dialog when
 * tapped. The options are built from the network and a monitor-mode wrapper, and the one matching
 * the interface's current IP allocation is preselected. Choosing an option runs its callback,
 * flags the network as edited and changed, and calls the optional onChanged hook.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.dialogs.SimpleOptionDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigWanUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.MonitorModeWrap
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.ClickableRowItemView

class WANTypeSelect constructor(
    context: Context,
    attrs: AttributeSet?,
) : ClickableRowItemView(context, attrs) {

    var onChanged: (() -> Unit)? = null

    fun initView(context: Context, network: FWWanNetwork, monitorMode: MonitorModeWrap) {
        setValueText(network.localizedConnectionType)
        setClickListener {
            val options = NetworkConfigWanUtil.getConnectionTypes(network, monitorMode)
            // indexOf returns -1 when the current allocation matches no option, and that value is
            // passed to the dialog as the selected index.
            val index = options.map { it.connectionType }.indexOf(network.intf.ipAllocation)
            SimpleOptionDialog(
                context,
                LocalizationUtil.getString(R.string.nm_internet_mode_title),
                options.map { it.title },
                {
                    // The chosen position indexes options, which share their order with the
                    // displayed titles.
                    options[it].callback()
                    network.edited = true
                    network.configChanged = true
                    onChanged?.invoke()
                },
                index
            ).showFromRight()
        }
    }

    /**
     * Wraps the box's monitor mode, bridge-mode flag and enhanced-spoof policy before delegating
     * to the other overload.
     */
    fun initView(context: Context, box: FWBox, network: FWWanNetwork) {
        initView(context, network, MonitorModeWrap(box.monitorMode, box.isBridgeMode(), box.mPolicy.enhancedSpoof))
    }
}
