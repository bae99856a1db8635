/*
 * Shows a bottom dialog listing the box's VPN server profiles that are not flagged isFishboneVPN,
 * one tappable row per profile, under a title that carries their count. onCreate logs the screen
 * and builds the list. A revoke event with the same gid rebuilds the title and every row from
 * fwBox.vpnServerProfiles. Tapping a row opens a VPNServerProfileDialog for that profile from the
 * right.
 */
package com.zentelor.chancellor.dialogs.vpnserver

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.VPNServerProfileRevokedEvent
import com.zentelor.chancellor.databinding.DialogVpnServerProfilesBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.IconTwoRowItemView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VPNServerProfilesDialog(context: Context) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogVpnServerProfilesBinding
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogVpnServerProfilesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVPNServerProfileRevokedEvent(event: VPNServerProfileRevokedEvent) {
        // Events for other boxes are ignored. For this box the whole list is rebuilt rather than
        // one row being removed, so it reflects whatever fwBox now holds.
        if (event.gid != fwBox.gid) return
        initList()
    }

    private fun initList() {
        // The count uses the same filter as the loop below, so the title always matches the number
        // of rows. For example, with five profiles of which two are flagged isFishboneVPN, the
        // title reports 3 and three rows are made.
        binding.navigator.setTitle(this, LocalizationUtil.getStringMustache(R.string.vpn_site2site_title, "count", fwBox.vpnServerProfiles.count { !it.isFishboneVPN }.toString())) { dismiss() }

        val items = arrayListOf<IconTwoRowItemView>()
        for (profile in fwBox.vpnServerProfiles.filter { !it.isFishboneVPN }) {
            val itemView = IconTwoRowItemView(mContext, null)
            itemView.showMore = true
            itemView.messageColor = R.color.text_description
            // A profile with no clientModel passes an empty string to the icon lookup.
            itemView.icon.setImageResource(ResourceUtil.getBoxModelIconId(profile.clientModel ?: ""))
            itemView.setTitle(profile.clientBoxName)
            itemView.setMessage(LocalizationUtil.getStringMustache(R.string.vpn_site2site_created, "timeAgo", FormatUtil.formatTimeToRelative(profile.createdDate.toLong())))
            itemView.setClickListener {
                VPNServerProfileDialog(mContext, profile).showFromRight()
            }
            items.add(itemView)
        }
        // makeList receives a freshly built set of rows on every call, and initList is the only
        // place these rows are created.
        ClickableRowItemListView.makeList(items, binding.profileList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(VPNServerProfilesDialog::class.java)
        initList()
    }
}
