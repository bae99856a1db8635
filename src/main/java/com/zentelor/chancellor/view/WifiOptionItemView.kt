/*
 * Builds one clickable row for a Wi-Fi scan result, showing the SSID, a message line, a head icon
 * and a set of end icons on top of BaseClickableRowItemView. The init block copies row-position
 * and styling flags from XML attributes into the base class. Either initView overload then turns a
 * WifiScanResultItem into lock and signal icons. The four-argument overload also adds the
 * connected state and an info icon that opens an edit dialog. setAsSelected restyles an already
 * filled row with a checkmark and then asks the base class to lay it out again.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.IconInfo
import com.zentelor.chancellor.data.WifiScanResultItem
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.FWWifiSecurityType
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.databinding.ClickableRowItemWifiOptionBinding
import com.zentelor.chancellor.dialogs.network.WanSelectWifiItemDialog
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWBox

class WifiOptionItemView(context:Context, attrs:AttributeSet?):
    BaseClickableRowItemView(context, attrs)
{
    private val binding = ClickableRowItemWifiOptionBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        attrs?.let {
            // The attributes are read by position in the ClickableRowItemView styleable array, so
            // reordering that declaration changes which attribute each index returns.
            val ta = context.theme.obtainStyledAttributes(it, R.styleable.ClickableRowItemView, 0, 0)
            try {
                firstRow = ta.getBoolean(4, false)
                lastRow = ta.getBoolean(9, false)
                isLight = ta.getBoolean(10, false)
                startEndMargin = ta.getDimension(13, -1f)
            } finally {
                // The TypedArray comes from a pool and has to be returned even if a read throws.
                ta.recycle() // Don't forget to recycle
            }
        }
    }

    fun setKeyText(keyText:String?) {
        binding.settingKey.text = keyText
    }

    /**
     * An empty string collapses the message view so that it takes no space, instead of showing a
     * blank line.
     */
    fun setMessage(message:String) {
        if (message.isEmpty())
            binding.message.visibility = GONE
        else {
            binding.message.visibility = VISIBLE
            binding.message.text = message
        }
    }

    /**
     * The cast needs the body to sit in a LinearLayout, and the float is truncated, so 48.7
     * becomes 48 px. The params are assigned back so the view lays out again.
     */
    fun setBodyHeight(height: Float) {
        binding.body.let {
            val params = it.layoutParams as LinearLayout.LayoutParams
            params.height = height.toInt()
            it.layoutParams = params
        }
    }

    /**
     * For example, a secured network with a signal that is saved in the network's supplicants gets
     * lock, signal and info icons in that order.
     */
    fun initView(context: Context, box:FWBox, network: FWWanNetwork, item: WifiScanResultItem) {
        setKeyText(item.ssid)

        val endIcons = mutableSetOf<IconInfo>()

        // An "other" entry keeps only its label: it gets no icons, message or height change.
        if (item.isOther)
            return

        if (item.securityType != FWWifiSecurityType.None)
            endIcons.add(IconInfo(iconId = R.drawable.ic_lock, iconSizeId = R.dimen.icon_size_mini))

        if (item.signal != 0)
            endIcons.add(IconInfo(iconId = item.signalIconId, iconSizeId = R.dimen.icon_size_mini))

        // A connected row is given the row_item_height dimension so there is room for the
        // "Connected" line, and any other row gets row_height_normal.
        if (WPASupplicant.isConnected(box, item.ssid)) {
            setMessage("Connected")
            setBodyHeight(context.resources.getDimension(R.dimen.row_item_height))
        } else {
            setMessage("")
            setBodyHeight(context.resources.getDimension(R.dimen.row_height_normal))
        }

        if (item.isMyNetwork(network)) {
            endIcons.add(IconInfo(iconId = R.drawable.ic_info, iconSizeId = R.dimen.icon_size_small))
            setEndIconClick {
                // This runs only on click, so it looks up the supplicant entry whose SSID matches
                // this row at that moment.
                val supplicant = network.wpaSupplicants.firstOrNull { it.ssid == item.ssid }!!
                WanSelectWifiItemDialog(
                    context,
                    network,
                    supplicant
                ).show()
            }
        }

        setEndIcons(endIcons)
    }

    fun setEndIconClick(callback: () -> Unit) {
        binding.endIconContainer.setSafeOnClickListener {
            callback()
        }
    }

    /**
     * Same icon rules as the four-argument overload, but without the connected state, the height
     * change or the info action.
     */
    fun initView(item: WifiScanResultItem) {
        setKeyText(item.ssid)

        val endIcons = mutableSetOf<IconInfo>()

        if (item.isOther)
            return

        if (item.securityType != FWWifiSecurityType.None)
            endIcons.add(IconInfo(iconId = R.drawable.ic_lock, iconSizeId = R.dimen.icon_size_mini))

        if (item.signal != 0)
            endIcons.add(IconInfo(iconId = item.signalIconId, iconSizeId = R.dimen.icon_size_mini))

        setEndIcons(endIcons)
    }

    /**
     * -1 acts as the "none" marker for both arguments: an icon id of -1 hides the head icon, and a
     * color of -1 leaves any existing tint in place.
     */
    fun setHeadIcon(iconResId:Int, color: Int = -1) {
        if (iconResId != -1) {
            binding.headIcon.visibility = View.VISIBLE
            if (color != -1)
                binding.headIcon.setColorFilter(color)

            binding.headIcon.setImageResource(iconResId)
        }
        else
            binding.headIcon.visibility = GONE
    }

    fun setHeadIconSize(sizeId: Int) {
        val size = context.resources.getDimension(sizeId).toInt()
        binding.headIcon.let {
            val params = it.layoutParams as LinearLayout.LayoutParams
            params.width = size
            params.height = size
            it.layoutParams = params
        }
    }

    fun setAsSelected() {
        setHeadIcon(R.drawable.ic_checkmark)
        setHeadIconSize(R.dimen.icon_size_small)
        // The row is made taller here, and adjustLayout from the base class is left for last so
        // that it sees the new icon and height.
        setBodyHeight(context.resources.getDimension(R.dimen.row_item_height))

        adjustLayout()
    }
}
