/*
 * Shows which Wi-Fi network a WAN connection will use, and checks before saving that the
 * connection has at least one Wi-Fi entry. initView fills the row through updateSelection and
 * opens WanSelectWifiDialog on click. updateSelection can be called again later to refresh the
 * row, and beforeSave runs validate. mNetwork is set only in updateSelection, so that must run
 * before validate or beforeSave.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.databinding.ViewWanWifiFormBinding
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.dialogs.network.WanSelectWifiDialog

class WanWifiForm(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs), IEditText {
    private val binding = ViewWanWifiFormBinding.inflate(LayoutInflater.from(context), this, true)
    private lateinit var mNetwork: FWWanNetwork
    private var mBox: FWBox? = null

    /**
     * hasError and isRequired are the IEditText flags; validate is the only code here that changes
     * hasError.
     */
    override var hasError: Boolean = false
    override var isRequired: Boolean = false

    fun initView(context: Context, box: FWBox, network: FWWanNetwork) {
        updateSelection(box, network)

        val view = binding.select
        view.hideBottomLine()
        view.showTopLine(true)
        view.setTopLineMarginStart(R.dimen.size_normal)

        view.setClickListener {
            val dialog = WanSelectWifiDialog(context, "networkmanager", network)
            dialog.show()
        }
    }

    fun updateSelection(box: FWBox, network: FWWanNetwork) {
        mBox = box
        mNetwork = network
        // The key text is the preferred supplicant's SSID. The "connected" message appears only
        // when the box reports that same SSID as connected; otherwise it is cleared.
        val supplicant = network.getPreferredSupplicant(box)

        val view = binding.select
        if (supplicant != null) {
            view.setKeyText(supplicant.ssid)
            if (WPASupplicant.isConnected(box, supplicant.ssid)) {
                view.setMessage(LocalizationUtil.getString(R.string.nm_wifi_connected))
            } else {
                view.setMessage("")
            }
        } else {
            view.setKeyText(LocalizationUtil.getString(R.string.nm_wifi_not_connected))
            view.setMessage("")
        }
    }

    fun validate() {
        val view = binding.select

        // The check passes when the network has any supplicant at all, even if none is connected.
        // On failure the row text is blanked so that only the error shows.
        if (mNetwork.wpaSupplicants.isEmpty()) {
            hasError = true
            view.setKeyText("")
            view.setMessage("")
            view.showError(LocalizationUtil.getString(R.string.nm_edit_wifi_miss_error))
        } else {
            hasError = false
            view.cleanError()
        }
    }

    override fun clearFocusAndCloseKeyboard() {
    }

    override fun beforeSave() {
        validate()
    }

    fun disableView() {
        binding.select.disableView()
    }
}
