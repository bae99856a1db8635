/*
 * Builds the advanced PPPoE settings panel for a WAN network from a layout, with MTU, MRU and
 * service name rows. initView must run after construction, because it looks up the inflated rows.
 * It configures the rows and fills them from the network's interface when that interface is
 * FWNetworkPPPoE. It also installs validators and blur handlers. Each blur writes the typed value
 * back into the interface, marks the network as edited and changed, then calls the supplied
 * onChanged callback.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkPPPoE
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.EditableValueRowItemView

class WanPPPOEAdvancedForm(val mContext: Context, attrs: AttributeSet): LinearLayout(mContext, attrs) {

    private var mNetwork: FWNetwork? = null

    init {
        inflate(context, R.layout.view_wan_pppoe_advanced_form, this)
    }

    /**
     * Looks up the three rows anew on each call, in the order MTU, MRU, service name.
     */
    fun getEditableValueRowItems(): List<EditableValueRowItemView> = arrayListOf(
        findViewById(R.id.pppoe_mtu),
        findViewById(R.id.pppoe_mru),
        findViewById(R.id.pppoe_service_name)
    )

    /**
     * network is both the source of the initial row values and the object the blur handlers below
     * mutate; onChanged runs after each committed edit.
     */
    fun initView(network: FWNetwork, onChanged: () -> Unit) {
        mNetwork = network

        findViewById<EditableValueRowItemView>(R.id.pppoe_mtu).setValueTextWidth(300)
        findViewById<EditableValueRowItemView>(R.id.pppoe_mtu).setInputType(InputType.TYPE_CLASS_NUMBER)
        findViewById<EditableValueRowItemView>(R.id.pppoe_mtu).required = true
        findViewById<EditableValueRowItemView>(R.id.pppoe_mru).setValueTextWidth(300)
        findViewById<EditableValueRowItemView>(R.id.pppoe_mru).setInputType(InputType.TYPE_CLASS_NUMBER)
        findViewById<EditableValueRowItemView>(R.id.pppoe_mru).required = true
        // Only MTU and MRU are grouped by makeList; the service name row stays outside that group.
        val editableRowItems = arrayOf<ClickableRowItemView>(findViewById<EditableValueRowItemView>(R.id.pppoe_mtu), findViewById<EditableValueRowItemView>(R.id.pppoe_mru))
        ClickableRowItemListView.makeList(editableRowItems)
        findViewById<EditableValueRowItemView>(R.id.pppoe_service_name).setValueTextWidth(300)
        findViewById<EditableValueRowItemView>(R.id.pppoe_service_name).setHint(LocalizationUtil.getString(R.string.optional))

        // When intf is some other type, the rows are not filled and keep whatever the layout gives
        // them.
        if (network.intf is FWNetworkPPPoE) {
            (network.intf as FWNetworkPPPoE).let {
                findViewById<EditableValueRowItemView>(R.id.pppoe_mtu).setValueText(it.mtu.toString())
                findViewById<EditableValueRowItemView>(R.id.pppoe_mru).setValueText(it.mru.toString())
                findViewById<EditableValueRowItemView>(R.id.pppoe_service_name).setValueText(it.serviceName)
            }
        }
        // Non-numeric input falls back to 1492
        findViewById<EditableValueRowItemView>(R.id.pppoe_mtu).setOnInputBlurred { inp ->
            network.edited = true
            // The flags are set before the value is stored and before onChanged, so the callback
            // sees the network already marked. If intf is not FWNetworkPPPoE, the as? cast yields
            // null and the store is skipped, but the flags and callback still fire.
            network.configChanged = true
            (network.intf as? FWNetworkPPPoE)?.mtu = inp.toIntOrNull() ?: 1492
            onChanged()
        }
        // Text that does not parse as an integer is checked as 0. A non-null list is the error
        // message to show; null means the value is accepted.
        findViewById<EditableValueRowItemView>(R.id.pppoe_mtu).setValidate { inp ->
            if (!FWNetworkPPPoE.isValidMtu(inp.toIntOrNull()?: 0)) {
                listOf(LocalizationUtil.getString(R.string.nm_edit_mtu_invalid_error))
            } else {
                null
            }
        }
        // MRU goes through the same FWNetworkPPPoE.isValidMtu check, with its own error string.
        findViewById<EditableValueRowItemView>(R.id.pppoe_mru).setValidate { inp ->
            if (!FWNetworkPPPoE.isValidMtu(inp.toIntOrNull()?: 0)) {
                listOf(LocalizationUtil.getString(R.string.nm_edit_mru_invalid_error))
            } else {
                null
            }
        }

        // Same order as the MTU handler, and unparsable MRU text is also stored as 1492.
        findViewById<EditableValueRowItemView>(R.id.pppoe_mru).setOnInputBlurred { inp ->
            network.edited = true
            network.configChanged = true
            (network.intf as? FWNetworkPPPoE)?.mru = inp.toIntOrNull() ?: 1492
            onChanged()
        }
        // The service name is stored exactly as typed, so a cleared field stores an empty string.
        // Unlike MTU and MRU, this row has no validator and is not marked required.
        findViewById<EditableValueRowItemView>(R.id.pppoe_service_name).setOnInputBlurred { inp ->
            network.edited = true
            network.configChanged = true
            (network.intf as? FWNetworkPPPoE)?.serviceName = inp
            onChanged()
        }
    }
}
