/*
 * Edits the upload and download bandwidth of one WAN (or of the primary WAN when none is given)
 * and commits it to the box policy. On creation, the dialog fills two required inputs from the
 * stored bandwidth config and attaches range validation to each. The save button is enabled only
 * after either input has been blurred. Saving writes the parsed values into the shared
 * `fwBox.mPolicy` and, in adaptive QoS mode, recomputes QoS from them. It then commits the named
 * policy sections on an IO coroutine and, on success, refreshes the cache, notifies the caller and
 * broadcasts a policy-change event.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.policy.FWPolicyApp
import com.zentelor.chancellor.data.policy.FWPolicyAppBandwidth
import com.zentelor.chancellor.databinding.DialogInternetBandwidthBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.QosMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import org.greenrobot.eventbus.EventBus

/**
 * `wan` is passed to both `getConfig` and `setConfig`, so reading and saving target the same
 * network; `updateCallback` runs only after a valid commit result.
 */
class InternetBandwidthDialog(
    context: Context,
    val wan: FWWanNetwork?,
    val updateCallback: () -> Unit
) : AbstractBottomDialog2(context) {

    lateinit var binding: DialogInternetBandwidthBinding
    /**
     * Set on the first blur of either input and never cleared, so the save button stays enabled
     * from then on.
     */
    private var isChanged = false
    /**
     * Holds the text loaded into the field; stays empty when the stored speed is zero or less, so
     * the field shows blank instead of "0".
     */
    private var oldDownload: String = ""
    private var oldUpload: String = ""

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogInternetBandwidthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun updateButtons() {
        binding.navbar.enableRightClick(isChanged)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(InternetBandwidthDialog::class.java)

        setTwoLayerTheme()

        binding.navbar.setLeftClick {
            DialogUtil.closeKeyboard(binding.upload.text)
            DialogUtil.closeKeyboard(binding.download.text)
            dismiss()
        }

        binding.navbar.setRightClick {
            beforeSave()
            // Returning here leaves the policy untouched when any input fails validation.
            if (hasInputError()) return@setRightClick
            /// Save config
            if (fwBox.mPolicy.app == null)
                fwBox.mPolicy.app = FWPolicyApp()
            if (fwBox.mPolicy.app?.bandwidth == null)
                fwBox.mPolicy.app?.bandwidth = FWPolicyAppBandwidth()
            fwBox.mPolicy.app?.bandwidth?.setConfig(fwBox, fwBox.networkConfig, wan) { it ->
                it.upload = binding.upload.getValue().toInt()
                it.download = binding.download.getValue().toInt()
            }
            // Names the policy sections sent in the commit and carried in the change event.
            var key = mutableSetOf("app")
            /// If qos mode is adaptive, should apply the change to qos
            if (fwBox.mPolicy.qos?.mode == QosMode.ADAPTIVE) {
                fwBox.mPolicy.qos?.updateWithBandwidth(fwBox, fwBox.networkConfig)
                key.add("qos")
            }

            CoroutinesUtil.coroutineMain {
                // The waiting indicator brackets only the IO call; it is closed before the result
                // is checked on the main thread.
                DialogUtil.waitingForResponseStart()
                val result = CoroutinesUtil.withContextIO {
                    // The analytics event name depends on `eventWithWan()`, but the same commit
                    // runs in both cases.
                    if ( fwBox.eventWithWan() ) {
                        AnalyticsHelper.recordEvent(InternetBandwidthDialog::class.java, "set_bandwidth_on_wan")
                    }else {
                        AnalyticsHelper.recordEvent(InternetBandwidthDialog::class.java, "set_bandwidth")
                    }
                    FWBoxApi.commitBoxPolicyWithKeysAsync(fwBox, fwBox.mPolicy, key)
                }
                DialogUtil.waitingForResponseDone()
                if (result.isValid) {
                    fwBox.updateCache()
                    updateCallback()
                    EventBus.getDefault().post(FWPolicyChangedEvent(null, key))
                    dismiss()
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            }
        }

        mEditViewItems.apply {
            add(binding.upload)
        }
        mEditViewItems.apply {
            add(binding.download)
        }

        // Prefill uses the given WAN, with the primary WAN interface as a fallback argument.
        if (fwBox.mPolicy.app?.bandwidth != null) {
            fwBox.mPolicy.app?.bandwidth?.getConfig(wan, fwBox.networkConfig?.primaryWanInterface)?.let {
                oldDownload = if (it.download > 0) "${it.download}" else ""
                oldUpload = if (it.upload > 0) "${it.upload}" else ""
                binding.upload.text.setText(oldUpload)
                binding.download.text.setText(oldDownload)
            }
        }
        binding.upload.setRequired(true)
        binding.upload.setOnInputBlurred {
            isChanged = true
            updateButtons()
        }
        binding.upload.setValidate {
            val errors = ArrayList<String>()
            // Examples: "0" fails because it is below 1, and "12000" fails because it is above
            // 10000; "1234567" fails because it is longer than 6 characters.
            if ((it.toIntOrNull() != null && (it.toInt() < 1 || it.toInt() > 10000)) || it.length > 6)
                errors.add("The Internet speed must be within the range of 1 Mbps to 10,000 Mbps.")
            return@setValidate errors
        }
        binding.upload.adjustLayout()

        binding.download.setRequired(true)
        binding.download.setOnInputBlurred {
            isChanged = true
            updateButtons()
        }
        binding.download.setValidate {
            val errors = ArrayList<String>()
            if ((it.toIntOrNull() != null && (it.toInt() < 1 || it.toInt() > 10000)) || it.length > 6)
                errors.add("The Internet speed must be within the range of 1 Mbps to 10,000 Mbps.")
            return@setValidate errors
        }
        binding.download.adjustLayout()
        onKeyboardChanged {
            blurAllInputs()
        }

        // Runs while `isChanged` is still false, so the dialog opens with the save button
        // disabled.
        updateButtons()
        binding.download.text.requestFocus()
        DialogUtil.showKeyboard()
    }
}
