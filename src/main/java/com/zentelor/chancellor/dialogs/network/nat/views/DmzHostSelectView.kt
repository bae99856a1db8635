/*
 * Shows a clickable row for choosing a DMZ host and keeps its labels in step with the chosen
 * device. initView stores the starting device, draws the row and wires a click that opens
 * SelectHostDialog. The dialog's pick replaces the stored device, redraws the row and is passed to
 * onChanged, so updateUI always reads the latest choice.
 */
package com.zentelor.chancellor.dialogs.network.nat.views

import android.content.Context
import android.util.AttributeSet
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.SelectHostDialog
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.view.ClickableRowItemView

class DmzHostSelectView(context: Context, attrs: AttributeSet?) : ClickableRowItemView(context, attrs) {

    private var _device: IDevice? = null

    /**
     * Fired only after a pick in the dialog, never by initView.
     */
    var onChanged:((IDevice)->Unit)? = null

    private fun updateUI() {
        // With no device the key shows the select prompt in primary_blue; once a device is set,
        // the key names its kind and turns text_primary.
        val colorId = if (_device == null) {
            setKeyText(LocalizationUtil.getString(R.string.nm_dmz_select_title))
            R.color.primary_blue
        } else {
            _device?.let {
                // An FWHosts.FWHost shows its name2, and any other IDevice shows its ip.
                when (it) {
                    is FWHosts.FWHost -> {
                        setKeyText(LocalizationUtil.getString(R.string.device))
                        setValueText(it.name2)
                    }
                    else -> {
                        setKeyText("IP Address")
                        setValueText(it.ip)
                    }
                }
            }
            setShowMore(true)
            R.color.text_primary
        }
        keyTextColor = ColorUtil.getColorByResourceId(colorId)
    }

    fun initView(context: Context, device: IDevice?) {
        _device = device
        updateUI()
        setClickListener {
            SelectHostDialog(context, _device, "dmz") {
                _device = it
                updateUI()
                onChanged?.invoke(it)

            }.show()

        }
    }
}
