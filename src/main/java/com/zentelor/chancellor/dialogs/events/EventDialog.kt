/*
 * Shows the details of one router event in a bottom dialog built around a single RecyclerView. The
 * RecyclerView holds a header of key/value facts about the event, an optional list of earlier
 * related events, and a footer that may offer to edit the connectivity test target. onCreate
 * configures the adapter and adds the header and footer. For WAN state events that report trouble,
 * it also posts a history request on the EventBus. The subscribed result handler filters the
 * returned events into the list models and sets historyLoaded, so the header and footer bind into
 * their loaded state when they next rebind.
 */
package com.zentelor.chancellor.dialogs.events

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchConnectivityTestHistoryEventsEvent
import com.zentelor.chancellor.common.FWFetchConnectivityTestHistoryEventsResultEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogEventBinding
import com.zentelor.chancellor.databinding.ItemEventFooterBinding
import com.zentelor.chancellor.databinding.ItemEventHeaderBinding
import com.zentelor.chancellor.databinding.ItemEventRowBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.features.networkperformance.InternetQualitySettingsSelectTargetDialog
import com.zentelor.chancellor.dialogs.network.TestTargetsDialog
import com.zentelor.chancellor.dialogs.network.WanViewDialog
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBoxEvents
import com.zentelor.chancellor.model.FWNicState
import com.zentelor.chancellor.model.RVFooter
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.zentelor.chancellor.view.helper.NavBarHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

/**
 * eventItem is the event whose details are rendered. It also anchors the history query: its
 * timestamp bounds the time window, and its WAN labels select which earlier events belong in the
 * list. fwBox and mContext are not declared in this class but back every lookup and dialog opened
 * here.
 */
class EventDialog(context: Context, val eventItem: FWBoxEvents.FWBoxEvent) : AbstractBottomDialog2(context) {
    /**
     * Assigned only in setBinding and read by onCreate and every adapter bind. Reading it before
     * setBinding has run throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogEventBinding

    /**
     * Stays false until a history result for this box arrives. Until then the header keeps its
     * loading state and the footer hides its tips, whichever models are present.
     */
    private var historyLoaded = false

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates from the dialog's own layoutInflater rather than the inflater parameter, and
        // ignores container. The same root is both set as content view and returned.
        binding = DialogEventBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Runs on the main thread because it touches binding.rv directly. It keeps only events for the
     * same WAN that occurred within the three days before this event, and shows them as the
     * history list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchConnectivityTestHistoryEventsResultEvent(event: FWFetchConnectivityTestHistoryEventsResultEvent) {
        // Results for a different box are ignored entirely, so historyLoaded stays false and the
        // header keeps showing its loading state.
        if (event.gid != fwBox.gid) {
            return
        }

        historyLoaded = true
        val targetList = ArrayList<FWBoxEvents.FWBoxEvent>()
        // Three days in milliseconds is 259,200,000, which fits in an Int, so the multiplication
        // does not overflow before it is subtracted. The same window is used when the request is
        // posted in onCreate.
        var since = eventItem.tms - 1000 * 60 * 60 * 24 * 3 // 3 days ago
        // The WAN can be identified by two sources, the event's wan_intf_uuid label or its changed
        // interface's uuid. A history event matches if its own label equals either one.
        val wan1 = eventItem.labels["wan_intf_uuid"]
        val wan2 = eventItem.changedInterface?.wanIntfUuid

        for (e in event.data.events) {
            // Only events strictly earlier than this one are kept, so the event being viewed never
            // appears in its own history.
            if (e.tms >= eventItem.tms) {
                continue
            }
            if (e.labels["wan_intf_uuid"] != wan1 && e.labels["wan_intf_uuid"] != wan2) {
                continue
            }
            // Example: with eventItem.tms = 1,000,000,000,000, since is 999,740,800,000. A
            // matching event at 999,800,000,000 is kept, and one at 999,700,000,000 is dropped.
            if (e.tms < since) {
                continue
            }
            targetList.add(e)
        }

        // Replaces any earlier models with the filtered list, and the adapter rebinds. That rebind
        // is what lets the header and footer pick up the new historyLoaded value and the model
        // count.
        binding.rv.setModels(targetList)
    }

