/*
 * Shows a bottom dialog listing a box's open ports in two sections: UPnP mappings whose private
 * host matches a known device, and the results of an external port scan. Construction fills in the
 * header text, reads the box's port mappings, builds the UPnP list at once and starts the scan.
 * Scan results arrive later as an EventBus event and are drawn by showExternalScanResult. Row taps
 * open OperationDialog menus whose actions call the box, host or policy APIs on an IO coroutine,
 * update fwBox's local rule and mapping lists, and then redraw the affected section.
 * externalScanItems is shared by the event handler and the mapping actions, which change item
 * states in place and redraw from it.
 */
package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.common.FWOpenPortScanResultEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.data.ExternalScan
import com.zentelor.chancellor.data.PortDescription
import com.zentelor.chancellor.data.PortDescriptionsLoader
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.ExternalScanItem
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWUpnp
import com.zentelor.chancellor.model.PortMapping
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.HeadBlock
import com.zentelor.chancellor.view.LoadingDataView
import com.zentelor.chancellor.view.OperationItemView
import com.zentelor.chancellor.view.OperationThreeLinesItemView
import com.zentelor.chancellor.view.UpnpItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import com.zentelor.chancellor.view.helper.NavBarHelper
import java.util.Locale

/**
 * Everything is set up in init, which calls findViewById on views from dialog_open_ports, so that
 * layout must be in place when this class's init runs.
 */
