/*
 * Shows a bottom dialog where the user edits upload and download bandwidth for each WAN and saves
 * it into the box policy. onCreate reads the app bandwidth policy into internetSpeedMap and a
 * separate snapshot, for every sorted WAN when multi-WAN applies or for the primary WAN only
 * otherwise, then adds one form per WAN. Form callbacks write into internetSpeedMap and re-check
 * the save button. Saving updates fwBox.mPolicy, sends one command batch, and on success refreshes
 * rules and cache, calls updateCallback and dismisses.
 */
package com.zentelor.chancellor.dialogs.qos

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.FWInternetSpeed
import com.zentelor.chancellor.data.policy.FWBoxPolicyQos
import com.zentelor.chancellor.data.policy.FWPolicyApp
import com.zentelor.chancellor.data.policy.FWPolicyAppBandwidth
import com.zentelor.chancellor.databinding.DialogQosInternetBandwidthBinding
import com.zentelor.chancellor.databinding.ViewInternetSpeedFormBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.QosMode
import com.zentelor.chancellor.extensions.InternetSpeedFormItem
import com.zentelor.chancellor.extensions.getEditableValueRowItems
import com.zentelor.chancellor.extensions.initView
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.QosHelper
import com.zentelor.chancellor.model.FWCommand

class QosInternetBandwidthDialog(context: Context, val updateCallback: () -> Unit) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogQosInternetBandwidthBinding
    /**
     * Edited speeds keyed by WAN key; the key is null when no primary WAN exists.
     */
    val internetSpeedMap = mutableMapOf<String?, FWInternetSpeed>()
    /**
     * Holds its own FWInternetSpeed objects, so in-place edits to internetSpeedMap entries never
     * alter this snapshot.
     */
    private val oldInternetSpeedMap = mutableMapOf<String?, FWInternetSpeed>()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogQosInternetBandwidthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Compares the maps as joined strings in insertion order, so "w1:10:50" against "w1:10:60"
     * counts as changed; a WAN that had no config gains an entry on its first edit, which also
     * makes the strings differ.
     */
    private fun isChanged(): Boolean {
        return oldInternetSpeedMap.entries.map { "${it.key}:${it.value.upload}:${it.value.download}" }.joinToString(",") !=
                internetSpeedMap.entries.map { "${it.key}:${it.value.upload}:${it.value.download}" }.joinToString(",")
    }

    /**
     * An entry passes if its WAN's interface has Wi-Fi or its speed isValid; a key matching no WAN
     * must pass isValid, and an empty map is valid.
     */
    private fun isValid(): Boolean {
        return internetSpeedMap.all { e ->
            val wan = fwBox.networkConfig?.wanInterfaces?.firstOrNull { it.key == e.key }
            (wan != null && wan.intf.hasWifi()) || e.value.isValid
        }
    }

    /**
     * Save is enabled only when values differ from the snapshot and all of them are valid.
     */
    private fun updateButtons() {
        val changed = isChanged()
        if (!changed) {
            binding.navbar.enableRightClick(false)
        } else {
            binding.navbar.enableRightClick(isValid())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(QosInternetBandwidthDialog::class.java)

        setTwoLayerTheme()

        binding.navbar.setLeftClick {
            dismiss()
        }

        binding.navbar.setRightClick {
            beforeSave()
            // beforeSave and hasInputError come from the base dialog; any input error stops the
            // save before anything is sent.
            if (hasInputError()) return@setRightClick
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()
                // build policy
                if (fwBox.mPolicy.qos == null) {
                    fwBox.mPolicy.qos = FWBoxPolicyQos()
                }
                val cmds = mutableListOf<FWCommand>()
                val qos = fwBox.mPolicy.qos!!
                val keys = mutableSetOf("qos")
                // In STATIC mode the edited speeds are not written; qos is only recomputed and the
                // batch updates just the "qos" key.
                if (qos.mode == QosMode.STATIC) {
                    qos.updateUploadDownload(fwBox, fwBox.networkConfig)
                } else {
                    if (fwBox.mPolicy.app == null) {
                        fwBox.mPolicy.app = FWPolicyApp()
                    }
                    if (fwBox.mPolicy.app?.bandwidth == null) {
                        fwBox.mPolicy.app?.bandwidth = FWPolicyAppBandwidth()
                    }
                    internetSpeedMap.forEach { internetSpeed ->
                        val wan = fwBox.networkConfig?.wanInterfaces?.firstOrNull { it.key == internetSpeed.key }
                        fwBox.mPolicy.app?.bandwidth?.setConfig(fwBox, fwBox.networkConfig, wan) {
                            // Only non-null values overwrite the config, so a cleared field keeps
                            // the value already stored there.
                            internetSpeed.value.upload?.apply { it.upload = this }
                            internetSpeed.value.download?.apply { it.download = this }
                        }
                    }
                    // Runs after every WAN's bandwidth has been set, since qos is derived from it.
                    qos.updateWithBandwidth(fwBox, fwBox.networkConfig)

                    // These delete commands sit ahead of the policy command in the batch.
                    cmds += QosHelper.buildDeleteDefaultRulesCommands(fwBox)
                    keys += "app"
                    if (fwBox.eventWithWan()) {
                        AnalyticsHelper.recordEvent(QosInternetBandwidthDialog::class.java, "set_bandwidth_on_wan")
                    } else {
                        AnalyticsHelper.recordEvent(QosInternetBandwidthDialog::class.java, "set_bandwidth")
                    }
                }
                // keys chooses which policy sections the command carries: "qos" alone, or "qos"
                // and "app".
                cmds += FWBoxApi.buildBoxPolicyCommandWithKeys(fwBox, fwBox.mPolicy, keys)
                // The batch runs on the IO context, and the waiting indicator closes whether it
                // succeeds or fails.
                val results = CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, cmds) }
                DialogUtil.waitingForResponseDone()
                if (results.isValid) {
                    // Only a valid result updates local rules and cache and notifies the caller;
                    // otherwise the dialog stays open with an error.
                    fwBox.mPolicyRules.updateFromResult(results)
                    fwBox.updateCache()
                    updateCallback.invoke()
                    dismiss()
                } else {
                    DialogUtil.showErrorMessage(results)
                }
            }
        }

        val primaryWan = fwBox.networkConfig?.primaryWanInterface

        val internetSpeedFormItems = mutableListOf<InternetSpeedFormItem>()

        // Per-WAN forms need both the MULTI_WAN_PERF feature and more than one WAN.
        val useMultiWan = fwBox.hasFeature("MULTI_WAN_PERF") && fwBox.networkConfig?.hasMultipleWans() == true

        if (useMultiWan) {
            fwBox.networkConfig?.sortedWanInterfaces?.forEach {
                // A WAN without config gets no map entry but still gets a form row with null
                // values.
                fwBox.mPolicy.app?.bandwidth?.getConfig(it, primaryWan)?.let { bw ->
                    internetSpeedMap[it.key] = FWInternetSpeed(bw.upload, bw.download)
                    oldInternetSpeedMap[it.key] = FWInternetSpeed(bw.upload, bw.download)
                }
                internetSpeedFormItems += InternetSpeedFormItem(
                    wan = it, download = internetSpeedMap[it.key]?.download, upload = internetSpeedMap[it.key]?.upload
                )
            }
        } else {
            fwBox.mPolicy.app?.bandwidth?.getConfig(primaryWan, primaryWan)?.let { bw ->
                internetSpeedMap[primaryWan?.key] = FWInternetSpeed(bw.upload, bw.download)
                oldInternetSpeedMap[primaryWan?.key] = FWInternetSpeed(bw.upload, bw.download)
            }
            internetSpeedFormItems += InternetSpeedFormItem(
                wan = primaryWan,
                download = internetSpeedMap[primaryWan?.key]?.download,
                upload = internetSpeedMap[primaryWan?.key]?.upload
            )
        }



        // Add Edit Rows
        internetSpeedFormItems.forEach {
            val innerBinding = ViewInternetSpeedFormBinding.inflate(LayoutInflater.from(context))
            // Each form's callbacks store the new value under that WAN's key and then re-evaluate
            // the save button.
            innerBinding.initView(it.wan, it.upload, it.download, { v ->
                setInternetSpeedUpload(it.wan?.key, v)
                updateButtons()
            }, { v ->
                setInternetSpeedDownload(it.wan?.key, v)
                updateButtons()
            }, true)
            // Per-WAN titles are shown only when there is more than one form.
            innerBinding.title.visibility = if (internetSpeedFormItems.size > 1) View.VISIBLE else View.GONE
            mEditViewItems += innerBinding.getEditableValueRowItems()
            binding.forms.addView(innerBinding.root)
        }

        onKeyboardChanged { blurAllInputs() }
        // Values still match the snapshot at this point, so save starts disabled.
        updateButtons()
    }


    private fun setInternetSpeedUpload(key: String?, upload: Int?) {
        // Reuses the existing entry and changes it in place, or adds a new one for a WAN that had
        // none.
        val internetSpeed = internetSpeedMap[key] ?: FWInternetSpeed()
        internetSpeed.upload = upload
        internetSpeedMap[key] = internetSpeed
    }

    private fun setInternetSpeedDownload(key: String?, download: Int?) {
        val internetSpeed = internetSpeedMap[key] ?: FWInternetSpeed()
        internetSpeed.download = download
        internetSpeedMap[key] = internetSpeed
    }

}
