/*
 * A list panel showing port forwarding rules and UPnP mappings, either for the whole network (no
 * host) or for one device. setupView must run first: it stores the box and host, shows or hides
 * the create row, wires the list callbacks, captures the list's adapter and then calls update.
 * update rebuilds the rows from the box's current state on every call, sorts them by external port
 * and toggles the empty-state view. Detail dialogs opened from the list call update when they
 * finish, so the rows refresh. The nested ViewHolder fills one row for each supported item type.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.data.PortDescription
import com.zentelor.chancellor.dialogs.ports.PortMappingDetailDialog
import com.zentelor.chancellor.dialogs.ports.UPnPDetailDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWUpnp
import com.zentelor.chancellor.model.PortMapping
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.view.adapter.MyListViewAdapter
import java.util.Locale

class PortMappingListView(mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {

    /**
     * Taken from the MyListView in setupView; update dereferences it with !!, so update must not
     * run before setupView.
     */
    var adapter: MyListViewAdapter? = null
    lateinit var box: FWBox
    lateinit var mContext: Context
    
    /**
     * Null selects whole-network mode in update; non-null limits the list to this device's rules
     * and UPnP entries.
     */
    var host: FWHosts.FWHost? = null

    init {
        // The constructor parameter shadows this property, so it is copied explicitly into the
        // lateinit field.
        this.mContext = mContext
        inflate(context, R.layout.layout_portmapping_list, this)
    }

    fun setupView(box: FWBox, host: FWHosts.FWHost?) {
        this.host = host
        this.box = box

        // The create row is visible only when manual port forwarding is allowed for this host (or
        // for null in network mode).
        if (box.manualPortForwarding(host)) {
            findViewById<ClickableRowItemView>(R.id.port_forward_create).adjustLayout()
            findViewById<ClickableRowItemView>(R.id.port_forward_create).setClickListener {
                // The dialog gets true and a fresh PortMapping; its callback reruns update so the
                // list reflects whatever the dialog changed.
                PortMappingDetailDialog(mContext, true, PortMapping(), host) {
                    update()
                }.show()
            }
            findViewById<ClickableRowItemView>(R.id.port_forward_create).visibility = VISIBLE
        } else {
            findViewById<ClickableRowItemView>(R.id.port_forward_create).visibility = GONE
        }

        // addLayout sets text3 once, at inflation. updateView leaves forHost false, so for
        // PortMapping and UPnP rows text3 keeps that inflated text.
        findViewById<MyListView>(R.id.portmapping_list).setupView(
            addLayout = {
                val view = View.inflate(mContext, R.layout.port_mapping_item, null)
                val img = view.findViewById<ImageView>(R.id.icon)

                img.setImageResource(R.drawable.rule_deviceport)
                img.setColorFilter(ColorUtil.getColorByResourceId(mContext, R.color.text_secondary))

                // port forward is always active
                val t3 = view.findViewById<TextView>(R.id.text3)
                t3.text = LocalizationUtil.getString(R.string.nm_port_forwarding_open_port_schedule_always)
                view
            },
            createViewHolder = {
                PortMappingListView.ViewHolder.create(it)
            },
            updateView = { data, viewHolder ->
                val view = viewHolder as PortMappingListView.ViewHolder
                view.update(box, mContext, data as ApplyItem)
            },
            data = ArrayList(),
            onClick = { data ->
                if (data is PortMapping) {
                    // Existing rules open the same dialog with false and the clicked item, and
                    // also refresh the list afterwards.
                    PortMappingDetailDialog(mContext, false, data, host) {
                        update()
                    }.show()
                } else if (data is FWUpnp.FWUpnpItem) {
                    // This dialog gets no callback, so nothing here refreshes the list after it
                    // closes.
                    UPnPDetailDialog(mContext, data).show()
                }
            }
        )

        // Read only after MyListView.setupView has run, so the adapter it created is the one
        // captured.
        adapter = findViewById<MyListView>(R.id.portmapping_list).adapter

        update()
    }

    fun update() {
        val portMappingRules = box.portMappings
        val pairs = ArrayList<MyListViewAdapter.MyListViewDataItem>()

        // In network mode a rule is kept only if its MAC resolves to a known host with manual
        // forwarding enabled. Rules for unknown MACs are dropped.
        if (host == null) {
            var defaultNetworkRules = portMappingRules.all.filter { portMapping ->
                val portMappingRuleMac = portMapping.mac

                val host = box.mHosts.searchByMac(portMappingRuleMac)
                host != null && box.manualPortForwarding(host)
            }
            pairs.addAll(defaultNetworkRules)
            // UPnP entries are added only when UPnP is enabled and their private host IP matches a
            // known host.
            if (box.upnpEnabled()) {
                val upnpItems = box.mUpnp.upnpList.filter {
                    box.mHosts.searchByIP(it.privateHost) != null
                }
                pairs.addAll(upnpItems)
            }
        } else {
            if (box.manualPortForwarding(host)) {
                // host is a mutable property, so the compiler cannot smart-cast it; this else
                // branch is reached only when it is non-null.
                val portMappingRuleForDevice = portMappingRules.getPortMappingsByMac(host!!.mac)
                pairs.addAll(portMappingRuleForDevice)
            }
            if (box.upnpEnabled()) {
                val upnpListForDevice = box.mUpnp.upnpList.filter {
                    it.privateHost == host!!.ip
                }
                pairs.addAll(upnpListForDevice)
            }
        }
        // Sort key is the first number of dport, so "8000-8100" sorts as 8000 and a non-numeric
        // value as 0. UPnP entries sort by publicPort. sortBy is stable, so equal keys keep
        // insertion order, with rules before UPnP entries.
        pairs.sortBy {
            if (it is PortMapping) {
                it.dport.split("-")[0].toIntOrNull() ?: 0
            } else if (it is FWUpnp.FWUpnpItem) {
                it.publicPort
            } else {
                0
            }
        }
        adapter!!.updateData(pairs)

        // The no-data view replaces the list whenever both filters leave nothing.
        if (pairs.isEmpty()) {
            findViewById<LoadingDataView>(R.id.no_data).visibility = VISIBLE
        } else {
            findViewById<LoadingDataView>(R.id.no_data).visibility = GONE
        }
    }

    /**
     * Caches the row's views once in create, so update does no lookups; the !! in update assumes
     * the row layout has all five ids.
     */
    class ViewHolder : MyListViewAdapter.ViewHolder {
        var img: ImageView? = null
        var text1: TextView? = null
        var text2: TextView? = null
        var text3: TextView? = null
        var text4: TextView? = null

        companion object {
            fun create(view: View): ViewHolder {
                val viewHolder = ViewHolder()

                viewHolder.img = view.findViewById(R.id.icon)
                viewHolder.text1 = view.findViewById(R.id.text1)
                viewHolder.text2 = view.findViewById(R.id.text2)
                viewHolder.text3 = view.findViewById(R.id.text3)
                viewHolder.text4 = view.findViewById(R.id.text4)

                return viewHolder
            }
        }

        fun update(box: FWBox, context: Context, item: ApplyItem, forHost: Boolean = false) {
            // Reset on every call and applied at the end, so a reused row that showed a UPnP item
            // does not keep its 45dp right margin.
            var margin = 0
            when (item) {
                is PortMapping -> {
                    text4!!.visibility = GONE

                    // When true, the rule's description, protocol, target port and a templated
                    // schedule/port line fill the three texts.
                    if (forHost) {
                        text1!!.text =
                            "${item.description}"
                        text2!!.text = "${item.protocol.uppercase(Locale.getDefault())} ${item.toPort}"
                        text3!!.text =
                            LocalizationUtil.getStringMustache(
                                R.string.nm_port_forwarding_device_open_port_info_template, arrayOf(
                                    "schedule",
                                    LocalizationUtil.getString(R.string.nm_port_forwarding_open_port_schedule_always),
                                    "port",
                                    item.dport
                                )
                            )
                    } else {
                        text1!!.text =
                            "${item.description} (${item.protocol.uppercase(Locale.getDefault())} ${item.dport})"
                        // An unresolved MAC yields an empty name, giving text such as " (80)".
                        text2!!.text = "${
                            box.mHosts.searchByMac(item.mac)?.name ?: ""
                        } (${item.toPort})"
                    }
                }

                is FWUpnp.FWUpnpItem -> {
                    text4!!.visibility = VISIBLE
                    text4!!.text = LocalizationUtil.getString(R.string.upnp)

                    text1!!.text = "${item.description} (${item.protocol.uppercase(Locale.getDefault())} ${item.publicPort})"

                    text2!!.text = "${
                        box.mHosts.searchByIP(item.privateHost)?.name ?: ""
                    } (${item.privatePort})"

                    // Only UPnP rows, which show the text4 label, get a right margin on text1.
                    margin = ScreenUtil.dp2Px(context, 45F).toInt()
                }
                is PortDescription -> {
                    // PortDescription rows are the only ones where this method writes text3.
                    text4!!.visibility = GONE

                    text1!!.text = item.name
                    text2!!.text = "${item.protocol.uppercase(Locale.getDefault())} ${item.port}"
                    text3!!.text = item.desc
                }
            }

            val lp = text1!!.layoutParams as LinearLayout.LayoutParams
            lp.setMargins(0, 0, margin, 0)
            text1!!.layoutParams = lp
        }
    }
}
