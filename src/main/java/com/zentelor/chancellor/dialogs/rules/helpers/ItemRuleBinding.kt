/*
 * Extension functions that fill an ItemRuleBinding row in rule lists. bindData draws a policy
 * rule: its icon, title, apply-to text and secondary message, a paused indicator, and a hit-count
 * tag. bindRoute accepts either a static route or a policy rule used as a route. A policy rule
 * goes through bindData first, and then message2 is replaced with the name of its outgoing
 * interface or VPN profile.
 */
package com.zentelor.chancellor.dialogs.rules.helpers

import android.content.Context
import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWStaticRoute
import com.zentelor.chancellor.data.networkconfig.IRouteRule
import com.zentelor.chancellor.databinding.ItemRuleBinding
import com.zentelor.chancellor.extensions.applyRuleIcon
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.VPNClientProfile

fun ItemRuleBinding.bindData(context: Context, box: FWBox, rule: FWPolicyRules.FWPolicyRule) {
    icon.applyRuleIcon(rule)
    title.text = rule.getTitle(box)
    message.text = rule.getApplyTo(box)
    // Only real rules cap message2 at two lines; other entries keep the layout's line limit.
    if (rule.isRule()) {
        message2.maxLines = 2
    }

    message2.text = rule.getMessage2(box)

    // Both branches set icon2 explicitly, so it shows only for a disabled rule whose idle
    // timestamp is valid for the box's group.
    if (!rule.enabled && rule.idleTsValid(box.group)) {
        icon2.visibility = View.VISIBLE
    } else {
        icon2.visibility = View.GONE
    }

    // The hit count needs both the RULE_STATS box feature and a real rule; if either is missing,
    // the tag is hidden.
    if (box.hasFeature("RULE_STATS") && rule.isRule()) {
        this.tag.visibility = View.VISIBLE
        this.tag.text = rule.realHitCount.toString()
    } else {
        this.tag.visibility = View.GONE
    }
}

fun ItemRuleBinding.bindRoute(context: Context, box: FWBox, route: IRouteRule, vpnProfiles: List<VPNClientProfile>) {
    when (route) {
        is FWStaticRoute -> {
            // A dest that passes isIPv4 gets rule_ip; any other dest gets rule_net.
            this.icon.setImageResource(if (InputValidator.isIPv4(route.dest)) R.drawable.rule_ip else R.drawable.rule_net)
            title.text = route.dest
            this.icon.setColorFilter(ColorUtil.getColorByResourceId(R.color.text_secondary))
            message.text = LocalizationUtil.getString(R.string.main_policy_detail_device_allDevices)

            // This matches the network whose interface keyName equals route.dev. If there is no
            // config or no match, null goes into the template.
            val network = box.networkConfig?.networks?.firstOrNull { it.intf.keyName == route.dev }
            message2.text = LocalizationUtil.getStringMustache(R.string.nm_static_router_interface_title, "interface", network?.name2) + ", " + LocalizationUtil.getStringMustache(R.string.nm_static_router_next_hop_title, "ip", route.gw)
        }
        else -> {
            // Any non-static IRouteRule is assumed to be an FWPolicyRule; anything else makes this
            // cast throw ClassCastException.
            route as FWPolicyRules.FWPolicyRule
            bindData(context, box, route)

            // An empty wanUUID leaves the message2 that bindData set.
            if (route.wanUUID.isNotEmpty()) {
                // Keys beginning "VC:" or "VWG:" name VPN profiles, matched by exact targetKey.
                // Any other key is looked up as a box network.
                if (route.wanUUID.startsWith("VC:") || route.wanUUID.startsWith("VWG:")) {
                    val profile = vpnProfiles.firstOrNull { it.targetKey == route.wanUUID }
                    message2.text = LocalizationUtil.getStringMustache(R.string.nm_static_router_interface_title, "interface", profile?.name)
                } else {
                    val network = box.getNetworkByKey(route.wanUUID)
                    message2.text = LocalizationUtil.getStringMustache(R.string.nm_static_router_interface_title, "interface", network?.name2)
                }
            }
        }
    }
}
