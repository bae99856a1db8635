/*
 * Binds one external port-scan result row and opens the action dialog for it. `initView` builds
 * the subtitle from a port description lookup, then picks the label and click handler from the
 * scan state, router mode and which of port mapping, UPnP item and host are present. The revert
 * and delete dialogs send the mapping change through `FWBoxApi` on an IO context and update the
 * current box's cached port mappings and policy rules. They then set `item.state` and call
 * `updateUI` so the row is bound again under its new state. The info dialog only shows details and
 * a guide link.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.content.Intent
import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.data.PortDescription
import com.zentelor.chancellor.data.PortDescriptionsLoader
import com.zentelor.chancellor.databinding.ItemOpenPortBinding
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.dialogs.ports.helpers.PortEditHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.ExternalScanItem
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.PortMapping
import com.zentelor.chancellor.model.VMExternalScanItem

fun ItemOpenPortBinding.initView(
    context: Context,
    box: FWBox,
    m: VMExternalScanItem,
    updateUI: () -> Unit,
) {
    val item = m.item
    // A null lookup falls back to the scan item's own protocol, port and service name, so the
    // subtitle always has the same "PROTOCOL port (NAME)" shape.
    val portDescription = PortDescriptionsLoader.instance.getPortDescription(item.portId, item.protocol)
    var portDesc =
        portDescription?.run {
            "${protocol.uppercase()} $port (${name.uppercase()})"
        } ?: run {
            "${item.protocol.uppercase()} ${item.portId} (${item.serviceName.uppercase()})"
        }
    if (m.showIP) portDesc += " on ${item.wanIP}"
    subtitle.text = portDesc
    title.text = m.getName(box)

    // Set only by the branches that attach a managed handler. If none did, the block at the end
    // overwrites the label with the unmanaged text. That includes a blocked item without mapping
    // or host, whose port_removed label is replaced.
    var isOperationAvailable = false
    val isRouter = box.isRouterMode
    // The revert and delete handlers write "open" and "blocked" into this state, so after
    // `updateUI` the row moves between the first two branches.
    if (item.state == "blocked") {
        label.text = LocalizationUtil.getString(R.string.port_removed)
        if (m.portMapping != null && m.host != null) {
            root.setSafeOnClickListener {
                popupRevertPortMappingDialogForExternalPort(context, item, m.portMapping, updateUI)
            }
            isOperationAvailable = true
        }
    } else if (isRouter && m.portMapping != null) { // Port opened by "Port Forward". It CAN be deleted.
        // Without a host nothing is set here, and the row falls through to the unmanaged case.
        if (m.host != null) {
            label.text = LocalizationUtil.getString(R.string.port_open)
            root.setSafeOnClickListener { popupDeletePortMappingDialogForExternalPort(context, item, m.portMapping, updateUI) }
            isOperationAvailable = true
        }
    } else if (isRouter && m.upnpItem != null && m.host != null) { // Port opened by "Upnp". It CANNOT be deleted.
        label.text = LocalizationUtil.getString(R.string.upnp)
        root.setSafeOnClickListener { popupDialogForExternalPort(context, box, m, portDescription) }
        isOperationAvailable = true
    }

    if (!isOperationAvailable) {
        label.text = LocalizationUtil.getString(R.string.openports_external_entry_unmanaged)
        root.setSafeOnClickListener { popupDialogForExternalPort(context, box, m, portDescription) }
    }
}

private fun popupDialogForExternalPort(
    context: Context,
    box: FWBox,
    m: VMExternalScanItem,
    portDescription: PortDescription?,
) {
    val item = m.item
    // Declared before the views so the click lambda can capture it and dismiss the dialog that is
    // only created after the views are built.
    var operationDialog: OperationDialog? = null
    val views: MutableList<View> = mutableListOf()

    val title = m.getNameWithIP(box)
    val portDesc = item.protocol.uppercase() + " ${item.portId}"
    // An empty string when no description is known for this port and protocol.
    val extName = portDescription?.run { desc } ?: ""
    val details = LocalizationUtil.getStringMustache(R.string.openports_external_entry_more_info, "protocol", item.protocol, "port", item.portId, "service", item.serviceName)
    val view0 = OperationFourLinesItemView(context, R.drawable.rule_deviceport, title, portDesc, extName, details)
    view0.showBottomLine()
    views.add(view0)

    val view1 = OperationItemView(
        context,
        null,
        R.drawable.alarm_detail,
        LocalizationUtil.getString(R.string.openports_info),
        null,
    )
    view1.setOnClickListener {
        operationDialog?.dismiss()
        val intent = Intent(context, WebViewActivity::class.java)
        // The web activity receives a key under "urlKey", not the address itself.
        intent.putExtra("urlKey", "APP_GUIDE_EXTERNAL_SCAN")
        context.startActivity(intent)
    }
    views.add(view1)
    operationDialog = OperationDialog(context, views)
    operationDialog.show()
}

private fun popupRevertPortMappingDialogForExternalPort(
    context: Context,
    item: ExternalScanItem,
    portMapping: PortMapping,
    updateUI: () -> Unit,
) {
    var operationDialog: OperationDialog? = null
    val views: MutableList<View> = mutableListOf()

    val view1 = OperationItemView(
        context,
        null,
        R.drawable.undo,
        LocalizationUtil.getString(R.string.nm_port_forwarding_add_back_this),
        null,
    )
    view1.setOnClickListener {
        operationDialog?.dismiss()
        CoroutinesUtil.coroutineMain {
            DialogUtil.waitingForResponseStart()
            // The flag is set on the shared mapping object before sending it. That same object is
            // added to the box's cached list only after the request succeeds.
            portMapping.state = true
            // Uses the manager's current box, not the box passed to `initView`.
            val box = FWBoxManager.instance.currentBox!!
            val result = CoroutinesUtil.withContextIO {
                FWBoxApi.setPortMapping(box.group, portMapping)
            }
            // On failure the row state is left unchanged and `updateUI` is not called.
            if (!result.isValid) {
                DialogUtil.showErrorMessage(result)
                return@coroutineMain
            }
            box.portMappings.addPortMapping(portMapping)

            // Boxes without this feature get no policy exception, so the row is marked open once
            // the mapping is restored.
            if (box.hasFeature("multiple_network_interfaces").not()) {
                DialogUtil.waitingForResponseDone()
                item.state = "open"
                updateUI()
                return@coroutineMain
            }

            val result2 = CoroutinesUtil.withContextIO {
                FWPolicyApi.createPortMappingExceptionAsync(box.group, portMapping)
            }
            DialogUtil.waitingForResponseDone()
            // A failed exception request only skips caching the rule. The row is still marked
            // open.
            if (result2.isValid) {
                val rule = FWPolicyRules.FWPolicyRule()
                rule.parseFromJson(result2.dataJSON)
                box.mPolicyRules.addRuleAndSort(rule)
            }
            item.state = "open"
            updateUI()
        }
    }
    views.add(view1)
    operationDialog = OperationDialog(context, views)
    operationDialog.show()
}

private fun popupDeletePortMappingDialogForExternalPort(
    context: Context,
    item: ExternalScanItem,
    portMapping: PortMapping,
    updateUI: () -> Unit,
) {
    var operationDialog: OperationDialog? = null
    val views: MutableList<View> = mutableListOf()

    val view1 = OperationItemView(
        context,
        null,
        R.drawable.delete_rule,
        LocalizationUtil.getString(R.string.nm_port_forwarding_delete_this),
        null,
    )
    view1.setOnClickListener {
        operationDialog?.dismiss()
        CoroutinesUtil.coroutineMain {
            DialogUtil.waitingForResponseStart()
            // Deleting here means sending the same mapping with its state turned off. The cached
            // copy is then removed only after the box accepts it.
            portMapping.state = false
            val box = FWBoxManager.instance.currentBox!!
            val result = CoroutinesUtil.withContextIO {
                FWBoxApi.setPortMapping(box.group, portMapping)
            }
            if (!result.isValid) {
                DialogUtil.showErrorMessage(result)
                return@coroutineMain
            }
            box.portMappings.removePortMapping(portMapping)

            // If another port forwarding still opens the same port, its allow rules must stay.
            // Only the row is marked blocked.
            if (PortEditHelper.samePortCreatedByAnotherPortForwarding(box, portMapping)) {
                DialogUtil.waitingForResponseDone()
                item.state = "blocked"
                updateUI()
                return@coroutineMain
            }

            // Gathers delete commands for every allow rule tied to this mapping so they go out in
            // one batch. When no rule matches, the request is skipped entirely.
            val cmds: MutableList<FWCommand> = mutableListOf()
            for (rule in box.mPolicyRules.getPortForwardingAllowRules(box, portMapping)) {
                cmds.addAll(FWPolicyApi.buildDeletePolicyCommands(rule))
            }
            if (cmds.isEmpty()) {
                DialogUtil.waitingForResponseDone()
                item.state = "blocked"
                updateUI()
                return@coroutineMain
            }
            val result2 = CoroutinesUtil.withContextIO {
                FWBoxApi.batchCmdAsync(box.group, cmds)
            }
            // The cached rules are updated only when the whole batch reports valid. The row is
            // marked blocked either way.
            if (result2.isBatchValid()) {
                box.mPolicyRules.updateFromResult(result2)
            }
            DialogUtil.waitingForResponseDone()
            item.state = "blocked"
            updateUI()
        }
    }
    views.add(view1)
    operationDialog = OperationDialog(context, views)
    operationDialog.show()
}
