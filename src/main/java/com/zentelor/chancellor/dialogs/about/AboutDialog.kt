/*
 * Shows a bottom dialog listing details of `fwBox` as key/value rows and refreshes them on pull.
 * `onCreate` builds the rows once from current state, then `autoRefresh` fires the refresh
 * listener, which posts a `FWFetchBoxEvent`. When the matching `FWFetchBoxResultEvent` arrives on
 * the main thread, it ends the refresh animation and rebuilds the rows. Each rebuild clears the
 * shared `views` list, appends rows through the `setKeyValue` extensions and passes the list to
 * `ClickableRowItemListView.makeList`.
 */
package com.zentelor.chancellor.dialogs.about

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.databinding.DialogBoxAboutBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.SimpleListDialog
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AboutDialog(context: Context)
    : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogBoxAboutBinding

    /**
     * Reused on every rebuild and cleared at the start of `initViews`, so repeated refreshes do
     * not stack duplicate rows.
     */
    val views = mutableListOf<ClickableRowItemView>()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own `layoutInflater` rather than the `inflater` parameter;
        // `binding` is lateinit, so any access before this runs throws.
        binding = DialogBoxAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
        // Events go out on the global bus, so results for other boxes are ignored here.
        if (event.gid != fwBox.gid) {
            return
        }
        // The validity flag only chooses how the refresh animation ends; the rows are rebuilt even
        // when the result is not valid.
        binding.swipeRefresh.finishRefresh(event.result.isValid)
        initViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(AboutDialog::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.settings_about_title)) {
            dismiss()
        }

        // Fills the list from already loaded state so the dialog is not empty while the fetch
        // runs.
        initViews()

        binding.swipeRefresh.initConfig(mContext, null)
        binding.swipeRefresh.setOnRefreshListener {
            EventBus.getDefault().post(FWFetchBoxEvent(fwBox.gid, FetchBoxEventTag.About))
        }
        // Starts a refresh straight away, which fires the listener above, so each opening posts a
        // fetch.
        binding.swipeRefresh.autoRefresh()
    }

    private fun initViews() {
        val tVs = views
        tVs.clear()

        tVs.setKeyValue(R.string.about_deviceVersion, fwBox.deviceVersionDisplay)
        // `network!!` throws if the box has no network info.
        tVs.setKeyValue(R.string.about_ip, fwBox.network!!.ip_address)

        val nics = fwBox.nicStates
        // Per-interface MAC rows are used only when NIC states exist and the feature is present;
        // otherwise a single MAC row is shown.
        if (nics != null && fwBox.hasFeature("multiple_network_interfaces")) {
            val macViews = mutableListOf<ClickableRowItemView>()

            val hasWiFiHardware = fwBox.hasWiFiHardware()
            // Interfaces with an empty address are skipped. The label is looked up by a built
            // name: model `M` and key `eth0` give `mac_M_eth0`.
            for ((key, value) in nics.filter { it.value.address.isNotEmpty() }) {
                // Wireless interfaces are hidden when the box has no usable WiFi hardware
                if (key.startsWith("wlan") && !hasWiFiHardware)
                    continue
                // With `supportWifiSD`, `wlan1` is left out even when WiFi hardware is present.
                if (fwBox.supportWifiSD && (key == "wlan1"))
                    continue
                macViews.setKeyValue(LocalizationUtil.getString("mac_${fwBox.model}_$key"), value.address)
            }

            if (macViews.size > 1) {
                // Sorted case-insensitively by label text; `keyTextView!!` relies on `setKeyText`
                // having filled it.
                macViews.sortBy { it.keyTextView!!.text.toString().lowercase() }
            }
            tVs.addAll(macViews)
        } else {
            tVs.setKeyValue(R.string.about_mac, fwBox.network!!.mac_address)
        }

        // A null or empty Bluetooth address maps to null, so no row is added.
        fwBox.bluetoothMacAddress.let {
            if (it.isNullOrEmpty()) {
                null
            } else {
                it
            }
        }?.let {
            tVs.setKeyValue("Bluetooth", it)
        }

        if (fwBox.hasFeature("PORT_SPEED")) {
            // The row itself has an empty value. The port list is built when the row is clicked,
            // from the NIC states at that moment, with wireless interfaces left out; null states
            // give an empty list.
            tVs.setKeyValue("Port Speed", "") {
                it.showMore = true
                it.setClickListener {
                    val ksSet = mutableListOf<ClickableRowItemView>()
                    fwBox.nicStates?.let { nics ->
                        nics.forEach { (key, value) ->
                            if (!key.startsWith("wlan")) {
                                ksSet.add(
                                    ClickableRowItemView.createItem(
                                    mContext,
                                    FWEthernetPort.getSpeedPortDisplay(fwBox.model, key),
                                    value.getSpeedText()
                                ))
                            }
                        }
                    }

                    if (ksSet.size > 1) {
                        // Sorted by displayed port name, and case-sensitive, unlike the MAC list.
                        ksSet.sortBy {
                            it.keyTextView!!.text.toString()
                        }
                    }

                    SimpleListDialog(mContext, "Port Speed", ksSet).showFromRight()
                }
            }
        }

        tVs.setKeyValue(R.string.about_releaseType, fwBox.releaseType.releaseName)
        // A zero or negative commit time means no row is shown.
        if (fwBox.lastCommitDate > 0) {
            tVs.setKeyValue(R.string.about_deviceLastCommitDate, FormatUtil.formatDateTime(fwBox.lastCommitDate.toDouble()))
        }

        tVs.setKeyValue(R.string.about_appVersion, MainApplication.appVersion)

        // The row appears only when license, data and uuid are all non-null, and it shows
        // `productType`, not the uuid.
        fwBox.mLicense?.let { license->
            license.data?.let { data ->
                data.uuid?.let {
                    tVs.setKeyValue(R.string.license, fwBox.productType) {
                        it.showMore = true
                        it.setClickListener {
                            LicenseQRCodeDialog(mContext).showFromRight()
                        }
                    }
                }
            }
        }

        // Falls back to the group's eid when the box eid is null or empty.
        fwBox.eid.let {
            if (it.isNullOrEmpty()) {
                fwBox.group.eid
            } else {
                it
            }
        }.let { tVs.setKeyValue(R.string.about_eid, it) }
        tVs.setKeyValue(R.string.about_gid, fwBox.group.gid) { it.supportMultiLines() }
        tVs.setKeyValue(R.string.about_cloudInstance, fwBox.cloudVersion)

        // Shown only with the feature and developer mode both on; the dialog's callback rewrites
        // this row with the updated percentage.
        if (fwBox.hasFeature("CONTROL_FAN")
                && LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            tVs.setKeyValue("Fan Speed", fwBox.fanSpeedPercent) { view ->
                view.showMore = true
                view.setClickListener {
                    FanSpeedDialog(mContext) {
                        view.setValueText(fwBox.fanSpeedPercent)
                    }.show()
                }
            }
        }

        if (fwBox.hasFeature("NEW_KEY")
                && LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            tVs.setKeyValue("Rkey ts", fwBox.rkeyTs.toString())
            tVs.setKeyValue("Key", fwBox.group.EDKey) { it.supportMultiLines() }
        }

        tVs.setKeyValue(R.string.settings_timezone_title, fwBox.boxTimeZone) {
            it.showMore = true
            it.setClickListener {
                TimeZoneListDialog(mContext, fwBox.boxTimeZone) {
                    // The row is found by matching its label against the localized title. Inside
                    // `firstOrNull`, `it` is a row, while `setValueText(it)` gets the chosen time
                    // zone from the outer lambda.
                    tVs.firstOrNull { it.keyTextView!!.text.toString() == LocalizationUtil.getString(R.string.settings_timezone_title) }?.setValueText(it)
                }.showFromRight()
            }
        }

        tVs.setKeyValue(R.string.settings_osUptime_title, fwBox.uptimeDisplay)

        // Renders the rows into the container on every rebuild.
        ClickableRowItemListView.makeList(tVs, binding.container)
    }

    private fun MutableList<ClickableRowItemView>.setKeyValue(keyText: Int, value: String?, callback: ((ClickableRowItemView) -> Unit)? = null) {
        // Resolves the string resource and delegates to the text overload.
        setKeyValue(LocalizationUtil.getString(keyText), value, callback)
    }

    private fun MutableList<ClickableRowItemView>.setKeyValue(keyText: String, value: String?, callback: ((ClickableRowItemView) -> Unit)? = null) {
        val v = ClickableRowItemView(mContext, null)
        // The callback runs before the key and value texts are set, so it is used for flags,
        // listeners and line settings rather than text.
        callback?.invoke(v)
        v.setKeyText(keyText)
        v.setValueText(value)
        add(v)
    }
}
