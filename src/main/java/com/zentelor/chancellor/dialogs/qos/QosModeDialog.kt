/*
 * Lets the user pick static or adaptive QoS mode for the box and, in adaptive mode, enter upload
 * and download speeds for each WAN. onCreate fills internetSpeedMap and a separate snapshot,
 * oldInternetSpeedMap, from the app bandwidth policy, then builds one speed form per WAN whose
 * edit callbacks update the map and call updateButtons. updateUI redraws the two mode rows and
 * shows the forms only in adaptive mode. Save changes fwBox.mPolicy in place, sends a batch of
 * commands, and on failure puts back only the qos mode.
 */
package com.zentelor.chancellor.dialogs.qos

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.FWInternetSpeed
import com.zentelor.chancellor.data.policy.FWBoxPolicyQos
import com.zentelor.chancellor.data.policy.FWPolicyApp
import com.zentelor.chancellor.data.policy.FWPolicyAppBandwidth
import com.zentelor.chancellor.databinding.DialogQosModeBinding
import com.zentelor.chancellor.databinding.ViewInternetSpeedFormBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.QosMode
import com.zentelor.chancellor.extensions.InternetSpeedFormItem
import com.zentelor.chancellor.extensions.getEditableValueRowItems
import com.zentelor.chancellor.extensions.initView
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.QosHelper
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.TwoRowsSelectableView
import com.zentelor.chancellor.view.WarningBarItem

class QosModeDialog(context: Context, val updateCallback: () -> Unit) : AbstractBottomDialog2(context) {
    /**
     * Declared before oldMode, so oldMode's initializer sees this starting value.
     */
    private var mode = FWBoxPolicyQos.getDefaultMode(fwBox.mPolicy.qos);

    /**
     * Keyed by WAN key. The key can be null when there is no primary WAN interface, because it
     * comes from primaryWanInterface?.key.
     */
    val internetSpeedMap: MutableMap<String?, FWInternetSpeed> = mutableMapOf()
    /**
     * Holds its own FWInternetSpeed copies, so edits to internetSpeedMap values do not reach this
     * snapshot.
     */
    private val oldInternetSpeedMap: MutableMap<String?, FWInternetSpeed> = mutableMapOf()

    private lateinit var binding: DialogQosModeBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogQosModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun isChanged(): Boolean {
        if (oldMode != mode) return true
        if (mode == QosMode.ADAPTIVE)
            // Compares both maps as strings in insertion order. For example, "wan1:100:500"
            // against "wan1:100:600" counts as changed. An entry created later by a setter adds to
            // the string, so it also counts. Speeds are ignored in static mode.
            return oldInternetSpeedMap.entries.joinToString(",") { "${it.key}:${it.value.upload}:${it.value.download}" } !=internetSpeedMap.entries.joinToString(",") { "${it.key}:${it.value.upload}:${it.value.download}" }
        return false
    }

    private fun isValid(): Boolean {
        for (entry in internetSpeedMap.entries) {
            // WANs whose interface reports hasWifi() are exempt. An entry with no matching WAN,
            // such as a null key, must still be valid.
            val wan = fwBox.networkConfig?.wanInterfaces?.find { it.key ==  entry.key }
            if (wan != null && wan.intf.hasWifi())
                continue
            if (!entry.value.isValid)
                return false
        }
        return true
    }

