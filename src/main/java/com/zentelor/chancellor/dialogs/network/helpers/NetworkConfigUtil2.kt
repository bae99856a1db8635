/*
 * Both functions close the pending wait indicator and show a two-button alert naming the box's
 * group. On confirm, each records what was accepted in FWNetworkConfig and then runs onConfirm.
 * Cancel records nothing and runs onCancel.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand

/**
 * Alerts asking the user to confirm a network-config save that may cut the box off from the
 * cloud. A confirmation is remembered on FWNetworkConfig, so the save check that runs next lets
 * the same edit pass.
 */
object NetworkConfigUtil2 {
    fun confirmRiskyDNSAlert(
        context: Context,
        box: FWBox,
        wans: List<FWWanNetwork>,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
    ) {
        // The save check left its waiting dialog open.
        DialogUtil.waitingForResponseDone()
        // Collects all DNS servers of the listed WANs, with duplicates removed and first-seen
        // order kept. WANs listing [a, b] and [b] give "a, b", which fills the dns value of the
        // message.
        val servers = wans.flatMap { it.intf.ipv4Pack.dnsServers }.distinct().joinToString(", ")
        AlertDialogBuilder(context)
            .setTitle(LocalizationUtil.getString(R.string.nm_save_risky_dns_title))
            .setMessage(
                LocalizationUtil.getStringMustache(
                    R.string.nm_save_risky_dns_content,
                    "name", box.group.name, "dns", servers,
                ),
            ).setPositiveButton(LocalizationUtil.getString(R.string.confirm)) {
                // One key per passed WAN is stored before onConfirm runs, so a save check started
                // from onConfirm already sees them.
                wans.forEach { FWNetworkConfig.confirmedRiskyDNS.add(FWNetworkConfig.riskyDNSKey(it)) }
                onConfirm()
            }.setNegativeButton(LocalizationUtil.getString(R.string.cancel)) {
                onCancel()
            }.show()
    }

    /**
     * Here box comes before context, the reverse of confirmRiskyDNSAlert.
     */
    fun confirmRiskyConfigAlert(
        box: FWBox,
        context: Context,
        commands: List<FWCommand>,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
    ) {
        DialogUtil.waitingForResponseDone()
        AlertDialogBuilder(context)
            .setTitle(LocalizationUtil.getString(R.string.nm_save_risky_config_title))
            .setMessage(
                LocalizationUtil.getStringMustache(R.string.nm_save_risky_config_content, "name", box.group.name),
            ).setPositiveButton(LocalizationUtil.getString(R.string.confirm)) {
                // The whole command list is recorded before onConfirm, for the same reason as the
                // DNS keys.
                FWNetworkConfig.confirmedRiskyCommands.addAll(commands)
                onConfirm()
            }.setNegativeButton(LocalizationUtil.getString(R.string.cancel)) {
                onCancel()
            }.show()
    }
}
