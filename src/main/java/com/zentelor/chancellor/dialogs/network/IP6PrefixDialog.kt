/*
 * Bottom-sheet dialog that edits an IPv6 network's prefix-delegation settings (how many prefixes
 * to request and their size) and lists the prefixes the network already holds. Field edits are
 * written straight into the passed network when a field loses focus, and each one marks the
 * network edited, which enables the right navbar button. The left button reverts the network and
 * closes. The right button validates first. In single-edit mode it then saves the whole current
 * config and closes once the save succeeds; in other modes it just hands the edits back through an
 * event.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWNetworkConfigEditedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.databinding.DialogIp6PrefixBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IP6PrefixDialog(context: Context, val network: FWNetwork, val mode: NetworkConfigMode) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogIp6PrefixBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogIp6PrefixBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Snapshot taken when the dialog is built, before any field edit, so the left button can
     * restore it; outside edit modes it is null and revert receives that null.
     */
    private val originalEditNetwork = if (mode.isEditMode()) network.duplicate() else null


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    private fun updateSubmitButton() {
        // Blur handlers set edited to true, so the first committed change enables the button.
        binding.navbar.enableRightClick(network.edited)
    }

    override fun onBackPressed() {
        // Back runs the left button's handler, so it also reverts and closes.
        binding.navbar.clickLeft()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(this::class.java)

        // A keyboard show or hide blurs every input, which fires the blur handlers and commits
        // typed text into the network.
        onKeyboardChanged {
            blurAllInputs()
        }

        updateView()
    }

    fun updateView() {
        binding.navbar.onlyShowLeftIcon(false)
        val text = if (mode == NetworkConfigMode.singleEdit) {
            LocalizationUtil.getString(R.string.save)
        } else {
            LocalizationUtil.getString(R.string.done)
        }
        binding.navbar.setRightText(text)
        binding.navbar.setLeftClick {
            network.revert(originalEditNetwork, mode)
            EventBus.getDefault().post(FWNetworkConfigEditedEvent())
            dismiss()
        }

        binding.navbar.setRightClick {
            beforeSave()

            // Leaves the dialog open while any field reports a validation error.
            if (hasInputError()) {
                return@setRightClick
            }

            network.updatedTime = System.currentTimeMillis()
            if (mode == NetworkConfigMode.singleEdit) {
                // Saves the whole current config, not only this network; the dialog closes only
                // when the result allows it.
                NetworkConfigUtil.checkAndSaveNetworkConfig(mContext, fwBox, FWNetworkConfig.currentConfig) {
                    if (it.canAfterSaved()) {
                        afterSaved()
                    }
                }
            } else {
                // The edits already live in network, so nothing is saved here; the event lets the
                // parent screen pick them up.
                network.edited = false
                EventBus.getDefault().post(FWNetworkConfigEditedEvent())

                dismiss()
            }
        }

        setTwoLayerTheme()

        val ip6Pack = network.intf.ipv6Pack
        // An unset count shows as 1. On blur, empty or non-numeric text stores null.
        binding.numOfPds.setValueText((ip6Pack.numOfPDs ?: 1).toString())
        binding.numOfPds.setInputType(InputType.TYPE_CLASS_PHONE)
        binding.numOfPds.onInputBlurred = {
            network.edited = true
            network.intf.ipv6Pack.numOfPDs = it.toIntOrNull()
            updateSubmitButton()
        }
        // Empty text passes. Other text fails when isIP6NumOfPDsValid rejects it.
        binding.numOfPds.validate = {
            if (it.isNotEmpty() && !NetworkUtil.isIP6NumOfPDsValid(it)) {
                arrayListOf("The number of prefixes must be in the value range of 1 to 8.")
            } else {
                null
            }
        }

        binding.pdSize.setInputType(InputType.TYPE_CLASS_PHONE)
        // A null size shows the not-specified label as real value text, not only as a hint, so the
        // focus, blur and validate handlers treat that label as empty.
        binding.pdSize.setValueText(ip6Pack.pdSize?.toString() ?: LocalizationUtil.getString(R.string.not_specified))
        binding.pdSize.setHint(LocalizationUtil.getString(R.string.not_specified))

        // "" stores null and puts the label back. Other text goes through toIntOrNull, so "64"
        // stores 64 and "abc" stores null while the text stays.
        binding.pdSize.onInputBlurred = {
            network.edited = true
            network.intf.ipv6Pack.pdSize = if (it.isEmpty()) {
                null
            } else {
                it.toIntOrNull()
            }
            if (it.isEmpty()) {
                binding.pdSize.setValueText(LocalizationUtil.getString(R.string.not_specified))
            }
            updateSubmitButton()
        }
        // Focusing on the label clears it so typing starts empty. Only real values get the close
        // button.
        binding.pdSize.onInputFocused = {
            if (it == LocalizationUtil.getString(R.string.not_specified)) {
                binding.pdSize.setValueText("")
            } else {
                binding.pdSize.showCloseButton(it.isNotEmpty())
            }
        }

        binding.pdSize.validate = {
            if (it.isNotEmpty() && it != LocalizationUtil.getString(R.string.not_specified) && !NetworkUtil.isIPV6PrefixLengthValid(it)) {
                arrayListOf(LocalizationUtil.getString(R.string.nm_edit_ipv6_prefix_error))
            } else {
                null
            }
        }

        mEditViewItems.addAll(arrayOf(binding.numOfPds, binding.pdSize))

        // The button starts disabled unless the network was already marked edited before the
        // dialog opened.
        updateSubmitButton()

        val viewList = arrayListOf<ClickableRowItemView>()

        // Builds one multi-line row per stored prefix string.
        ip6Pack.pds.forEach {
            val clickableView = ClickableRowItemView(mContext)
            clickableView.setKeyText(it)
            clickableView.supportMultiLines(true)
            viewList.add(clickableView)
        }

        ClickableRowItemListView.makeList(viewList, binding.prefixes)

        // Hides the heading when the network holds no prefixes.
        binding.titlePrefixes.visibility =
            if (viewList.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }

        binding.dialog.setOnTouchListener { view, motionEvent ->
            blurAllInputs()
            // Returning false leaves the touch unconsumed after the inputs are blurred.
            false
        }
    }

    private fun afterSaved() {
        DialogUtil.waitingForResponseDone()

        // Runs on the main thread. It clears edited and posts a changed event rather than an
        // edited one, then closes.
        CoroutinesUtil.coroutineMain {
            network.edited = false

            EventBus.getDefault().post(FWNetworkConfigChangedEvent())

            dismiss()
        }
    }

}