    private fun updateButtons() {
        // The warning depends only on mode and validity, so it shows even before any edit.
        if (mode == QosMode.ADAPTIVE && !isValid()) {
            binding.warningBars.replaceAll(
                arrayListOf(
                    WarningBarItem(
                        "Internet Speed Required",
                        "Enter your ISP speed below to allow Adaptive Mode to optimize your network.",
                        R.color.primary_red
                    )
                )
            )
        } else binding.warningBars.clear()

        // Save stays disabled until something differs from what the dialog opened with. In
        // adaptive mode it also needs valid speeds.
        if (!isChanged()) {
            binding.navbar.enableRightClick(false)
            return
        }
        if (mode == QosMode.ADAPTIVE) {
            binding.navbar.enableRightClick(isValid())
        } else {
            binding.navbar.enableRightClick(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(QosModeDialog::class.java)
        setTwoLayerStatusBar()
        binding.navbar.setLeftClick {
            dismiss()
        }

        binding.navbar.setRightClick {
            beforeSave()
            // Returns before any policy field is touched.
            if (hasInputError())
                return@setRightClick
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()
                // Creates the qos policy if it is absent, so the let block below always runs.
                if (fwBox.mPolicy.qos == null)
                    fwBox.mPolicy.qos = FWBoxPolicyQos()
                val commands: MutableList<FWCommand> = mutableListOf()
                fwBox.mPolicy.qos?.let { qos -> 
                    qos.mode = mode
                    val policyKeys = mutableSetOf("qos")
                    if (mode == QosMode.STATIC) {
                        // policyKeys stays {"qos"} here, so the app bandwidth policy is not sent
                        // in static mode.
                        qos.updateUploadDownload(fwBox, fwBox.networkConfig)
                    } else {
                        if (fwBox.mPolicy.app == null)
                            fwBox.mPolicy.app = FWPolicyApp()
                        if (fwBox.mPolicy.app?.bandwidth == null)
                            fwBox.mPolicy.app?.bandwidth = FWPolicyAppBandwidth()
                        
                        // A key with no matching WAN passes a null wan to setConfig. Only non-null
                        // speeds overwrite the stored values, so a cleared field keeps its
                        // previous value.
                        for (entry in internetSpeedMap.entries) {
                            val wan = fwBox.networkConfig?.wanInterfaces?.find { it.key ==  entry.key }
                            fwBox.mPolicy.app?.bandwidth?.setConfig(fwBox, fwBox.networkConfig, wan) {
                                entry.value.upload?.let { _upload -> it.upload = _upload }
                                entry.value.download?.let { _download -> it.download = _download }
                            }
                        }
                        qos.updateWithBandwidth(fwBox, fwBox.networkConfig)
                        commands += QosHelper.buildDeleteDefaultRulesCommands(fwBox)
                        policyKeys += "app"
                        if (fwBox.eventWithWan()) {
                            AnalyticsHelper.recordEvent(
                                QosModeDialog::class.java,
                                "set_bandwidth_on_wan"
                            )
                        } else {
                            AnalyticsHelper.recordEvent(QosModeDialog::class.java, "set_bandwidth")
                        }
                    }
                    commands += FWBoxApi.buildBoxPolicyCommandWithKeys(fwBox, fwBox.mPolicy, policyKeys)
                    // The network call runs on the IO context, and the result is only read once it
                    // returns.
                    val result: FWResult = CoroutinesUtil.withContextIO {
                        FWBoxApi.batchCmdAsync(fwBox.group, commands)
                    }
                    CoroutinesUtil.withContextIO {
                        AnalyticsHelper.recordEvent(QosModeDialog::class.java.simpleName, "qos_mode_${mode.value}", "")
                    }
                    DialogUtil.waitingForResponseDone()
                    if (result.isValid) {
                        fwBox.mPolicyRules.updateFromResult(result)
                        fwBox.updateCache()
                        updateCallback()
                        dismiss()
                    } else {
                        // Only the mode is put back. The bandwidth and qos values written above
                        // stay in fwBox.mPolicy.
                        fwBox.mPolicy.qos?.mode = oldMode
                        DialogUtil.showErrorMessage(result)
                    }
                }
                // Runs after both success and failure, so the mode rows match the current mode.
                updateUI()
            }
        }

        val primaryWanInterface = fwBox.networkConfig?.primaryWanInterface
        val items: MutableList<InternetSpeedFormItem> = mutableListOf()
        // Shows one form per WAN only when the box has MULTI_WAN_PERF and more than one WAN.
        // Otherwise a single form is shown for the primary WAN.
        if (fwBox.hasFeature("MULTI_WAN_PERF") && fwBox.networkConfig?.hasMultipleWans() == true) {
            fwBox.networkConfig?.sortedWanInterfaces?.let { wans ->
                for (wan in wans) {
                    // When getConfig returns null, no map entry is created. The form then starts
                    // with null values, and a setter adds the entry on the first edit.
                    fwBox.mPolicy.app?.bandwidth?.getConfig(wan, primaryWanInterface)?.let {
                        internetSpeedMap[wan.key] = FWInternetSpeed(it.upload, it.download)
                        oldInternetSpeedMap[wan.key] = FWInternetSpeed(it.upload, it.download)
                    }
                    items += InternetSpeedFormItem(wan, internetSpeedMap[wan.key]?.download, internetSpeedMap[wan.key]?.upload)
                }
            }
        } else {
            fwBox.mPolicy.app?.bandwidth?.getConfig(primaryWanInterface, primaryWanInterface)?.let {
                internetSpeedMap[primaryWanInterface?.key] = FWInternetSpeed(it.upload, it.download)
                oldInternetSpeedMap[primaryWanInterface?.key] = FWInternetSpeed(it.upload, it.download)
            }
            // The primary WAN gets a form even without a stored config.
            items += InternetSpeedFormItem(primaryWanInterface, internetSpeedMap[primaryWanInterface?.key]?.download, internetSpeedMap[primaryWanInterface?.key]?.upload)
        }

        for (item in items) {
            val newBinding = ViewInternetSpeedFormBinding.inflate(LayoutInflater.from(context))
            // Each edit goes into the map and then re-evaluates the warning and the Save state.
            newBinding.initView(item.wan, item.upload, item.download, {
                setInternetSpeedUpload(item.wan?.key, it)
                updateButtons()
            }, {
                setInternetSpeedDownload(item.wan?.key, it)
                updateButtons()
            }, true)
            newBinding.title.visibility = View.VISIBLE
            // A lone form gets the generic "Internet Speed" title.
            if (items.size == 1) {
                newBinding.title.text = "Internet Speed"
            }
            // Registers the form's editable rows in mEditViewItems.
            mEditViewItems.addAll(newBinding.getEditableValueRowItems())
            binding.forms.addView(newBinding.root)
        }

        updateUI()
        onKeyboardChanged {
            blurAllInputs()
        }
        // Runs once after setup so the initial warning and Save state reflect the loaded values.
        updateButtons()
    }

    private fun setInternetSpeedUpload(key: String?, upload: Int?) {
        // Creates the entry lazily for a WAN that had no stored config. The new entry goes at the
        // end of the map, which changes the string that isChanged compares.
        val internetSpeed = internetSpeedMap[key] ?: let {
            val newOne = FWInternetSpeed()
            internetSpeedMap[key] = newOne
            newOne
        }
        internetSpeed.upload = upload
    }

    private fun setInternetSpeedDownload(key: String?, download: Int?) {
        val internetSpeed = internetSpeedMap[key] ?: let {
            val newOne = FWInternetSpeed()
            internetSpeedMap[key] = newOne
            newOne
        }
        internetSpeed.download = download
    }

    /**
     * Captures the mode at construction. isChanged compares against it, and a failed save restores
     * the qos policy to it.
     */
    private var oldMode = mode

    fun updateUI() {
        val optionViews: MutableList<TwoRowsSelectableView> = mutableListOf()
        // The rows are rebuilt on each call. setOf keeps insertion order, so Static is listed
        // before Adaptive.
        for (v in setOf(QosMode.STATIC, QosMode.ADAPTIVE)) {
            optionViews += TwoRowsSelectableView(mContext, null).apply {
                showRightIcon(mode == v)
                setTitle(if (v == QosMode.STATIC)
                    LocalizationUtil.getString(R.string.feature_qos_mode_static)
                else
                    LocalizationUtil.getString(R.string.feature_qos_mode_adaptive))
                setDescription(if (v == QosMode.STATIC)
                    LocalizationUtil.getString(R.string.feature_qos_mode_static_tips)
                else
                    "Auto-prioritize traffic based on your Internet speed and connection type."
                )
                setOnClickListener {
                    // A click only changes the local mode. Nothing is sent until Save.
                    mode = v
                    updateUI()
                    updateButtons()
                }
            }
        }
        ClickableRowItemListView.makeList(optionViews, binding.container)
        // The speed forms are hidden in static mode because their values are not saved there.
        binding.forms.visibility = if (mode == QosMode.STATIC) View.GONE else View.VISIBLE
    }
}
