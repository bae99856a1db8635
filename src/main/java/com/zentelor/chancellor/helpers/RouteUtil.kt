/*
 * Deletes and saves route rules for a box. There are two kinds of route: static routes, kept in
 * the box's network config, and policy routes, kept as policy rules. Static-route changes edit the
 * shared FWNetworkConfig.currentConfig list in place, send the whole config, and undo the local
 * edit if the request fails. Policy routes are stored through BlockRule.saveAsync. A save can turn
 * one kind of route into the other by removing the old entry after the new one is stored. Each
 * network path wraps its work in waitingForResponseStart/Done and posts a success event through
 * EventBus.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.RouteDeletedSuccessEvent
import com.zentelor.chancellor.common.RouteSavedSuccessEvent
import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWStaticRoute
import com.zentelor.chancellor.data.networkconfig.IRouteRule
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.TargetDomainData
import com.zentelor.chancellor.model.VPNClientProfile
import org.greenrobot.eventbus.EventBus

object RouteUtil {

    /**
     * A rule with a non-empty id is deleted as a policy rule by that id. A rule without one is
     * treated as a static route and matched by its destination in the current network config.
     */
    fun delete(box: FWBox, rule: BlockRule) {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO({
            if (!rule.id.isNullOrEmpty()) {
                val responseDelete = FWPolicyApi.deletePolicyAsync(box.group, rule.id)
                DialogUtil.waitingForResponseDone()
                if (responseDelete.isValid) {
                    box.mPolicyRules.removeRule(rule.id)
                    box.updateRulesCache()
                    DialogUtil.showMessage("Route deleted.")
                    EventBus.getDefault().post(RouteDeletedSuccessEvent())
                } else {
                    DialogUtil.showErrorMessage(responseDelete)
                }
            } else {
                // This must run before FWNetworkConfig.currentConfig is read, because the lines
                // below read and edit that shared object.
                box.initCurrentNetworkConfig()
                val currentConfig = FWNetworkConfig.currentConfig
                val targetDest = (rule.targetValue as? FWTargetWithPort)?.target
                // Only the first route with an equal dest is removed. If targetValue is not an
                // FWTargetWithPort, targetDest is null, so only a route with a null dest could
                // match.
                val staticRoute = currentConfig.staticRoutes.find { it.dest == targetDest }
                if (staticRoute != null) {
                    currentConfig.staticRoutes.remove(staticRoute)
                    val now = System.currentTimeMillis()
                    val response = FWBoxApi.setNetworkConfigAsync(box.group, currentConfig.toJSON(box, now))
                    DialogUtil.waitingForResponseDone()
                    if (response.isValid) {
                        box.updateNetworkConfig()
                        EventBus.getDefault().post(RouteDeletedSuccessEvent())
                        DialogUtil.showMessage("Route deleted.")
                    } else {
                        // Puts the route back so the local config matches what the box still
                        // holds. It is appended at the end of the list, not restored to its old
                        // position.
                        currentConfig.staticRoutes.add(staticRoute)
                        DialogUtil.showErrorMessage(response)
                    }
                } else {
                    // If no static route matches, the waiting state is closed with no message and
                    // no event.
                    DialogUtil.waitingForResponseDone()
                }
            }
        })
    }

    /**
     * routeRule is the stored route being edited, either a static route or a policy rule, and is
     * null for a new route. oldRule is the previous BlockRule and decides between the "updated"
     * and "created" wording and which timestamp is used.
     */
    fun saveRoute(context: Context, box: FWBox, blockRule: BlockRule, routeRule: IRouteRule?, oldRule: BlockRule?) {
        if (!blockRule.readyToSave(box)) return

        if (blockRule.isStaticRoute()) {
            box.initCurrentNetworkConfig()
            val currentConfig = FWNetworkConfig.currentConfig
            if (routeRule is FWStaticRoute) {
                // When editing a static route, the entry with the old destination is removed
                // first. Without this, changing the destination would leave the old route in place
                // as well.
                currentConfig.staticRoutes.removeAll { r -> r.dest == routeRule.dest }
            }
            val staticRoute = FWStaticRoute()
            // This is a hard cast, so it throws ClassCastException if a static-route rule has any
            // other target type.
            staticRoute.dest = (blockRule.targetValue as FWTargetWithPort).target
            staticRoute.gw = blockRule.nextHop ?: ""
            staticRoute.dev = (blockRule.routeInterface as? FWNetwork)?.intf?.keyName ?: ""
            staticRoute.notes = blockRule.notes
            // Edits keep the old rule's timestamp. New routes get seconds with a fraction, for
            // example 12345 ms becomes 12.345.
            staticRoute.timestamp = if (oldRule != null) oldRule.timestamp else System.currentTimeMillis() / 1000.0
            // Any gateway that is not IPv4 gives 6, including the empty string used when nextHop
            // is null.
            staticRoute.af = if (InputValidator.isIPv4(staticRoute.gw)) 4 else 6
            currentConfig.staticRoutes.add(staticRoute)
            // The first lambda handles the save response. The trailing lambda repeats the same
            // local rollback: it drops the new route and restores the edited one.
            NetworkConfigUtil.checkAndSaveNetworkConfig2(context, box, currentConfig, {
                if (!it.isValid) {
                    currentConfig.staticRoutes.removeAll { r -> r.dest == staticRoute.dest }
                    if (routeRule is FWStaticRoute) {
                        currentConfig.staticRoutes.add(routeRule)
                    }
                    DialogUtil.showErrorMessage(it)
                    return@checkAndSaveNetworkConfig2
                }
                // This converts a policy route into a static route. Once the config is saved, the
                // old policy rule is deleted. If that delete fails, the rule stays in
                // mPolicyRules, no error is shown, and the success message still appears.
                if (routeRule is FWPolicyRules.FWPolicyRule) {
                    DialogUtil.waitingForResponseStart()
                    val responseDelete = CoroutinesUtil.withContextIO {
                        FWPolicyApi.deletePolicyAsync(box.group, routeRule.pid)
                    }
                    DialogUtil.waitingForResponseDone()
                    if (responseDelete.isValid) {
                        box.mPolicyRules.removeRule(routeRule)
                    }
                }
                EventBus.getDefault().post(RouteSavedSuccessEvent())
                val message = if (oldRule != null) "Route updated." else "Route created."
                DialogUtil.showMessage(message)
            }) {
                currentConfig.staticRoutes.removeAll { r -> r.dest == staticRoute.dest }
                if (routeRule is FWStaticRoute) {
                    currentConfig.staticRoutes.add(routeRule)
                }
            }
        } else {
            // Shared by every policy-route branch. It may run straight away or only after a
            // confirmation dialog.
            val save: () -> Unit = save@{
                if (blockRule.routeInterface is VPNClientProfile) {
                    val vpnClientIPv6Warning = OnlineConfigManager.getInstance().getConfig("APP_VPN_CLIENT_IPV6_WARNING")
                    // The IPv6 warning appears only when the online config entry exists and its
                    // value is exactly true.
                    if (vpnClientIPv6Warning != null && vpnClientIPv6Warning.value == true){
                        var applyToIPv6 = false
                        // With no applyToItem, the rule is treated as covering all selectable
                        // hosts, so all of them are checked for IPv6.
                        if(blockRule.applyToItem == null){
                            val feasibleHosts = box.getSelectableItems(null).filterIsInstance<FWHosts.FWHost>()
                            applyToIPv6 = VPNClientUtil.hasIPv6(box, feasibleHosts)
                        } else {
                            applyToIPv6 = (blockRule.applyToItem as ApplyItem?)?.hasIPv6(box) ?: false
                        }
                        if (applyToIPv6){
                            // Confirming saves anyway. Cancelling saves nothing.
                            ConfirmDialogVertical(
                                context,
                                LocalizationUtil.getString(R.string.vpn_client_turn_off_title),
                                LocalizationUtil.getString(R.string.vpn_client_turn_off_message),
                                LocalizationUtil.getString(R.string.continue_anyway),
                                LocalizationUtil.getString(R.string.cancel),
                                {
                                    CoroutinesUtil.coroutineMain {
                                        doSavePolicyRouteAsync(box, blockRule, routeRule)
                                    }
                                }).apply {
                                show()
                            }
                            // Returns so the unconditional save below does not run a second time
                            // after the dialog is shown.
                            return@save
                        }
                    }
                }
                CoroutinesUtil.coroutineMain {
                    doSavePolicyRouteAsync(box, blockRule, routeRule)
                }
            }

            if (blockRule.target == RuleTargetType.TARGET_DOMAIN) {
                val domainData = blockRule.targetValue as TargetDomainData
                // A bare top-level domain is rejected with an error, and nothing is saved.
                if (FWTargetWithPort.topDomains.contains(domainData.target.target)) {
                    DialogUtil.showErrorMessage(LocalizationUtil.getStringMustache(
                            R.string.main_policy_create_action_allow_dns_tld_error2,
                            "domain", domainData.target.target))

                } else {
                    // Confirmation is asked only for an enabled rule with a TLD-style domain. On
                    // edit it is skipped when the old target was not a domain, or was the same
                    // domain. For example, changing an IP target to such a domain skips the
                    // dialog, and so does keeping the same domain.
                    var needConfirm = InputValidator.isTLDdomain(domainData.target.target) && !blockRule.disabled
                    if (needConfirm && oldRule != null) {
                        if (oldRule.targetValue !is TargetDomainData) {
                            needConfirm = false
                        } else {
                            if (domainData.target.target == (oldRule.targetValue as TargetDomainData).target.target) {
                                needConfirm = false
                            }
                        }
                    }
                    if (needConfirm) {
                        val confirmDialog = ConfirmDialogVertical(context,
                                LocalizationUtil.getStringMustache(
                                        R.string.main_policy_create_action_block_dns_tld_confirm_title,
                                        "domain", "*." + domainData.target.target),
                                LocalizationUtil.getString(R.string.main_policy_create_action_dns_tld_confirm_message),
                                LocalizationUtil.getString(R.string.create),
                                LocalizationUtil.getString(R.string.cancel),
                        ) { save() }
                        // The confirm button is highlighted and the dialog shown. save runs only
                        // if the user confirms.
                        confirmDialog.highlightConfirmButton()
                        confirmDialog.show()
                    } else {
                        save()
                    }
                }
            } else {
                save()
            }
        }
    }

    /**
     * Stores the policy rule, then updates the box's cached rules from the response. When the
     * edited route was static, it also removes that route from the network config. It returns the
     * save response in every case.
     */
    private suspend fun doSavePolicyRouteAsync(box: FWBox, rule: BlockRule, oldRoute: IRouteRule?): FWResult {
        DialogUtil.waitingForResponseStart()
        val response = rule.saveAsync(box)
        if (!response.isBatchValid()) {
            DialogUtil.waitingForResponseDone()
            // A duplicate-policy error is reported as success, since the box already holds an
            // identical rule.
            if (response.errorMessage.contains("Policy already exists", ignoreCase = true)) {
                EventBus.getDefault().post(RouteSavedSuccessEvent())
                //no policy rule has been changed
                if (rule.rawRule == null && oldRoute == null) {
                    DialogUtil.showMessage("Route created.")
                } else {
                    DialogUtil.showMessage("Route updated.")
                }
                return response
            }
            DialogUtil.showErrorMessage(response)
            return response
        }
        // A valid batch response without a data field is still reported as an error, in the else
        // branch below.
        if (response.asJSON().has("data")) {
            val newRule: FWPolicyRules.FWPolicyRule = FWPolicyRules.FWPolicyRule()
            newRule.parseFromJson(response.dataJSON)
            val rules = box.mPolicyRules
            // Removing by pid first makes an update replace the cached rule instead of adding a
            // second copy.
            rules.removeRule(newRule.pid)
            rules.addRuleAndSort(newRule)
            box.updateRulesCache()

            //static route should be removed
            if (oldRoute is FWStaticRoute) {
                box.initCurrentNetworkConfig()
                val currentConfig = FWNetworkConfig.currentConfig
                // This converts a static route into a policy route: after the policy is stored,
                // the old static route is dropped by destination and the full config is sent.
                currentConfig.staticRoutes.removeAll { r: FWStaticRoute -> r.dest == oldRoute.dest }
                FWBoxApi.setNetworkConfigAsync(box.group, currentConfig.toJSON(box, System.currentTimeMillis()))
                box.updateNetworkConfig()
            }
            DialogUtil.waitingForResponseDone()
            EventBus.getDefault().post(RouteSavedSuccessEvent())
            // A route counts as new only when it has no raw rule and no edited route. Anything
            // else is reported as updated.
            if (rule.rawRule == null && oldRoute == null) {
                DialogUtil.showMessage("Route created.")
            } else {
                DialogUtil.showMessage("Route updated.")
            }
        } else {
            DialogUtil.waitingForResponseDone()
            DialogUtil.showErrorMessage(response)
        }
        return response
    }
}
