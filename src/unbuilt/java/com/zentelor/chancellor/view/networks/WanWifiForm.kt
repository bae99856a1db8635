/*
 * Shows a WAN network's preferred Wi-Fi supplicant as a clickable row and flags an error when none
 * is set. initView stores the box and network, styles the row and, when editable, opens
 * WanSelectWifiDialog on click. updateSelection refreshes the SSID and connection message, and can
 * be called again after the selection changes. beforeSave runs validate, which reads the stored
 * box and network, so initView or updateSelection must run first or the lateinit fields throw.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.dialogs.network.WanSelectWifiDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.utils.ColorUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemView

class WanWifiForm @JvmOverloads constructor(context: Context, attrs: AttributeSet?): ClickableRowItemView(context, attrs), IEditText  {

    /**
     * Set by validate; true while the network has no preferred supplicant for the box.
     */
    override var hasError: Boolean = false
    private lateinit var mBox: FWBox
    private lateinit var mNetwork: FWWanNetwork

    override fun beforeSave() {
        validate()
    }

    fun initView(box: FWBox, network: FWWanNetwork, editable: Boolean) {
        mBox = box
        mNetwork = network

        setStartEndMargin(0.0f)

        updateSelection(box, network)
        setLastRowValue(true)

        showTopLine(true)

        setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
        setTopLineMarginStart(R.dimen.size_normal)
        setHeadIcon(R.drawable.ic_wifi, ColorUtil.getColorByResourceId(R.color.text_primary))

        if (editable) {
            setShowMore(true)
            setClickListener {
                // The dialog gets the network passed to initView, so a later updateSelection does
                // not change what this listener opens.
                val dialog = WanSelectWifiDialog(mContext, network)
                dialog.show()
            }
        }
    }

    fun updateSelection(box: FWBox, network: FWWanNetwork) {
        mBox = box
        mNetwork = network

        val ssidObj = network.getPreferredSupplicant(box)

        if (ssidObj != null) {
            setKeyText(ssidObj.ssid)
            // The connected message appears only when the preferred SSID is the one the box
            // reports as connected; otherwise it is blanked.
            if (WPASupplicant.isConnected(box, ssidObj.ssid)) {
                setMessage(LocalizationUtil.getString(R.string.nm_wifi_connected))
            } else {
                setMessage("")
            }
        } else {
            setKeyText(LocalizationUtil.getString(R.string.nm_wifi_not_connected))
            setMessage("")
        }
    }

    fun validate() {
        val prefer = mNetwork.getPreferredSupplicant(mBox)
        if (prefer == null) {
            hasError = true
            // Key text and message are blanked so that only the error text shows in the row.
            setKeyText("")
            setMessage("")
            showError(LocalizationUtil.getString(R.string.nm_edit_wifi_miss_error))
        } else {
            hasError = false
            cleanError()
        }
    }

    override fun clearFocusAndCloseKeyboard() {
        // do nothing
    }
}
