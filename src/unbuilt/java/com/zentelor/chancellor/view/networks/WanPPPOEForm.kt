/*
 * Builds the PPPoE credential panel for a WAN network, with required username and password rows
 * inflated from a layout. initView fills both rows from the interface when it is FWNetworkPPPoE.
 * It then installs blur handlers that set the network's edited and configChanged flags, write the
 * text back, and call onChanged.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkPPPoE
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.EditableValueRowItemView

class WanPPPOEForm(val mContext: Context, attrs: AttributeSet): LinearLayout(mContext, attrs) {

    private var mNetwork: FWNetwork? = null

    init {
        inflate(context, R.layout.view_wan_pppoe_form, this)
    }

    /**
     * Looks up the two rows on each call, username first.
     */
    fun getEditableValueRowItems(): List<EditableValueRowItemView> = arrayListOf(
        findViewById(R.id.pppoe_username),
        findViewById(R.id.pppoe_password)
    )

    fun initView(network: FWNetwork, onChanged: () -> Unit) {
        mNetwork = network

        findViewById<EditableValueRowItemView>(R.id.pppoe_username).setValueTextWidth(300)
        findViewById<EditableValueRowItemView>(R.id.pppoe_username).required = true
        findViewById<EditableValueRowItemView>(R.id.pppoe_password).setValueTextWidth(300)
        findViewById<EditableValueRowItemView>(R.id.pppoe_password).required = true
        findViewById<EditableValueRowItemView>(R.id.pppoe_password).isPasswordField = true

        // Both credential rows are passed to makeList as a single group.
        val editableRowItems = arrayOf<ClickableRowItemView>(findViewById<EditableValueRowItemView>(R.id.pppoe_username), findViewById<EditableValueRowItemView>(R.id.pppoe_password))
        ClickableRowItemListView.makeList(editableRowItems)
        // When the interface is not FWNetworkPPPoE, the rows are left unfilled.
        if (network.intf is FWNetworkPPPoE) {
            (network.intf as FWNetworkPPPoE).let {
                findViewById<EditableValueRowItemView>(R.id.pppoe_username).setValueText(it.userName)
                findViewById<EditableValueRowItemView>(R.id.pppoe_password).setValueText(it.password)
            }
        }
        // Text is stored exactly as typed, without trimming or parsing.
        findViewById<EditableValueRowItemView>(R.id.pppoe_username).setOnInputBlurred { inp ->
            network.edited = true
            network.configChanged = true
            (network.intf as? FWNetworkPPPoE)?.userName = inp
            onChanged()
        }
        // Same order as the username handler: flags, then the store, then onChanged. The store is
        // skipped when intf is not FWNetworkPPPoE.
        findViewById<EditableValueRowItemView>(R.id.pppoe_password).setOnInputBlurred { inp ->
            network.edited = true
            network.configChanged = true
            (network.intf as? FWNetworkPPPoE)?.password = inp
            onChanged()
        }
    }
}
