/*
 * Binds a mixed list of policy holders (networks, device groups, hosts and WireGuard peers) into a
 * RecyclerView. The list can start with an optional create-button row, and a title row can
 * separate the non-device entries from the devices. getItemViewType and onBindViewHolder map
 * adapter positions onto mItems by allowing for these extra rows, so every non-IDevice entry must
 * sit ahead of the IDevice entries in mItems. ItemViewHolder.update fills each row for its
 * concrete type, sends taps to detail dialogs and long presses to a command dialog, then draws
 * policy status icons. FWBoxManager must hold a current box before any row is bound.
 */
package com.zentelor.chancellor.activities.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.dialogs.devices.DeviceCommandDialog
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.DeviceGroupDetailDialog
import com.zentelor.chancellor.dialogs.devices.DevicesDialog
import com.zentelor.chancellor.dialogs.devices.NetworkDetailDialog
import com.zentelor.chancellor.dialogs.devices.VPNDeviceDetailDialog
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWDeviceGroup
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWHosts.FWHost
import com.zentelor.chancellor.model.FWPolicy2
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.utils.SharedPreferenceUtil
import com.zentelor.chancellor.helpers.adjustItemViewLayout
import com.zentelor.chancellor.helpers.name
import com.zentelor.chancellor.helpers.policy
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.DeviceItemIconView
import com.zentelor.chancellor.view.SwipeMenuLayout
import com.zentelor.chancellor.adapters.BaseRecyclerAdapter

/**
 * hideCreateButton decides whether position 0 is the create row. When disableMoreDeviceActions is
 * true, row taps and long presses do nothing. updateCallback is passed into every detail dialog
 * opened from a row.
 */
