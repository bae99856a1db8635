/*
 * Shows a bottom sheet for choosing a route interface from two sections: WAN networks and VPN
 * client profiles. The WAN section appears only when fwBox has the multiple_network_interfaces
 * feature and its network config lists at least one WAN interface. The VPN section appears only
 * when fwBox has VPN client profiles, and they are shown in sortList order. A row is ticked when
 * its key equals the current routeInterface's key. Tapping a row hands that WAN network or profile
 * to callback as an IRouteInterface and closes the sheet.
 */
package com.zentelor.chancellor.dialogs.flows.action

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.IRouteInterface
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.network.views.NetworkItemView
import com.zentelor.chancellor.dialogs.network.views.StatusVisible
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.helpers.setVPNProfileIcon
import com.zentelor.chancellor.helpers.sortList
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import com.kproduce.roundcorners.RoundLinearLayout

class FlowRouteInterfaceDialog(
    context: Context,
    val routeInterface :  IRouteInterface?,
    val callback: (iRouteInterface: IRouteInterface) -> Unit,
    val dismissParent: () -> Unit,
) : AbstractBottomDialog(context)
{

    /**
     * The cast requires the R.id.dialog container to sit inside a FrameLayout. Writing the params
     * back triggers a new layout with the given height.
     */
    fun setHeight(height: Int)
    {
        val params = findViewById<RoundLinearLayout>(R.id.dialog).layoutParams as FrameLayout.LayoutParams
        params.height = height
        findViewById<RoundLinearLayout>(R.id.dialog).layoutParams = params
    }

    override fun getLayout(): Int
    {
        return R.layout.dialog_flow_route_interface
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(FlowRouteInterfaceDialog::class.java)

        findViewById<LinearLayout>(R.id.nav_close).setOnClickListener {
            this.dismiss()
        }

        ColorUtil.setupStatusBarColor(this, ColorUtil.getColorByResourceId(android.R.color.transparent))

        // The parent is dismissed first, then this sheet closes without animation.
        this.other?.setSafeOnClickListener {
            dismissParent()
            this.dismissWithoutAnimation()
        }

        if (fwBox.hasFeature("multiple_network_interfaces"))
        {

            val config = fwBox.networkConfig
            // A null config or a null WAN list both become an empty list, which hides the WAN
            // section in the else branch below.
            val wanInterfaces: List<FWWanNetwork> = config?.wanInterfaces ?: ArrayList()

            if (wanInterfaces.isNotEmpty())
            {
                findViewById<LinearLayout>(R.id.wan_networks).visibility = View.VISIBLE
                ClickableRowItemListView.setAdapter(
                    findViewById<LinearLayout>(R.id.wan_networks),
                    object :
                        ClickableRowItemListViewAdapter
                    {
                        override fun getCount(): Int
                        {
                            return wanInterfaces.size
                        }

                        override fun getItemView(index: Int): BaseClickableRowItemView
                        {
                            val wanInterface = wanInterfaces[index]
                            val networkItemView = NetworkItemView(mContext, null)
                            // Each row is set up in view mode with no status shown, so it acts
                            // only as a selectable entry.
                            networkItemView.setupView(
                                fwBox.networkConfig!!,
                                NetworkConfigMode.view,
                                wanInterface, StatusVisible.NONE.value
                            )
                            networkItemView.setIconColor(
                                ContextCompat.getColor(context,
                                    R.color.text_primary))
                            // Ports are hidden because the row here only identifies a network to
                            // route through.
                            networkItemView.hidePorts()

                            // Only keys are compared, so a routeInterface built elsewhere still
                            // ticks the row with the same key. With no current routeInterface, the
                            // left side is null.
                            networkItemView.showTick(routeInterface?.key == wanInterface.key)

                            networkItemView.setClickListener {
                                callback(wanInterface)
                                // The qualified this is needed here, because a plain this inside
                                // the adapter object would refer to the adapter and not the
                                // dialog.
                                this@FlowRouteInterfaceDialog.dismiss()
                            }

                            return networkItemView
                        }
                    })
            }
            else
            {
                findViewById<LinearLayout>(R.id.wan_networks).visibility = View.GONE
            }
        }
        else
        {
            // Without the feature the WAN section stays hidden, even if the config has WAN
            // interfaces.
            findViewById<LinearLayout>(R.id.wan_networks).visibility = View.GONE
        }

        if (fwBox.vpnClientProfiles.isNotEmpty())
        {
            findViewById<LinearLayout>(R.id.vpn_profiles).visibility = View.VISIBLE

            // The adapter reads from this sorted list, so row indices follow sortList order and
            // not the order in fwBox.
            val newVPNProfiles = fwBox.vpnClientProfiles.sortList()

            ClickableRowItemListView.setAdapter(
                findViewById<LinearLayout>(R.id.vpn_profiles),
                object :
                    ClickableRowItemListViewAdapter
                {
                    override fun getCount(): Int
                    {
                        return newVPNProfiles.size
                    }

                    override fun getItemView(index: Int): BaseClickableRowItemView
                    {
                        val newVPNProfile = newVPNProfiles[index]

                        val itemView = ClickableRowItemView(mContext, null)
                        itemView.setVPNProfileIcon(mContext, newVPNProfile)
                        itemView.setKeyText(newVPNProfile.name)
                        itemView.setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
                        itemView.setMessage(newVPNProfile.typeDisplay)
                        itemView.setKeyTextFont(R.font.sf_ui_text_semibold)
                        // The divider starts at the row's left indent, so it lines up past the
                        // profile icon.
                        itemView.setBottomLineMarginStart(mContext.resources.getDimension(R.dimen.row_item_left_indent).toInt())

                        // The same key comparison as the WAN rows decides the tick, so at most the
                        // rows whose keys match the current interface show it.
                        itemView.showTick(routeInterface?.key == newVPNProfile.key)

                        itemView.setClickListener {
                            // The profile is passed where an IRouteInterface is expected, so the
                            // caller gets the same type whichever section was tapped.
                            callback(newVPNProfile)
                            this@FlowRouteInterfaceDialog.dismiss()
                        }

                        return itemView
                    }
                })

        }
        else
        {
            findViewById<LinearLayout>(R.id.vpn_profiles).visibility = View.GONE
        }

    }

}
