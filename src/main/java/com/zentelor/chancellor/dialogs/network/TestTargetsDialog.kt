/*
 * Edits the connectivity-test settings of one WAN network in a bottom dialog: up to three ping IP
 * targets, a ping count, a success-rate picker and an optional DNS test domain. Every field edits
 * the working extraConf: blur handlers and the picker listener write parsed values into it,
 * refresh the tips text and schedule a recheck of the submit button. The right navbar button
 * writes extraConf back onto network.intf and either saves the whole current config at once
 * (singleEdit) or just calls updateCallback. A discard event received on the main thread closes
 * the dialog.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.core.constants.Constants
import com.zentelor.chancellor.data.networkconfig.FWExtra
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogTestTargetsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.EditableValueRowItemView
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TestTargetsDialog(
    context: Context,
    val network: FWWanNetwork,
    private val editMode: NetworkConfigMode,
    val updateCallback: () -> Unit
): AbstractBottomDialog2(context) {
    lateinit var binding: DialogTestTargetsBinding
    /**
     * Working config edited by every handler below; it is assigned to network.intf.extraConf only
     * in the right-click handler, and a fresh FWExtra is used when the interface has none.
     */
    private var extraConf: FWExtra = network.intf.extraConf?.duplicate() ?: FWExtra()
    /**
     * Ping rows in creation order, so index 0 is the first row that the other rows' validators
     * refer to.
     */
    private val pingIPTargetRows: MutableList<EditableValueRowItemView> = mutableListOf()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and ignores the passed inflater and
        // container.
        binding = DialogTestTargetsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    /**
     * Called once at the end of onCreate and again after the count or rate changes, so the tip
     * always reflects the current count and rateStr.
     */
    private fun updateTips() {
        binding.pingTargetsTips.text = LocalizationUtil.getStringMustache(
            R.string.nm_edit_wan_pingTest_rate_tips,
            "num", extraConf.pingTestCount,
            "percent", extraConf.rateStr
        )
    }

    private fun updateSubmitButton() {
        // Each call launches its own coroutine, which waits 100 ms on IO and then toggles the
        // button on the main thread.
        CoroutinesUtil.coroutineIO {
            // short delay before re-checking the inputs
            delay(100)
            CoroutinesUtil.coroutineMain {
                binding.navbar.enableRightClick(!hasInputError())
            }
        }
    }

    /**
     * Runs from the singleEdit save callback: it ends the waiting indicator, posts a fetch-box
     * result carrying fwBox for the NetworkManager tag, then on the main thread notifies the
     * caller and closes.
     */
    internal fun afterSaved() {
        DialogUtil.waitingForResponseDone()
        EventBus.getDefault().post(FWFetchBoxResultEvent(
            fwBox.gid, FWResult(fwBox, null), FetchBoxEventTag.NetworkManager)
        )
        CoroutinesUtil.coroutineMain {
            updateCallback()
            dismiss()
        }
    }

    /**
     * Returns raw, untrimmed and unvalidated non-empty row texts; an empty list means all three
     * rows are blank, which the row validators test for.
     */
    private fun getInputValues(): List<String> {
        val values = mutableListOf<String>()
        pingIPTargetRows.forEach { row ->
            val value = row.text.text?.toString()
            if (value != null && value.isNotEmpty()) {
                values.add(value)
            }
        }
        return values
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(TestTargetsDialog::class.java)
        setTwoLayerTheme()

        binding.navbar.leftClick = { dismiss() }
        if (editMode == NetworkConfigMode.edit) {
            binding.navbar.setRightText(LocalizationUtil.getString(R.string.done))
        }
        // Order matters: beforeSave runs first, then the input-error check, and only then the rule
        // that a DNS domain or at least one ping IP must be set. Example: blank domain and three
        // blank rows show the empty-domain error and nothing is saved.
        binding.navbar.rightClick = {
            beforeSave()
            if (!hasInputError()) {
                if (extraConf.dnsTestDomain.isEmpty() && extraConf.pingTestIP.isEmpty()) {
                    DialogUtil.showErrorMessage(LocalizationUtil.getString(
                        R.string.nm_edit_wan_pingTest_domain_empty_error
                    ))
                } else {
                    // Marks the network as edited and changed so the later config save treats it
                    // as modified.
                    network.updatedTime = System.currentTimeMillis()
                    network.edited = true
                    network.configChanged = true
                    network.intf.extraConf = extraConf
                    // singleEdit saves FWNetworkConfig.currentConfig immediately; any other mode
                    // only updates the in-memory network and leaves saving to the caller.
                    if (editMode == NetworkConfigMode.singleEdit) {
                        NetworkConfigUtil.checkAndSaveNetworkConfig(
                            mContext, fwBox, FWNetworkConfig.currentConfig) { result: FWResult ->
                            if (result.canAfterSaved()) {
                                afterSaved()
                            }
                        }
                    } else {
                        updateCallback()
                        dismiss()
                    }
                }
            }
        }

        // Blurring on keyboard changes fires the onInputBlurred handlers, which is what commits
        // typed values into extraConf.
        onKeyboardChanged { blurAllInputs() }

        // ping ip targets
        var firstPingRow: EditableValueRowItemView? = null
        // Builds exactly three rows, filling each from the existing pingTestIP entry at the same
        // index when there is one.
        for (i in 1..3) {
            val row = EditableValueRowItemView(mContext, null)
            row.setKeyText(LocalizationUtil.getStringMustache(R.string.nm_edit_wan_pingTest_ip, "num", i))
            if (extraConf.pingTestIP.size > i - 1) {
                row.setValueText(extraConf.pingTestIP[i - 1])
            }
            // Placeholder comes from the default targets by index, falling back to an empty string
            // when the list is shorter.
            val placeholder = Constants.DEFAULT_PING_IP_TARGETS.getOrNull(i - 1) ?: ""
            row.hint = "e.g. $placeholder"

            if (i == 1) {
                firstPingRow = row
                // First row: blank fails only when every row is blank; a non-blank value must be
                // an IP.
                row.validate = { v: String ->
                    val msgs = mutableListOf<String>()
                    if (v.isEmpty()) {
                        // the first item must exist if others are empty
                        if (getInputValues().isEmpty()) {
                            msgs.add(LocalizationUtil.getString(R.string.nm_edit_wan_pingTest_ip_empty_error))
                        }
                    } else {
                        if (!InputValidator.isIP(v)) {
                            msgs.add(LocalizationUtil.getString(R.string.nm_edit_wan_pingTest_ip_invalid_error))
                        }
                    }
                    msgs
                }
            } else {
                // Other rows may stay blank; blank with all rows empty re-runs the first row's
                // check so it shows the required error, while a non-blank value clears a stale
                // first-row error by revalidating it.
                row.validate = { v: String ->
                    val msgs = mutableListOf<String>()
                    if (v.isEmpty()) {
                        // empty value needs revalidate first row
                        if (getInputValues().isEmpty()) {
                            firstPingRow?.validateValue()
                        }
                    } else {
                        // first row must be revalidated if current row is not empty
                        if (firstPingRow?.hasError == true) {
                            firstPingRow?.validateValue()
                        }
                        if (!InputValidator.isIP(v)) {
                            msgs.add(LocalizationUtil.getString(R.string.nm_edit_wan_pingTest_ip_invalid_error))
                        }
                    }
                    msgs
                }
            }
            row.onInputBlurred = {
                extraConf.pingTestIP.clear()
                pingIPTargetRows.forEach { r ->
                    val ip = r.text.text?.toString()
                    if (ip != null && ip.isNotEmpty() && InputValidator.isIP(ip)) {
                        extraConf.pingTestIP.add(ip.trim())
                    }
                }
                updateSubmitButton()
            }
            pingIPTargetRows.add(row)
            mEditViewItems.add(row)
        }
        // Lays the three rows out inside the target IP container.
        ClickableRowItemListView.makeList(pingIPTargetRows, binding.targetIpsContainer)

        // ping target count
        binding.pingTestCount.setValueText(extraConf.pingTestCount.toString())
        binding.pingTestCount.hint = "e.g. 8"
        binding.pingTestCount.setInputType(EditorInfo.TYPE_CLASS_NUMBER)
        // Blank gives the missing-value error; a non-numeric value parses to 0 and so fails the 1
        // to 10 range check.
        binding.pingTestCount.validate = { v ->
            val results = mutableListOf<String>()
            if (v.isEmpty()) {
                results.add(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
            } else {
                val count: Int = v.toIntOrNull() ?: 0
                if (count < 1 || count > 10) {
                    results.add("The ping test count must be in the value range of 1 to 10.")
                }
            }

            results
        }
        // A blank count falls back to 8 on blur; otherwise the text is parsed into pingTestCount.
        binding.pingTestCount.onInputBlurred = {
            if (it.isEmpty()) {
                extraConf.pingTestCount = 8
            } else {
                extraConf.pingTestCount = it.toInt()
            }
            updateTips()
            updateSubmitButton()
        }

        // ping success rate
        binding.pingSuccessRate.setValueText(extraConf.rateStr)
        binding.pingSuccessRate.numberPicker.visibility = View.VISIBLE
        binding.pingSuccessRate.numberPicker.wrapSelectorWheel = false
        // Picker indices 1 to 10 show 10% to 100%.
        binding.pingSuccessRate.numberPicker.displayedValues = (1 .. 10).map { "${it*10}%" }.toTypedArray()
        binding.pingSuccessRate.numberPicker.minValue = 1
        binding.pingSuccessRate.numberPicker.maxValue = 10
        try {
            // The stored rate maps to an index by times ten, for example 0.7 gives 7 and shows
            // 70%; a failure here is only logged.
            binding.pingSuccessRate.numberPicker.value = (extraConf.pingSuccessRate * 10).toInt()
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        binding.pingSuccessRate.numberPicker.setOnValueChangedListener { _, _, newVal ->
            binding.pingSuccessRate.setValueText("${newVal * 10}%")
            // Index back to a fraction, for example 3 gives 0.3.
            extraConf.pingSuccessRate = newVal / 10.0
            updateSubmitButton()
            updateTips()
        }

        updateTips()

        // DNS ping test domain
        binding.pingTestDomain.setValueText(extraConf.dnsTestDomain)
        binding.pingTestDomain.hint = "e.g. github.com"
        // The domain is optional; a non-blank value must be a valid domain name.
        binding.pingTestDomain.validate = { v: String ->
            val msgs = mutableListOf<String>()
            if (v.isNotEmpty() && !InputValidator.isDomainName(v)) {
                msgs.add(LocalizationUtil.getString(R.string.nm_edit_wan_pingTest_domain_invalid_error))
            }
            msgs
        }
        // A blank domain turns the DNS test off and a non-blank one turns it on.
        binding.pingTestDomain.onInputBlurred = {
            if (it.isEmpty()) {
                extraConf.dnsTestDomain = ""
                extraConf.dnsTestEnabled = false
            } else {
                extraConf.dnsTestDomain = it
                extraConf.dnsTestEnabled = true
            }
            updateSubmitButton()
        }

        // Count and domain join the ping rows in mEditViewItems; the success-rate picker is not
        // added.
        mEditViewItems.add(binding.pingTestCount)
        mEditViewItems.add(binding.pingTestDomain)

        // Sets the initial button state from the loaded values.
        updateSubmitButton()
    }
}
