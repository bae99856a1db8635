/*
 * A clickable row that shows where a port forward points and lets the user choose another host
 * through SelectHostDialog. initView has to be called first: it stores the starting device, draws
 * the row and installs the click listener. A pick in the dialog replaces _device, redraws the row,
 * shows the more indicator and reports the new device through onChanged.
 */
package com.zentelor.chancellor.dialogs.ports.views

import android.content.Context
import android.util.AttributeSet
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.SelectHostDialog
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.view.ClickableRowItemView

class ForwardToSelectView(context: Context, attrs: AttributeSet?) : ClickableRowItemView(context, attrs) {

    var onChanged: ((IDevice) -> Unit)? = null

    private var _device: IDevice? = null

    /**
     * The label, value and key color all come from _device. Null shows the placeholder in blue and
     * leaves valueText as it was. An FWHosts.FWHost shows its name2, and any other device shows
     * its ip.
     */
    private fun updateUI() {
        val keyTextColor: Int
        if (_device == null){
            keyText = LocalizationUtil.getString(R.string.nm_port_forwarding_device_placeholder)
            keyTextColor = ColorUtil.getColorByResourceId(R.color.primary_blue)
        }
        else{
            keyTextColor = ColorUtil.getColorByResourceId(R.color.text_primary)

            if (_device is FWHosts.FWHost) {
                keyText = LocalizationUtil.getString(R.string.device)
                valueText = _device!!.name2
            }
            else {
                keyText = LocalizationUtil.getString(R.string.nm_port_forwarding_ip)
                valueText = _device!!.ip
            }
        }

        this.keyTextColor = keyTextColor
    }

    fun initView(context: Context, device: IDevice?) {
        _device = device

        updateUI()

        // The more indicator appears only when a starting device exists. The dialog callback turns
        // it on after any pick.
        showMore = (_device != null)

        setClickListener {
            // The dialog opens with the current _device. Its callback stores the pick before
            // calling updateUI so the redraw reads the new device, and only then notifies
            // onChanged.
            val dialog = SelectHostDialog(context, _device, "port_forwarding") {
                _device = it
                updateUI()
                showMore = true
                onChanged?.invoke(it)
            }
            dialog.show()
        }
    }
}
