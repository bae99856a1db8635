/*
 * Read-only row showing which of a WAN network's WPA supplicants the box is currently connected
 * to. initView styles the row and fills it once through updateSelection. There is no click
 * handler, and no outside refresh because updateSelection is private.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.utils.ColorUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemView

class WanWifiView @JvmOverloads constructor(context: Context, attrs: AttributeSet?): ClickableRowItemView(context, attrs) {

    fun initView(box: FWBox, network: FWWanNetwork) {
        setStartEndMargin(0.0f)

        updateSelection(box, network)
        setLastRowValue(true)

        showTopLine(true)

        setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
        setTopLineMarginStart(R.dimen.size_normal)
        setHeadIcon(R.drawable.ic_wifi, ColorUtil.getColorByResourceId(R.color.text_primary))
    }

    private fun updateSelection(box: FWBox, network: FWWanNetwork) {
        // Unlike WanWifiForm, this picks the first supplicant whose SSID the box reports as
        // connected rather than the preferred one. With none connected, the row shows the
        // not-connected text and an empty message.
        val ssidObj = network.getWPASupplicants().firstOrNull { WPASupplicant.isConnected(box, it.ssid) }

        if (ssidObj != null) {
            setKeyText(ssidObj.ssid)
            setMessage(LocalizationUtil.getString(R.string.nm_wifi_connected))
        } else {
            setKeyText(LocalizationUtil.getString(R.string.nm_wifi_not_connected))
            setMessage("")
        }
    }
}