class OpenPortsDialog constructor(
    context: Context,
    private val updateCallback: (() -> Unit)?
) : AbstractBottomDialog(context) {
    
    /**
     * Status codes for showExternalScanResult: SCANNING shows the searching row, HAS_RESULT builds
     * the list rows, and NO_RESULT shows the empty view.
     */
    companion object {
        private const val SCANNING = 1
        private const val HAS_RESULT = 2
        private const val NO_RESULT = 3
    }

    /**
     * Layout resource handed to the base dialog; the view ids used in this class come from it.
     */
    override fun getLayout(): Int {
        return R.layout.dialog_open_ports
    }

    /**
     * Items from the last valid scan event. They are cleared and refilled on each valid event, and
     * the revert and delete actions change an item's state in place before redrawing from this
     * list.
     */
    private val externalScanItems = mutableListOf<ExternalScanItem>()
    /**
     * Read once at construction from fwBox.portMappings.all; the lookup for a "blocked" scan entry
     * searches this list rather than the live fwBox.portMappings.
     */
    var allPortMappings: List<PortMapping>

    init {
        AnalyticsHelper.recordScreenEntered(OpenPortsDialog::class.java)

        NavBarHelper.setTitle(this, findViewById(R.id.navigator), "") { dismiss() }
        val desc = findViewById<HeadBlock>(R.id.head_block)
        // The link text from resources becomes a link to the value of the online config key
        // APP_GUIDE_OPEN_PORTS; the !! throws if that config entry is missing.
        TextUtil.setRichText(desc.textDescription,
            LocalizationUtil.getString(R.string.main_openport_description),
            arrayOf(LocalizationUtil.getString(R.string.main_openport_linktext)),
            arrayOf(OnlineConfigManager.getInstance().getConfig("APP_GUIDE_OPEN_PORTS")!!.value.toString()))

        allPortMappings = fwBox.portMappings.all

        // The UPnP section is built right away from the box data already held; the external scan
        // is only started here, and its rows appear once onFWOpenPortScanResultEvent runs.
        setupUpnpPortList()
        setupExternalScan()
    }

    /**
     * Builds the UPnP section from fwBox.mUpnp.upnpList. It runs again on the main thread after
     * each block or unblock, so the rows, flags and menus are rebuilt against the updated local
     * policy rules.
     */
    private fun setupUpnpPortList() {
        // Drops mappings whose privateHost has no matching host by IP, which keeps the
        // searchByIP(...)!! in getItemView from meeting null while the host list stays the same.
        val upnpList = fwBox.mUpnp.upnpList
            .filter { fwBox.mHosts.searchByIP(it.privateHost) != null }

        // With no matching mappings, only the empty view is shown; otherwise only the item
        // container is shown.
        if (upnpList.isEmpty()) {
            findViewById<LoadingDataView>(R.id.upnp_empty).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.upnp_items).visibility = View.GONE
        } else {
            findViewById<LoadingDataView>(R.id.upnp_empty).visibility = View.GONE
            findViewById<LinearLayout>(R.id.upnp_items).visibility = View.VISIBLE

            val mLinearLayoutRecentRules = findViewById<LinearLayout>(R.id.upnp_items)
            // The adapter reads the upnpList captured by this call, so each rebuild installs a new
            // adapter over a freshly filtered list.
            ClickableRowItemListView.setAdapter(mLinearLayoutRecentRules, object : ClickableRowItemListViewAdapter {

                override fun getCount(): Int {
                    return upnpList.size
                }

                override fun getItemView(index: Int): ClickableRowItemView {
                    val upnpItem = upnpList[index]

                    val host = fwBox.mHosts.searchByIP(upnpItem.privateHost)!!

                    return UpnpItemView(mContext, null).apply {
                        headIcon.setImageResource(R.drawable.rule_deviceport)
                        // The title is filled from the public port, the mapping description and
                        // the protocol in upper case, then trimmed of surrounding whitespace.
                        textTitle.text = LocalizationUtil.getStringMustache(
                            R.string.nm_port_forwarding_open_port_title,
                            "publicPort", upnpItem.publicPort,
                            "name", upnpItem.description,
                            "protocol", upnpItem.protocol.uppercase(Locale.getDefault())
                        ).trim()
                        textSubTitle.text = LocalizationUtil.getStringMustache(
                            R.string.nm_port_forwarding_open_port_subtitle,
                            "privatePort", upnpItem.privatePort,
                            "deviceName", host.name
                        )
                        // A positive expire means the mapping expires, so its expire time is shown as
                        // hour and minute. Zero or a negative expire is shown as permanent.
                        if (upnpItem.expire > 0) {
                            textDescription.text = LocalizationUtil.getStringMustache(
                                R.string.main_portMapping_upnp_expiredTemplate,
                                "expireTime", FormatUtil.formatTimeToHourMinute(upnpItem.expire.toDouble())
                            )
                        } else {
                            textDescription.text = LocalizationUtil.getString(R.string.nm_port_forwarding_open_port_schedule_always)
                        }
                        // Gives the title a 45dp right margin, converted to pixels for the current
                        // screen.
                        val params =
                            textTitle.layoutParams as LinearLayout.LayoutParams
                        params.setMargins(0, 0, ScreenUtil.dp2Px(mContext, 45f).toInt(), 0)
                        textTitle.layoutParams = params

                        // The block rule is looked up once, when the row is built. The flag and
                        // the menu both follow it, and a change is only reflected after
                        // setupUpnpPortList rebuilds the row.
                        val blockRule = getPortBlockRule(upnpItem, fwBox)
                        textFlag.text =
                            if (blockRule != null) LocalizationUtil.getString(R.string.port_blocked) else
                                LocalizationUtil.getString(R.string.port_open)

                        setTag(upnpItem)
                        // The menu holds one action: unblock when a device-port block rule matches
                        // this mapping, otherwise block.
                        setClickListener {
                            val rows = ArrayList<View>()
                            // The dialog is created before its rows so that each row's click
                            // listener can dismiss it.
                            val dialog = OperationDialog(mContext, rows)
                            if (blockRule != null) {
                                rows.add(
                                    OperationItemView(
                                        mContext, null,
                                        R.drawable.undo,
                                        LocalizationUtil.getStringMustache(R.string.alarm_action_unblock_device_port_title, "port", upnpItem.privatePort),
                                        null
                                    ).apply {
                                        setOnClickListener {
                                            dialog.dismiss()
                                            // The progress state starts before the request and
                                            // ends right after the API call returns, whatever the
                                            // result.
                                            waitingForResponseStart()
                                            CoroutinesUtil.coroutineIO {
                                                // Deletes the rule by its pid within the box's
                                                // group.
                                                val result = FWPolicyApi.deletePolicyAsync(fwBox.group, blockRule.pid)
                                                waitingForResponseDone()
                                                if (result.isValid) {
                                                    // Removing the local copy means getPortBlockRule no
                                                    // longer finds it, so the rebuilt row shows "open".
                                                    // The rebuild is posted to the main coroutine
                                                    // because it touches views.
                                                    fwBox.mPolicyRules.listPolicyRules.remove(blockRule)
                                                    CoroutinesUtil.coroutineMain {
                                                        setupUpnpPortList()
                                                    }
                                                } else {
                                                    // On failure the local rules stay as they are, and
                                                    // the row keeps its blocked flag and unblock action.
                                                    showErrorMessage(result)
                                                }
                                            }
                                        }
                                    })
                            } else {
                                rows.add(
                                    OperationItemView(
                                        mContext, null,
                                        R.drawable.rule_deviceport,
                                        LocalizationUtil.getStringMustache(R.string.alarm_action_block_device_port_title, "port", upnpItem.privatePort),
                                        null
                                    ).apply {
                                        setOnClickListener {
                                            dialog.dismiss()
                                            waitingForResponseStart()
CoroutinesUtil.coroutineIO {
    // Builds the reason text sent with the block request from the protocol, both ports, the device
    // name and IP, and the mapping description.
    val reason = LocalizationUtil.getStringMustache(
        R.string.upnp_port_description_new,
       "protocol" , upnpItem.protocol,
            "devicePort",upnpItem.privatePort,
            "deviceName", host!!.name,
        "deviceIP", host!!.ip,
            "publicPort",upnpItem.publicPort,
        "reason", upnpItem.description)
    // The block is requested for the device's MAC together with the UPnP item and the reason text.
    val result = FWHostApi.blockUpnpAsync(fwBox.group, upnpItem, reason, host!!.mac)
    waitingForResponseDone()
    if (result.isValid) {
        // keep the new device port block rule locally
        val newRule = FWPolicyRules.FWPolicyRule().apply {
            // The rule is parsed from the response data. The rebuilt row shows "blocked" only if
            // the parsed rule has action "block", type "devicePort" and a target equal to
            // upnpItem.getTarget().
            parseFromJson(result.dataJSON)
        }
        fwBox.mPolicyRules.listPolicyRules.add(newRule)
        CoroutinesUtil.coroutineMain {
            setupUpnpPortList()
        }
    } else {
        showErrorMessage(result)
    }

}
                                        }
                                    })
                            }
                            dialog.show()
                        }
                        return this
                    }
                }
            })
        }
    }


    private fun setupExternalScan() {
        // Only starts the scan for fwBox; the result comes back through
        // onFWOpenPortScanResultEvent.
        ExternalScan.scan(fwBox)
    }

    /**
     * EventBus delivers this on the main thread. Events whose gid differs from fwBox.gid belong to
     * another box and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWOpenPortScanResultEvent(event: FWOpenPortScanResultEvent) {
        if (event.gid != fwBox.gid) return
        val fwResult = event.result
        // On a valid result the list is refilled from ExternalScan's cache for this box; a null
        // cache yields an empty list and so NO_RESULT. On an invalid result NO_RESULT is shown,
        // but externalScanItems keeps its earlier items.
        if (fwResult.isValid) {
            // The stored result is read in the form this box's scan returns; only entries
            // that are open and have a port id other than "0" are kept, so every row in the
            // external list starts out as "open".
            externalScanItems.clear()
            externalScanItems.addAll(ExternalScan.getCache(fwBox)?.items ?: emptyList())
            if (externalScanItems.size > 0) {
                showExternalScanResult(HAS_RESULT, externalScanItems)
            } else {
                showExternalScanResult(NO_RESULT, externalScanItems)
            }
        } else {
            showExternalScanResult(NO_RESULT, externalScanItems)
        }
    }

    /**
     * Scans the box's policy rules in list order and returns the first one with action "block",
     * type "devicePort" and a target equal to the item's target, or null when none matches.
     */
    fun getPortBlockRule(item: FWUpnp.FWUpnpItem, box: FWBox): FWPolicyRules.FWPolicyRule? {
        for (rule in box.mPolicyRules.listPolicyRules) {
            if ("block" == rule.action
                && "devicePort" == rule.type
                && item.getTarget() == rule.target) {
                return rule
            }
        }
        return null
    }

    private fun showExternalScanResult(status: Int, items: List<ExternalScanItem>) {
        // All view work is posted to the main coroutine, so the mapping actions can call this from
        // their IO coroutines.
        CoroutinesUtil.coroutineMain {
            when (status) {
                SCANNING -> {
                    findViewById<TextView>(R.id.external_scan_title).setText(R.string.openports_external_scanning_title)
                    findViewById<ClickableRowItemView>(R.id.searching).visibility = View.VISIBLE
                    findViewById<LoadingDataView>(R.id.external_scan_empty).visibility = View.GONE
                }
                HAS_RESULT -> {
                    findViewById<TextView>(R.id.external_scan_title).setText(R.string.openports_external_title)
                    findViewById<ClickableRowItemView>(R.id.searching).visibility = View.GONE
                    findViewById<LoadingDataView>(R.id.external_scan_empty).visibility = View.GONE
                    // Installs a new adapter over the given items, replacing the rows from any
                    // earlier draw.
                    val mLinearLayoutRecentRules = findViewById<LinearLayout>(R.id.external_scan_items)
                    ClickableRowItemListView.setAdapter(mLinearLayoutRecentRules, object : ClickableRowItemListViewAdapter {

                        override fun getCount(): Int {
                            return items.size
                        }

                        override fun getItemView(index: Int): ClickableRowItemView {
                            val externalScanItem = items[index]
                            return UpnpItemView(mContext, null).apply {
                                headIcon.setImageResource(R.drawable.rule_deviceport)
                                textTitle.text =
                                    LocalizationUtil.getStringMustache(R.string.openports_external_entry_name,
                                    "protocol", externalScanItem.protocol,
                                        "port", externalScanItem.portId)
                                textSubTitle.text = externalScanItem.serviceName
                                // When a port description is known, it replaces serviceName as the
                                // subtitle and fills the description line; otherwise the subtitle
                                // stays as serviceName.
                                val portDesc = PortDescriptionsLoader.instance.getPortDescription(externalScanItem.portId, externalScanItem.protocol)
                                if (portDesc != null) {
                                    textSubTitle.text = portDesc.name
                                    textDescription.text = portDesc.desc
                                }

                                // A configured port mapping matches when its dport equals the
                                // scanned portId and the protocols are equal; the first match
                                // wins.
                                val fwFortMapping = fwBox.portMappings.all.firstOrNull { portMapping ->
                                    portMapping.dport == externalScanItem.portId &&
                                            portMapping.protocol == externalScanItem.protocol
                                }
                                val fwUpnp = fwBox.mUpnp.upnpList.firstOrNull {
                                    // A UPnP mapping matches on privatePort and protocol; toInt
                                    // throws if portId is not a decimal integer.
                                    it.privatePort == externalScanItem.portId.toInt() &&
                                            it.protocol == externalScanItem.protocol
                                }

                                // set when the port belongs to a known device and gets its own actions
                                var knownMapping = false
                                // Cases are tried in order: "blocked" state first, then router
                                // mode with a port mapping, then router mode with a UPnP mapping.
                                // A case whose host is not found leaves knownMapping false, so the
                                // row falls back to unmanaged; a blocked entry with no host ends
                                // up flagged unmanaged, not "removed".
                                if (externalScanItem.state == "blocked") {
                                    textFlag.text = LocalizationUtil.getString(R.string.port_removed)
                                    // Searched in allPortMappings, the list read at construction,
                                    // rather than the live fwBox.portMappings.
                                    val blockedPortMapping = allPortMappings.firstOrNull {
                                                                portMapping ->
                                        portMapping.dport == externalScanItem.portId &&
                                                portMapping.protocol == externalScanItem.protocol
                                    }
                                    if (blockedPortMapping != null) {
                                        // The owning host matches either the mapping's target MAC
                                        // or its target IP.
                                        val host = fwBox.mHosts.hostList.firstOrNull {
                                            it.mac == blockedPortMapping.toMac ||
                                                it.ip == blockedPortMapping.toIP
                                        }
                                        if (host != null) {
                                            setClickListener {
                                                popupRevertPortMappingDialogForExternalPort(externalScanItem, blockedPortMapping)
                                            }
                                            knownMapping = true
                                        }
                                    }
                                } else if (fwBox.isRouterMode &&  fwFortMapping != null) {
                                    // Only in router mode does an open entry with a matching
                                    // mapping and host get the delete action.
                                    val host = fwBox.mHosts.hostList.firstOrNull {
                                        it.mac == fwFortMapping.toMac ||
                                            it.ip == fwFortMapping.toIP
                                    }
                                    if(host != null) {
                                        textFlag.text = LocalizationUtil.getString(R.string.port_open)
                                        setClickListener {
                                            popupDeletePortMappingDialogForExternalPort(externalScanItem, fwFortMapping)
                                        }
                                        knownMapping = true
                                    }
                                } else if (fwBox.isRouterMode && fwUpnp != null) {
                                    // A UPnP-backed entry needs a host whose IP equals the
                                    // mapping's privateHost; its action is the same info menu as
                                    // an unmanaged entry.
                                    val host = fwBox.mHosts.hostList.firstOrNull {
                                        it.ip == fwUpnp.privateHost
                                    }
                                    if (host != null) {
                                        textFlag.text = LocalizationUtil.getString(R.string.upnp)
                                        setClickListener {
                                            popupDialogForExternalPort(externalScanItem, portDesc)
                                        }
                                        knownMapping = true
                                    }
                                }
                                // Entries with no known owner get the unmanaged flag and the info
                                // menu.
                                if (!knownMapping) {
                                    textFlag.text = LocalizationUtil.getString(R.string.openports_external_entry_unmanaged)
                                    setClickListener {
                                        popupDialogForExternalPort(externalScanItem, portDesc)
                                    }
                                }

                                return this
                            }
                        }
                    })
                }
                NO_RESULT -> {
                    findViewById<TextView>(R.id.external_scan_title).setText(R.string.openports_external_title)
                    findViewById<ClickableRowItemView>(R.id.searching).visibility = View.GONE
                    findViewById<LoadingDataView>(R.id.external_scan_empty).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Info menu for a scanned port: a three-line row with the port name, its description (empty
     * when none is known) and more details, and a row that opens the external-scan guide.
     */
    private fun popupDialogForExternalPort(externalScanItem: ExternalScanItem, portDesc: PortDescription?) {
        val rows = ArrayList<View>()
        val dialog = OperationDialog(mContext, rows)
        rows.add(
            OperationThreeLinesItemView(
                mContext,
                R.drawable.rule_deviceport,
                LocalizationUtil.getStringMustache(R.string.openports_external_entry_name,
                    "protocol", externalScanItem.protocol,
                    "port", externalScanItem.portId
                ),
                portDesc?.desc ?: "",
                LocalizationUtil.getStringMustache(R.string.openports_external_entry_more_info,
                    "protocol", externalScanItem.protocol,
                    "port", externalScanItem.portId,
                    "service", externalScanItem.serviceName
                )
            ).apply { showBottomLine() }
        )
        rows.add(
            OperationItemView(
                mContext, null,
                R.drawable.alarm_detail,
                LocalizationUtil.getString(R.string.openports_info),
                null
            ).apply {
                setOnClickListener {
                    dialog.dismiss()
                    val intent = Intent(mContext, WebViewActivity::class.java)
                    // The intent carries the config key under "urlKey", not a URL.
                    intent.putExtra("urlKey", "APP_GUIDE_EXTERNAL_SCAN")
                    mContext.startActivity(intent)
                }
            }
        )
        dialog.show()
    }

    /**
     * Re-adds a mapping removed earlier: it sets the mapping's state to true and sends it to the
     * box. On success the mapping is added back locally, a port-mapping exception policy is also
     * created when the box has the "firewall" feature, and the entry is redrawn as "open". On
     * failure an error is shown and the entry stays "blocked".
     */
    private fun popupRevertPortMappingDialogForExternalPort(externalScanItem: ExternalScanItem, portMapping: PortMapping) {
         val rows = ArrayList<View>()
         val dialog = OperationDialog(mContext, rows)
        rows.add(
            OperationItemView(
                mContext, null,
                R.drawable.undo,
                LocalizationUtil.getString(R.string.nm_port_forwarding_add_back_this),
                null
            ).apply {
                setOnClickListener {
                    dialog.dismiss()
                    CoroutinesUtil.coroutineIO {
                        waitingForResponseStart()
                        portMapping.state = true
                        val fwResult = FWBoxApi.setPortMapping(portMapping)
                        if (fwResult.isValid) {
                            fwBox.portMappings.addPortMapping(portMapping)
                            // A box without the "firewall" feature needs no exception rule, so the
                            // entry is marked open right away.
                            if (!fwBox.hasFeature("firewall")) {
                                waitingForResponseDone()
                                externalScanItem.state = "open"
                                showExternalScanResult(HAS_RESULT, externalScanItems)
                            } else {
                                val policyResult = FWPolicyApi.createPortMappingExceptionAsync(portMapping)
                                waitingForResponseDone()

                                // If the exception request fails, the entry is still marked open;
                                // only the rule is missing from the local list.
                                if (policyResult.isValid) {
                                    // add port mapping exception
                                    val newRule = FWPolicyRules.FWPolicyRule().apply {
                                        parseFromJson(policyResult.dataJSON)
                                    }
                                    // addRuleAndSort keeps the local rule list sorted as the rule
                                    // is added.
                                    fwBox.mPolicyRules.addRuleAndSort(newRule)
                                }
                                externalScanItem.state = "open"
                                showExternalScanResult(HAS_RESULT, externalScanItems)
                            }
                        } else {
                            showErrorMessage(fwResult)
                        }
                    }
                }
            }
        )
        dialog.show()
    }


    /**
     * Removes a mapping: it sets the mapping's state to false and sends it to the box. On success
     * the mapping is removed locally, its allow rules are deleted, and the entry is redrawn as
     * "blocked". On failure an error is shown and nothing local changes.
     */
    private fun popupDeletePortMappingDialogForExternalPort(externalScanItem: ExternalScanItem, portMapping: PortMapping) {
        val rows = ArrayList<View>()
        val dialog = OperationDialog(mContext, rows)
        rows.add(
            OperationItemView(mContext, null,
                R.drawable.delete_rule,
                LocalizationUtil.getString(R.string.nm_port_forwarding_delete_this),
                null
            ).apply {
                setOnClickListener {
                    dialog.dismiss()
                    CoroutinesUtil.coroutineIO {
                        waitingForResponseStart()
                        portMapping.state = false
                        val fwResult = FWBoxApi.setPortMapping(portMapping)
                        if (fwResult.isValid) {
                            fwBox.portMappings.removePortMapping(portMapping)
                            // Allow rules tied to this mapping are deleted one by one. A
                            // failed delete leaves that rule in the local list and does not stop
                            // the loop.
                            val upnpRules = fwBox.mPolicyRules.getPortForwardingAllowRules(fwBox, portMapping)
                            for (upnpRule in upnpRules) {
                                val result = FWPolicyApi.deletePolicyAsync(fwBox.group, upnpRule.pid)
                                if (result.isValid) {
                                    fwBox.mPolicyRules.removeRule(upnpRule)
                                }
                            }
                            waitingForResponseDone()
                            // Marking the entry "blocked" sends the next draw into the blocked
                            // branch, where allPortMappings still lets the user revert this
                            // mapping.
                            externalScanItem.state = "blocked"
                            showExternalScanResult(HAS_RESULT, externalScanItems)
                        } else {
                            showErrorMessage(fwResult)
                        }
                    }
                }
            }
        )
        dialog.show()
    }
}