class DevicesAdapter(
        val context: Context,
        hideCreateButton: Boolean = false,
        private val disableMoreDeviceActions: Boolean = false,
        private val firstItemTopMargin: Int = context.resources.getDimension(R.dimen.size_normal).toInt(), // top margin for first item
        private val lastItemTopMargin: Int = context.resources.getDimension(R.dimen.size_normal).toInt(), // margin for last item
        private val updateCallback: (() -> Unit)? = null // call after editing
) : BaseRecyclerAdapter<IFWPolicyHolder, DevicesAdapter.ItemViewHolder>() {
    /**
     * Returned by getItemViewType and stored on each holder, so onBindViewHolder can skip the
     * create and title rows, which have no backing item.
     */
    companion object {
        const val VIEW_TYPE_CREATE = 1
        const val VIEW_TYPE_ITEM = 2
        const val VIEW_TYPE_GROUP_ITEM = 3
        const val VIEW_TYPE_DIVIDE_TITLE = 4
    }

    /**
     * While this is null, swiping is turned off on host and VPN rows. When set, the swipe button
     * passes the row's SwipeMenuLayout and its item back to the caller.
     */
    var swipeButtonClickCallback: ((SwipeMenuLayout, IFWPolicyHolder) -> Unit)? = null
    /**
     * These keys are checked only for status 101, after the standard rule categories have been
     * scanned.
     */
    private val policyRelatedCategories = arrayOf(
            "vpn_client", "safe_search", "family_protect", "adblock", "doh"
    )

    /**
     * A single view instance built with the adapter, and every create-type holder wraps this same
     * view.
     */
    val mCreateButton = ClickableRowItemView(context, null)
    /**
     * An empty string drops the title row from both the item count and the position mapping. The
     * text is copied into the TextView only when a title holder is created, not on bind.
     */
    var divideTitle = ""
    var swipeButtonText: String = ""

    private val showCreateButton = !hideCreateButton

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (viewType) {
            VIEW_TYPE_CREATE -> {
                mCreateButton.apply {
                    setKeyTextColor(ColorUtil.getColorByResourceId(R.color.primary_blue))
                    setFirstRowValue(true)
                    setLastRowValue(true)

                    layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // The create row gets equal normal-size spacing above and below,
                        // independent of firstItemTopMargin.
                        topMargin = context.resources.getDimension(R.dimen.size_normal).toInt()
                        bottomMargin = context.resources.getDimension(R.dimen.size_normal).toInt()
                    }

                    adjustLayout()
                }
                ItemViewHolder(mCreateButton, viewType)
            }
            VIEW_TYPE_ITEM -> {
                val view = View.inflate(context, R.layout.device_item, null)
                ItemViewHolder(view, viewType)
            }
            VIEW_TYPE_GROUP_ITEM -> {
                val view = View.inflate(context, R.layout.device_group_item, null)
                ItemViewHolder(view, viewType)
            }
            VIEW_TYPE_DIVIDE_TITLE -> {
                ItemViewHolder((View.inflate(context, R.layout.view_title_mini, null) as TextView).apply {
                    text = divideTitle
                    layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = 0
                        marginStart = context.resources.getDimension(R.dimen.size_lg).toInt()
                        bottomMargin = context.resources.getDimension(R.dimen.size_sm).toInt()
                    }
                }, viewType)
            }
            else -> {
                // Any unknown view type falls back to the plain device row layout.
                ItemViewHolder((View.inflate(context, R.layout.device_item, null)), viewType)
            }
        }
    }

    override fun getItemCount(): Int {
        // The create and title rows are not stored in mItems, so extraCount adds them on top of
        // the real items.
        return mItems.size + extraCount
    }

    /**
     * This getter is recomputed on every read, so setting divideTitle changes the count straight
     * away.
     */
    private val extraCount: Int
        get() = (if (showCreateButton) 1 else 0) + (if (divideTitle.isNotEmpty()) 1 else 0)


    /**
     * Counts every entry that is not an IDevice, such as networks and groups; these must occupy
     * the front of mItems.
     */
    private val topItemsCount: Int
        get() = mItems.count { it !is IDevice }

    /**
     * Example with the create button shown, a title set and mItems = [g1, g2, h1, h2], so
     * topItemsCount is 2: position 0 is create, 1–2 are group rows, 3 (2+1) is the title, and 4–5
     * are device rows.
     */
    override fun getItemViewType(position: Int): Int {
        if (showCreateButton && position == 0) return VIEW_TYPE_CREATE
        if (divideTitle.isNotEmpty() && position == topItemsCount + 1) return VIEW_TYPE_DIVIDE_TITLE
        if (position < topItemsCount + if (showCreateButton) 1 else 0) return VIEW_TYPE_GROUP_ITEM

        return VIEW_TYPE_ITEM
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (holder.viewType == VIEW_TYPE_CREATE || holder.viewType == VIEW_TYPE_DIVIDE_TITLE) return

        // Devices under a title row use 0 as their first-row margin, because the title's own
        // bottom margin already spaces them.
        val topMargin = if (holder.viewType == VIEW_TYPE_ITEM && divideTitle.isNotEmpty()) {
            // if has title, no need to add firstItemTopMargin
            0
        } else {
            firstItemTopMargin
        }

        // Continuing the example: group positions 1–2 map to indexes 0–1 by subtracting only the
        // create row, and device positions 4–5 subtract both extra rows to reach indexes 2–3.
        val index = if (showCreateButton) {
            if (holder.viewType == VIEW_TYPE_GROUP_ITEM) position - 1 else position - extraCount
        } else position

        val item = mItems[index]
        holder.itemView.adjustItemViewLayout(item, topItemsCount, mItems.size, index, topMargin, lastItemTopMargin)

        // The non-null assertion throws if no box is selected while the list is bound.
        val box = FWBoxManager.getInstance().currentBox!!
        holder.update(box, item)
    }

    inner class ItemViewHolder(itemView: View, val viewType: Int) : RecyclerView.ViewHolder(itemView) {
        private val mViewStatus = itemView.findViewById<LinearLayout>(R.id.status)

        private val mViewContainer = itemView.findViewById<View>(R.id.container)
        
        lateinit var mItem: IFWPolicyHolder

        fun update(box: FWBox, item: IFWPolicyHolder) {
            mItem = item
            // Holders are recycled, so any long-click listener left from an earlier host or VPN
            // row is cleared first; only those two types set a new one.
            mViewContainer.setOnLongClickListener(null)
            when (item) {
                is FWHost -> {
                    setHostItem(box, item)
                }
                is FWDeviceGroup -> {
                    setDeviceGroupItem(box, item)
                }
                is FWPolicyWireguardPeer -> {
                    setVPNDevice(box, item)
                }
                is FWNetwork -> {
                    setNetworkItem(box, item)
                }
            }

            // Runs for every item type, including types that match none of the branches above.
            val policy = item.policy
            setControlStatus(item, policy)
        }

        private fun setNetworkItem(box: FWBox, item: FWNetwork) {
            itemView.findViewById<DeviceItemIconView>(R.id.device_icon).apply {
                initView(box, mItem)
            }
            itemView.findViewById<TextView>(R.id.item_name).apply {
                text = mItem.name
            }
            itemView.findViewById<TextView>(R.id.device_count).apply {
                // VPN networks show a device count only when they are WireGuard and the box
                // reports VPN_DEVICE; other VPN networks leave the field blank. Every non-VPN
                // network always shows its count.
                text = if (item.intf is FWNetworkVPN) {
                    // only WireGuard networks show a device count, and only when the box supports VPN devices
                    if (item.intf is FWNetworkWireGuard && box.hasFeature("VPN_DEVICE")) {
                        LocalizationUtil.getStringMustache(R.string.nm_lan_device_count, "count", item.getDevices(box).size)
                    } else {
                        ""
                    }
                } else {
                    LocalizationUtil.getStringMustache(R.string.nm_lan_device_count, "count", item.getDevices(box).size)
                }
            }
            itemView.apply {
                setOnClickListener {
                    if (!disableMoreDeviceActions) {
                        AnalyticsHelper.recordClick(DevicesDialog::class.java, "interface_item")
                        NetworkDetailDialog(context, item, false, updateCallback).showFromRight()
                    }
                }
            }
        }

        private fun setDeviceGroupItem(box: FWBox, item: FWDeviceGroup) {
            itemView.findViewById<DeviceItemIconView>(R.id.device_icon).apply {
                initView(box, mItem)
            }
            itemView.findViewById<TextView>(R.id.item_name).apply {
                text = mItem.name
            }
            itemView.findViewById<TextView>(R.id.device_count).apply {
                text = LocalizationUtil.getStringMustache(R.string.nm_lan_device_count, "count", item.getDevices(box).size)
            }
            itemView.apply {
                setOnClickListener {
                    if (!disableMoreDeviceActions) {
                        AnalyticsHelper.recordClick(DevicesDialog::class.java, "device_group_item")
                        DeviceGroupDetailDialog(context, item, updateCallback).showFromRight()
                    }
                }
            }
        }

        private fun setHostItem(box: FWBox, item: FWHost) {
            itemView.findViewById<DeviceItemIconView>(R.id.device_icon).apply {
                initView(box, mItem)
            }
            val nameTextView = itemView.findViewById<TextView>(R.id.item_name).apply {
                text = mItem.name
            }

            // The sort preference is stored as a string, defaulting to "4", and is parsed on every
            // bind. A non-numeric stored value makes parseInt throw a NumberFormatException.
            val deviceSortType = Integer.parseInt(SharedPreferenceUtil.getInstance().getString("device_sort_by", "4")!!)

            itemView.findViewById<TextView>(R.id.device_ip).text = item.ip
            itemView.findViewById<TextView>(R.id.last_active).apply {
                text = item.getLastActivityText(deviceSortType)
            }
            val tagView = itemView.findViewById<TextView>(R.id.badge_tag)

            // The badge shows the host's group name, or is removed from layout when the host
            // belongs to no group.
            val deviceGroup =  item.getDeviceGroup()
            if (deviceGroup != null) {
                tagView.visibility = View.VISIBLE
                tagView.text = deviceGroup.name
            } else {
                tagView.visibility = View.GONE
            }
            // The window width less 80dp is split between the name and the group tag, so a long
            // name and its tag share one line.
            ScreenUtil.adjustTwoColumnWidth(
                context,
                ScreenUtil.getWindowWidth(context) - ScreenUtil.dp2Px(context, 80),
                nameTextView,
                tagView,
                mItem.name
            )

            itemView.apply {
                mViewContainer.setOnClickListener {
                    if (!disableMoreDeviceActions) {
                        AnalyticsHelper.recordClick(DevicesDialog::class.java, "device_item")
                        DeviceDetailDialog.gotoDetail(context, item as FWHost, updateCallback)
                    }
                }

                // Returning true consumes the long press even when actions are disabled, so
                // nothing else reacts to it.
                mViewContainer.setOnLongClickListener {
                    if (!disableMoreDeviceActions) {
                        AnalyticsHelper.recordLongClick(DevicesDialog::class.java, "device_item")
                        showDeviceControl(item as IDevice)
                    }
                    true
                }
            }

            setSwipeButton(item as IFWPolicyHolder)
        }

        private fun setVPNDevice(box: FWBox, item: FWPolicyWireguardPeer) {
            itemView.findViewById<DeviceItemIconView>(R.id.device_icon).apply {
                initView(box, mItem)
            }
            itemView.findViewById<TextView>(R.id.item_name).apply {
                text = mItem.name
            }

            val deviceSortType = Integer.parseInt(SharedPreferenceUtil.getInstance().getString("device_sort_by", "4")!!)

            itemView.findViewById<TextView>(R.id.device_ip).text = item.ip
            itemView.findViewById<TextView>(R.id.last_active).apply {
                text = item.getLastActivityText(box, deviceSortType)
            }
            // VPN peers never show a group badge, but the view is hidden explicitly because a
            // recycled host row may have left it visible.
            itemView.findViewById<TextView>(R.id.badge_tag).apply {
                visibility = View.GONE
            }

            itemView.apply {
                mViewContainer.setOnClickListener {
                    if (!disableMoreDeviceActions) {
                        AnalyticsHelper.recordClick(DevicesDialog::class.java, "vpn_device_item")
                        VPNDeviceDetailDialog(context, item as FWPolicyWireguardPeer, updateCallback).showFromRight()
                    }
                }

                mViewContainer.setOnLongClickListener {
                    if (!disableMoreDeviceActions) {
                        AnalyticsHelper.recordLongClick(DevicesDialog::class.java, "vpn_device_item")
                        showDeviceControl(item as IDevice)
                    }
                    true
                }
            }

            setSwipeButton(item as IFWPolicyHolder)
        }

        private fun setSwipeButton(item: IFWPolicyHolder) {
            (itemView as SwipeMenuLayout).apply {
                setSwipeEnable(swipeButtonClickCallback != null)
            }
            itemView.findViewById<Button>(R.id.swipe_button1).apply {
                text = swipeButtonText
                setOnClickListener {
                    swipeButtonClickCallback?.invoke(itemView as SwipeMenuLayout, item)
                }
            }
        }

        private fun setControlStatus(item: IFWPolicyHolder, policy: FWPolicy2) {
            // Icons from a previously bound item are cleared first, so items that cannot take a
            // policy end up with an empty status area.
            mViewStatus.removeAllViews()
            if (!item.canApplyPolicy()) {
                return
            }

            val box = FWBoxManager.getInstance().currentBox!!
            // Icons are drawn only while the policy's monitor flag is set.
            if (policy.monitor) {
                val result: MutableList<ControlStatus> = mutableListOf()
                for (key in FWPolicyRules.FWPolicyRule.CATEGORIES) {
                    val it = item.getPolicyStatus(box, key)
                    val type = it.status
                    // Statuses 1 and 2 are collected here, and addControlStatus styles them as on
                    // and temporarily on. A host is skipped when the category is on only through
                    // its group.
                    if ((type == 2 || type == 1)) {
                        if (!(item is FWHosts.FWHost && it.onlyGroupOn)) {
                             result.add(
                                ControlStatus(key, type)
                            )
                        }
                    }
                }

                // These extra categories count only with status 101, under the same group-only
                // rule for hosts.
                for (key in policyRelatedCategories) {
                    val it = item.getPolicyStatus(box, key)
                    if (it.status == 101) {
                        if (!(item is FWHosts.FWHost && it.onlyGroupOn)) {
                            result.add(ControlStatus(key, 101))
                        }
                    }
                }
                // When internet is among the results it is drawn alone. Example: results
                // [internet:1, adblock:101] produce a single internet icon, and the return skips
                // the loop below.
                result.firstOrNull { it.category == "internet" }
                        ?.let {
                            addControlStatus(key = it.category, status = it.status)
                            return
                        }

                // Otherwise one icon is added per collected status, in scan order: the rule
                // categories first, then the extra ones.
                result.map { addControlStatus(key = it.category, status = it.status) }
            }
        }

        private fun showDeviceControl(item: IDevice) {
            // Devices that cannot take a policy open no dialog, though the long press is still
            // consumed.
            if (item.canApplyPolicy()) {
                DeviceCommandDialog(
                        context
                ) {
                    // After a command the whole list is redrawn, because the command may change
                    // the status icons.
                    notifyDataSetChanged()
                }.showForData(item)
            }
        }

        private fun addControlStatus(key: String, status: Int) {
            val view = LayoutInflater.from(context).inflate(R.layout.device_control_status, mViewStatus, false)
            val iconView = view.findViewById<ImageView>(R.id.icon)
            // The drawable is looked up by a name built from the category key, for example
            // device_control_status_adblock_off. getIdentifier returns 0 when no drawable has that
            // name.
            val iconId = context.resources.getIdentifier("device_control_status_${key}_off", "drawable", context.packageName)
            iconView.setImageResource(iconId)

            // Statuses 1 and 101 use the on background with a white icon, and status 2 uses the
            // temporary background with a blue icon. Any other value keeps the layout's default
            // styling.
            when (status) {
                1 -> {
                    view.findViewById<View>(R.id.icon_background).setBackgroundResource(R.drawable.device_control_action_background_on)
                    iconView.setColorFilter(ContextCompat.getColor(context, R.color.device_control_foreground_white))
                }
                2 -> {
                    val iconBackgroundId = R.drawable.device_control_action_background_temp_on
                    view.findViewById<View>(R.id.icon_background).setBackgroundResource(iconBackgroundId)
                    iconView.setColorFilter(ContextCompat.getColor(context, R.color.primary_blue))
                }
                101 -> {
                    val iconBackgroundId = R.drawable.device_control_action_background_on
                    view.findViewById<View>(R.id.icon_background).setBackgroundResource(iconBackgroundId)
                    iconView.setColorFilter(ContextCompat.getColor(context, R.color.device_control_foreground_white))
                }
                else -> { }
            }

            // The view is inflated with attachToRoot false so it takes the container's layout
            // params, then it is added here once styling is done.
            mViewStatus.addView(view)
        }
    }

    /**
     * Pairs a category key with its numeric status. All pairs are gathered before any view is
     * inflated, so the internet rule can be applied across the whole set.
     */
    data class ControlStatus(
            val category: String,
            val status: Int
    )
}
