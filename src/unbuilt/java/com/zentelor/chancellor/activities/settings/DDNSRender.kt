/*
 * Shows the current box's DDNS domain and public IP, and lets the user refresh both from the box.
 * setupViews first fills the two rows from values cached on FWBoxManager's current box. It then
 * wires the nav refresh icon to send "checkIn" on an IO coroutine and apply the reply on the main
 * thread. updateViews only reads those cached fields, so it must run after they are written.
 */
package com.zentelor.chancellor.activities.settings

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import org.json.JSONObject

class DDNSRender : SimpleSettingRender() {
    override val showEnabler: Boolean
        get() = false
    override val title: String
        get() = LocalizationUtil.getString(R.string.main_ddns_title)
    override val description: String
        get() = LocalizationUtil.getString(R.string.ddns_intro)
    override val isSettingEnabled: Boolean get() = false

    override fun setupViews() {
        super.setupViews()

        updateViews()

        // The icon is hidden while the request runs so it cannot be tapped again, and it is shown
        // again on both success and failure.
        activity.setupNavRightIcon(R.drawable.renew) {
            activity.showNavRightIcon(false)
            activity.waitingForResponseNonBlockUIStart()
            CoroutinesUtil.coroutineIO {
                // checkIn refreshes the box's DDNS name and public IP
                val result = FWBoxApi.doCmdAsync("checkIn", JSONObject())
                // Dismisses the waiting state on the IO side before switching threads, whatever
                // the result.
                DialogUtil.waitingForResponseDone()

                CoroutinesUtil.coroutineMain {
                    activity.showNavRightIcon(true)

                    if (result.isValid) {
                        val data = result.getDataJSON()!!
                        // Both cached fields are overwritten even when a key is missing from the
                        // reply, because optString then supplies its default.
                        FWBoxManager.instance.currentBox!!.mDdns!!.ddns = data.optString("ddns")
                        FWBoxManager.instance.currentBox!!.mPublicIP = data.optString("publicIp")

                        updateViews()
                        DialogUtil.showMessage(LocalizationUtil.getString(R.string.ddns_reload_success))
                    } else {
                        DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.ddns_reload_error))
                    }
                }
            }
        }
    }

    /**
     * Throws if there is no current box or it has no mDdns, because of the non-null assertions.
     */
    fun updateViews() {
        activity.setClickableRowValueText(R.id.ddns_domain, FWBoxManager.instance.currentBox!!.mDdns!!.ddns)
        activity.setClickableRowValueText(R.id.public_ip_address, FWBoxManager.instance.currentBox!!.mPublicIP)
    }
}