    /**
     * Maps an event subtype to the name of the test method shown in the detail rows. RTT and
     * loss-rate variants of the same test share a label, and any other subtype yields an empty
     * string.
     */
    private fun getTestType(eventSubType: String): String {
        return when (eventSubType) {
            "ping_RTT" -> "Ping"
            "http_RTT" -> "cURL"
            "dns_lossrate", "dns_RTT" -> "DNS Lookup"
            "http_lossrate" -> "cURL"
            "ping_lossrate" -> "Ping"
            else -> ""
        }
    }

    // the current network config is reloaded on click so the latest WAN settings are opened
    private fun setNetworkMore(item: ClickableRowItemView, wanKey: String) {
        // An empty key, for example when the event's interface cannot be resolved, leaves the row
        // without an arrow or click handler.
        if (wanKey.isNotEmpty()) {
            // The more arrow appears only when the box's current network config has a WAN with
            // this key. The click listener is attached even without a match, and then a tap finds
            // nothing and opens nothing.
            item.setShowMore(fwBox.networkConfig?.wanInterfaces?.any { it.key == wanKey } ?: false)
            item.setClickListener {
                // Must run before the lookup below, because the lookup reads
                // FWNetworkConfig.currentConfig rather than fwBox.networkConfig.
                fwBox.initCurrentNetworkConfig()
                val intf = FWNetworkConfig.currentConfig.wanInterfaces.find { it.key == wanKey }
                if (intf != null) {
                    WanViewDialog.open(mContext, intf)
                }
            }
        }
    }

    /**
     * Sets up the footer's edit-target button and its tip for WAN loss-rate and RTT events. It
     * resolves which target is currently configured, compares it with the target recorded on the
     * event, and lets the user pick a new target while keeping the tip text in step.
     */
    private fun initEditTestTarget(b: ItemEventFooterBinding, wan: FWWanNetwork?) {
        // Callers pass null for RTT events, which hides the button and, through the check below,
        // the tip as well.
        b.editTestTargets.visibility = if (wan != null) View.VISIBLE else View.GONE

        // Get the current test target, if no current test target, we will display the default test target
        var testTarget: String = fwBox.getTestTargetDefaultIP(wan)
        val routingType = fwBox.networkConfig?.routing?.type
        val monitoringConfig = fwBox.mPolicy.networkMonitor?.getConfig(wan, fwBox.networkConfig?.primaryWanInterface, routingType)
        // The first monitoring entry with a ping config wins, and its key is the target address.
        // If there is no such entry, the default IP from getTestTargetDefaultIP stays in place.
        val firstConfig = monitoringConfig?.config?.entries?.firstOrNull { it.value.ping != null }
        if (firstConfig != null) {
            testTarget = firstConfig.key
        }

        // The callback assigns to the captured local testTarget. Later taps therefore open the
        // selector on the most recently chosen target, and the tip compares that choice with the
        // event's target.
        b.editTestTargets.setClickListener {
            InternetQualitySettingsSelectTargetDialog(mContext, wan, testTarget, true) {
                testTarget = it
                DialogUtil.showMessage("The test target has changed.")
                // Choosing the same target the event was measured against restores the advice
                // text. Choosing any other target shows the changed-target message.
                b.editTargetsTips.text = if (testTarget == eventItem.labels["target"]) "If the test results don't reflect your network quality correctly, changing the test target may resolve the issue." else
                    "The test target has changed to ${testTarget}. This will be reflected in future tests. Tap to edit the target again."
            }.show()
        }
        // The tip follows the button's visibility, so it is hidden exactly when wan is null.
        b.editTargetsTips.visibility = if (b.editTestTargets.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        // Example: the event label target is "A" and the first ping config key is "B", so the tip
        // immediately says the target has changed to B. When the two are equal, the tip keeps the
        // text from the layout.
        if (testTarget != eventItem.labels["target"] ) {
            b.editTargetsTips.text = "The test target has changed to ${testTarget}. This will be reflected in future tests. Tap to edit the target again."
        }
    }

    /**
     * Builds the header's key/value rows according to eventItem.eventSubType. A subtype not listed
     * here produces an empty list. Labels that are missing or not numeric fall back to 0 or are
     * passed through as null, depending on the branch.
     */
    private fun buildRows(b: ItemEventHeaderBinding) {
        val list = ArrayList<ClickableRowItemView>()

        when(eventItem.eventSubType) {
            "phone_paired" -> {
                // Uses the first member whose eid equals the event's eid label. If none matches,
                // no rows are added for this subtype.
                for (i in fwBox.apps.eMembers) {
                    if (i.eid == eventItem.labels["eid"]) {
                        list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_device), i.dName))
                        list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_email), i.email))
                        break
                    }
                }
            }

            "dualwan_state" -> {
                val c = ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_network), eventItem.changedInterfaceName(fwBox))
                // The WAN key comes from the changed interface's uuid. When there is no changed
                // interface, the empty fallback leaves the row without an arrow.
                setNetworkMore(c, eventItem.changedInterface?.wanIntfUuid ?: "")
                list.add(c)
                val ipStr = eventItem.changedInterface?.ip4s?.joinToString(", ") ?: ""
                if (ipStr.isNotEmpty()) {
                    list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_ipv4), ipStr))
                }
                // The status checks run in the order active, standby, inactive, so the first list
                // that contains the interface name wins. If the name appears in none of them, no
                // status row is added.
                if (eventItem.dualWanActiveNames(fwBox).contains(eventItem.changedInterfaceName(fwBox))) {
                    list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_status), LocalizationUtil.getString(R.string.system_event_dualwan_state_detail_active)))
                } else if (eventItem.dualWanStandbyNames(fwBox).contains(eventItem.changedInterfaceName(fwBox))) {
                    list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_status), LocalizationUtil.getString(R.string.system_event_dualwan_state_detail_standby)))
                } else if (eventItem.dualWanInactiveNames(fwBox).contains(eventItem.changedInterfaceName(fwBox))) {
                    list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_status), LocalizationUtil.getString(R.string.system_event_dualwan_state_detail_inactive)))
                }
            }

            "wan_state" -> {
                val c = ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_network), eventItem.wanName(fwBox) ?: eventItem.labels["wan_intf_name"])
                setNetworkMore(c, eventItem.labels["wan_intf_uuid"] ?: "")
                list.add(c)
                val ips = eventItem.labels["ip4s"]
                if (!ips.isNullOrEmpty() && ips.startsWith("[") && ips.endsWith("]")) {
                    val ipList = JSONArray(ips).getStringList()
                    if (ipList.isNotEmpty()) {
                        list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_ipv4), ipList.joinToString(", ")))
                    }
                }
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_status), if (eventItem.isOk()) LocalizationUtil.getString(R.string.system_event_dualwan_state_detail_active) else LocalizationUtil.getString(R.string.system_event_dualwan_state_detail_inactive)))
            }

            "dns" -> {
                val c = ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_network), eventItem.wanName(fwBox) ?: eventItem.labels["wan_intf_name"])
                // The interface is resolved through the box so that the arrow appears only for a
                // network the box knows. The displayed name still falls back to the wan_intf_name
                // label.
                val intf = fwBox.getNetworkByKey(eventItem.labels["wan_intf_uuid"] ?: "")
                setNetworkMore(c, intf?.key ?: "")
                list.add(c)
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_name_server), eventItem.labels["name_server"]))
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_dns_test_domain), eventItem.labels["dns_test_domain"]))
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_dns_result),
                    if (eventItem.isOk()) LocalizationUtil.getString(R.string.system_event_dns_result_succ)
                    else LocalizationUtil.getString(R.string.system_event_dns_result_fail)))
            }

            "dns_RTT", "http_RTT", "ping_RTT" -> {
                // The string resource name is built from the subtype. For example, ping_RTT looks
                // up system_event_detail_ping_RTT_target. Each RTT subtype needs matching _target
                // and _rtt strings.
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString("system_event_detail_${eventItem.eventSubType}_target"), eventItem.labels["target"]))
                // A missing or non-numeric rtt label is shown as a latency of 0.0.
                val rtt = eventItem.labels["rtt"]?.toDoubleOrNull() ?: 0.0
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString("system_event_detail_${eventItem.eventSubType}_rtt"), HumanReadbilityUtil.formatLatency(rtt)))
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_test_method), getTestType(eventItem.eventSubType)))
                // The lookup-name row is optional and uses a fixed English title rather than a
                // string resource.
                if (!eventItem.labels["lookupName"].isNullOrEmpty()) {
                    list.add(ClickableRowItemView.createItem(mContext, "Lookup Name", eventItem.labels["lookupName"]))
                }
            }

            "ping" -> {
                val wan = fwBox.getNetworkByKey(eventItem.labels["wan_intf_uuid"] ?: "")
                // When the WAN is unknown, the name falls back to the event key up to its first
                // dash. For example, "eth0-ping" shows "eth0". A key with no dash is shown whole.
                val c = ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_network), wan?.name2 ?: eventItem.key.split("-")[0])
                setNetworkMore(c, wan?.key ?: "")
                list.add(c)
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_ping_test_domain), eventItem.labels["wan_test_ip"]))
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_ping_test_count), eventItem.labels["ping_test_count"]))
                val result = eventItem.labels["success_rate"]
                // A missing or non-numeric success_rate label is shown as 0%.
                val rate = result?.toDoubleOrNull() ?: 0.0
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_success_rate), HumanReadbilityUtil.convertPercentage(rate)))
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_dns_result), if (eventItem.isOk()) LocalizationUtil.getString(R.string.system_event_dns_result_succ) else LocalizationUtil.getString(R.string.system_event_dns_result_fail)))
            }

            "load" -> {
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_load_1min), eventItem.labels["load_1min"]))
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_load_5min), eventItem.labels["load_5min"]))
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_load_15min), eventItem.labels["load_15min"]))
            }

            "http_lossrate", "dns_lossrate", "ping_lossrate" -> {
                val wan = fwBox.getNetworkByKey(eventItem.labels["wan_intf_uuid"] ?: "") as? FWWanNetwork
                // The network row appears only on boxes with the multiple_network_interfaces
                // feature, and only when the event carries a wan_intf_uuid label.
                if (fwBox.hasFeature("multiple_network_interfaces") && eventItem.labels.containsKey("wan_intf_uuid")) {
                    val c = ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_network), wan?.name2 ?: eventItem.labels["wan_intf_name"])
                    setNetworkMore(c, wan?.key ?: "")
                    list.add(c)
                }
                val lossRate = eventItem.labels["lossrate"]?.toDoubleOrNull() ?: 0.0
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString("system_event_detail_${eventItem.eventSubType}_target"), eventItem.labels["target"]))
                // As with the RTT branch, the resource name comes from the subtype. dns_lossrate,
                // for example, uses system_event_detail_dns_lossrate_lossrate.
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString("system_event_detail_${eventItem.eventSubType}_lossrate"), HumanReadbilityUtil.convertPercentage(lossRate, 1)))
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_test_method), getTestType(eventItem.eventSubType)))
            }

            "wpa_connection" -> {
                val c = ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_network), eventItem.getNetworkName(fwBox, eventItem.labels["intf_uuid"]) ?: eventItem.labels["intf_name"])
                setNetworkMore(c, eventItem.labels["intf_uuid"] ?: "")
                list.add(c)

                val ssid = eventItem.labels["ssid"]
                // The Wi-Fi name row is skipped when the label is empty or is the literal text
                // "null".
                if (!ssid.isNullOrEmpty() && ssid != "null") {
                    list.add(ClickableRowItemView.createItem(mContext, "Wi-Fi Name", ssid))
                }

                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_status),
                    if (eventItem.isOk()) LocalizationUtil.getString(R.string.system_event_dualwan_state_detail_active)
                    else LocalizationUtil.getString(R.string.system_event_dualwan_state_detail_inactive)))
            }

            "nic_speed" -> {
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.nm_eth), eventItem.getPortShortName(fwBox)))
                // A missing or non-numeric speed label is formatted as speed 0. A null prevState
                // shows "-" rather than a formatted speed.
                val currentSpeed = eventItem.labels["speed"]?.toIntOrNull() ?: 0
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_nic_speed_current_speed), FWNicState.getSpeedText(currentSpeed)))
                val previousSpeed = if (eventItem.prevState == null) "-" else {
                    FWNicState.getSpeedText(eventItem.prevState ?: 0)
                }
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_nic_speed_previous_speed), previousSpeed))
            }

            "system_reboot" -> {
                // Shows how long the outage lasted and when the box was last active before the
                // reboot.
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_system_reboot_outage), HumanReadbilityUtil.formatMsDuration(eventItem.outageTms)))
                list.add(ClickableRowItemView.createItem(mContext, "Outage Start", FormatUtil.formatMsWithLocale(eventItem.rebootLastActiveTms(), 2)))
            }

            "diskspace" -> {
                val kbytes_size = eventItem.labels["kbytes_size"]?.toLongOrNull() ?: 0L
                val kbytes_available = eventItem.labels["kbytes_available"]?.toLongOrNull() ?: 0L
                // Used space is derived as total minus available. For example, 1,000,000 KB total
                // and 250,000 KB available gives 750,000 KB used. Missing labels count as 0.
                val used = kbytes_size - kbytes_available
                // The percent row is shown only when the label exists, and the label's raw text
                // gets a "%" appended.
                if (eventItem.labels["percent_used"] != null) {
                    list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_percent), eventItem.labels["percent_used"]  + "%"))
                }
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_used), HumanReadbilityUtil.convertKBytes(used.toString())))
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_kbytes_available), HumanReadbilityUtil.convertKBytes(eventItem.labels["kbytes_available"])))
                list.add(ClickableRowItemView.createItem(mContext, LocalizationUtil.getString(R.string.system_event_detail_category), eventItem.key))
            }
        }

        // Places the collected rows into the header's container.
        ClickableRowItemListView.makeList(list, b.container)
    }

    /**
     * Records analytics and sets up the title bar and the optional raw-data view. It then
     * configures the adapter's three view types, adds the header and footer, and, only when
     * history applies, requests the history events that the subscriber will receive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(EventDialog::class.java)
        // The analytics event name carries the subtype. For example, a wan_state event records
        // system_event_wan_state.
        AnalyticsHelper.recordEvent(EventDialog::class.java, "system_event_" + eventItem.eventSubType)

        // The title is left empty, and the navigator's back action dismisses this dialog.
        binding.navigator.setTitle(this, "") {
            dismiss()
        }
        // In developer mode, the navigator switches between the formatted list and a raw dump of
        // the event. The raw data is rendered once here, and the toggle only swaps visibility.
        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            NavBarHelper.setNavSelector(binding.navigator.root, "Formatted", "Raw", {
                binding.rv.visibility = View.VISIBLE
                binding.rawRecycler.visibility = View.GONE
            }, {
                binding.rawRecycler.visibility = View.VISIBLE
                binding.rv.visibility = View.GONE
            })
            eventItem.raw?.let { ListViewHelper.renderRawData(mContext, binding.rawRecycler, it) }
        }

        // History is requested only for wan_state and dualwan_state events, and only when the
        // event is not OK or the box reports a WAN down. hasHistory also decides whether the
        // header shows the history section at all.
        val hasHistory = arrayOf("wan_state", "dualwan_state").contains(eventItem.eventSubType) &&
                (!eventItem.isOk() || eventItem.hasWanDown(fwBox))
        binding.rv.linear().setup {

            addType<FWBoxEvents.FWBoxEvent>(R.layout.item_event_row)
            addType<RVHeader>(R.layout.item_event_header)
            addType<RVFooter>(R.layout.item_event_footer)

            // Rebinding is dispatched on the layout id registered above, so each model class maps
            // to one branch.
            onBind {
                when (itemViewType) {
                    R.layout.item_event_row -> {
                        val bind = getBinding<ItemEventRowBinding>()

                        // The model's position and the model count are passed so the row can style
                        // itself as first or last in the history list.
                        bind.row.setFirstLastRow(modelCount, modelPosition)
                        bind.row.setTitle(getModel<FWBoxEvents.FWBoxEvent>().getTitle(fwBox))
                        bind.row.setMessage2(getModel<FWBoxEvents.FWBoxEvent>().getMessage())
                        bind.row.setMessage(FormatUtil.formatMsWithLocale(getModel<FWBoxEvents.FWBoxEvent>().tms, 2))
                        bind.row.setIcon(getModel<FWBoxEvents.FWBoxEvent>().getIconId(fwBox))
                        // Tapping a row with details opens a nested EventDialog for that older
                        // event. Rows without details get a no-op listener, so a recycled view
                        // does not keep a previous row's handler.
                        if (getModel<FWBoxEvents.FWBoxEvent>().hasDetail(fwBox)) {
                            bind.row.enableClick(true)
                            bind.row.setClickListener {
                                EventDialog(mContext, getModel<FWBoxEvents.FWBoxEvent>()).showFromRight()
                            }
                            bind.row.setShowMore(true)
                        } else {
                            bind.row.enableClick(false)
                            bind.row.setClickListener {}
                            bind.row.setShowMore(false)
                        }

                        bind.row.adjustKeyTextWidth()
                    }
                    R.layout.item_event_header -> {
                        val b = getBinding<ItemEventHeaderBinding>()
                        // Shows the check-mark emoji only for OK events that are not
                        // informational. Every other event gets the cross-mark emoji.
                        b.titleIcon.text = if (eventItem.isOk() && !eventItem.isInfo()) "\u2705" else "\u274e"
                        b.titleIcon.setTextColor(eventItem.getColorId(mContext, fwBox))
                        b.textTitle.text = eventItem.getTitle(fwBox)
                        b.timeDescription.text = FormatUtil.formatMsWithLocale(eventItem.tms, 2)

                        // The detail rows are rebuilt on every header bind, including the rebind
                        // that follows the history result.
                        buildRows(b)

                        // The history section is hidden for events that never request history, so
                        // its loading indicator is not shown for them.
                        b.historyContainer.visibility = if (hasHistory) View.VISIBLE else View.GONE

                        // Before the result arrives, the loading and empty views keep their layout
                        // state. Afterwards the loading view is hidden, and the empty message
                        // shows only when no history models were set.
                        if (historyLoaded) {
                            b.historyLoading.visibility = View.GONE
                            b.noData.visibility = if (modelCount != 0) View.GONE else View.VISIBLE
                        }
                    }

                    R.layout.item_event_footer -> {
                        val b = getBinding<ItemEventFooterBinding>()
                        // The footer's tips appear only after history has loaded and at least one
                        // history row exists.
                        b.tipsTopn.visibility = if (historyLoaded && modelCount > 0) View.VISIBLE else View.GONE

                        when(eventItem.eventSubType){
                            "dns_RTT", "http_RTT", "ping_RTT"-> {
                                // RTT events pass no WAN, so initEditTestTarget hides both the
                                // edit button and its tip.
                                initEditTestTarget(b, null)
                            }
                            "dns" -> {
                                // DNS and ping events edit targets through TestTargetsDialog for
                                // the event's WAN. The button stays in its layout state when the
                                // WAN cannot be resolved.
                                val wan = fwBox.getNetworkByKey(eventItem.labels["wan_intf_uuid"] ?: "")
                                // use TestTargetsDialog to edit test target of DNS lookup
                                if (wan != null) {
                                    b.editTestTargets.visibility = android.view.View.VISIBLE
                                    b.editTestTargets.setClickListener {
                                        // The config is reloaded before the lookup so the dialog
                                        // opens on the WAN as it is now configured. If that WAN no
                                        // longer exists, nothing opens.
                                        fwBox.initCurrentNetworkConfig()
                                        val wn = FWNetworkConfig.currentConfig.wanInterfaces.find { it.key == wan.key }
                                        if (wn != null) {
                                            TestTargetsDialog(mContext, wn, NetworkConfigMode.singleEdit, {
                                            }).show()
                                        }
                                    }
                                }
                            }
                            "ping" -> {
                                val wan = fwBox.getNetworkByKey(eventItem.labels["wan_intf_uuid"] ?: "")
                                if (wan != null) {
                                    b.editTestTargets.visibility = android.view.View.VISIBLE
                                    b.editTestTargets.setClickListener {
                                        fwBox.initCurrentNetworkConfig()
                                        val wn = FWNetworkConfig.currentConfig.wanInterfaces.find { it.key == wan.key }
                                        if (wn != null) {
                                            TestTargetsDialog(mContext, wn, NetworkConfigMode.singleEdit, {
                                            }).show()
                                        }
                                    }
                                }
                            }
                            "dns_lossrate", "http_lossrate", "ping_lossrate"-> {
                                // Loss-rate events reach initEditTestTarget only when the resolved
                                // network is an FWWanNetwork. Otherwise null is passed, which
                                // hides the button.
                                val wan = fwBox.getNetworkByKey(eventItem.labels["wan_intf_uuid"] ?: "")
                                initEditTestTarget(b, wan as? FWWanNetwork)
                            }
                        }
                    }
                }
            }

        }
        // The header and footer are added after setup. While no models are set they sit next to
        // each other, and history rows are later inserted between them.
        binding.rv.bindingAdapter.addHeader(RVHeader())
        binding.rv.bindingAdapter.addFooter(RVFooter())

        // Posted only when hasHistory is true. For any other event the header's history section
        // stays hidden and the handler never needs to run.
        if (hasHistory) {
            val since = eventItem.tms - 1000 * 60 * 60 * 24 * 3 // 3 days ago
            // Carries the box, the event's position and timestamp, and the start of the same
            // three-day window that the result handler filters by.
            EventBus.getDefault().post(FWFetchConnectivityTestHistoryEventsEvent(fwBox, eventItem.position, eventItem.tms, since))
        }
    }
}
