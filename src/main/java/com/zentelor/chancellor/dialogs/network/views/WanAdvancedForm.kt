/*
 * Builds an advanced WAN settings form with MTU, MRU and service-name rows, fills it from a WAN
 * network, and writes edits back to that network's interface when a row loses focus. initView must
 * run before the form is used. It sets hints, values and visibility, groups the visible rows into
 * a list, and installs validators and blur handlers. Every blur handler marks the network as
 * edited and changed. A new MTU can be held behind a confirm dialog, which is passed to the caller
 * through setMtuConfirm and cleared with null once it resolves. MRU and service name are shown and
 * stored only for PPPoE interfaces.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkPPPoE
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.ViewWanAdvancedFormBinding
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.extensions.px
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.EditableValueRowItemView

class WanAdvancedForm(context: Context, attributeSet: AttributeSet?):
    LinearLayout(context, attributeSet) {
    val binding = ViewWanAdvancedFormBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Returns all three rows in a fixed order, including any that initView has hidden.
     */
    fun getEditableValueRowItems(): List<EditableValueRowItemView> {
        return arrayListOf(
            binding.mtu,
            binding.mru,
            binding.serviceName,
        )
    }

    fun initView(context: Context, network: FWWanNetwork, setMtuConfirm: (ConfirmDialogVertical?) -> Unit, onChanged: () -> Unit) {
        val defaultMTU = network.defaultMTU
        binding.mtu.setHint(defaultMTU.toString())
        binding.mtu.setInputType(InputType.TYPE_CLASS_NUMBER)
        binding.mtu.setValueText(if (network.intf.mtu != null) network.intf.mtu.toString() else "")
        // Later steps read this visibility to pick the row grouping and the top margin, so it must
        // be set first.
        binding.mtu.visibility = if (FWNetworkConfig.currentConfig.supportMTU(network.intf)) VISIBLE else GONE

        binding.mru.setInputType(InputType.TYPE_CLASS_NUMBER)
        binding.mru.setRequired(true)
        binding.mru.setHint("1492")
        binding.serviceName.setHint(LocalizationUtil.getString(R.string.optional))
        binding.serviceName.setValueText("")

        if (network.intf is FWNetworkPPPoE) {
            val intf = network.intf
            binding.mru.setValueText((intf as FWNetworkPPPoE).mru.toString())
            binding.serviceName.setValueText(intf.serviceName)
            binding.mru.visibility = VISIBLE
            binding.serviceName.visibility = VISIBLE

            if (binding.mtu.visibility == VISIBLE) {
                ClickableRowItemListView.makeList(arrayOf(binding.mtu, binding.mru))
            } else {
                ClickableRowItemListView.makeList(arrayOf(binding.mru))
            }
        } else {
            // A non-PPPoE interface still gets a filled-in MRU value in its hidden row, so that
            // row never holds an empty value.
            binding.mru.setValueText("1492")
            binding.mru.visibility = GONE
            binding.serviceName.visibility = GONE

            if (binding.mtu.visibility == VISIBLE) {
                ClickableRowItemListView.makeList(arrayOf(binding.mtu))
            }
        }

        binding.advancedFormContainer.let {
            val layoutParams = it.layoutParams as LayoutParams
            // The margin drops to 0 only when all three rows are hidden, for example on a
            // non-PPPoE interface whose config does not support MTU.
            layoutParams.topMargin = if (binding.mtu.visibility != VISIBLE && binding.mru.visibility != VISIBLE && binding.serviceName.visibility != VISIBLE) {
                0
            } else {
                context.px(R.dimen.size_normal)
            }

            it.layoutParams = layoutParams
        }

        // A dialog appears only for a non-empty value that differs from the default, passes
        // isValidMtu and differs from the stored MTU. For example, with a default of 1500,
        // entering 9000 asks for confirmation, while entering 1500 or clearing the row goes
        // straight to the else branch.
        binding.mtu.onInputBlurred = { newValue ->
            network.edited = true
            network.configChanged = true

            if (newValue.isNotEmpty() && newValue != defaultMTU.toString() && NetworkUtil.isValidMtu(newValue.toIntOrNull() ?: 0) && network.intf.mtu != newValue.toIntOrNull()) {
                // Show confirmation
                val confirmDialog =  ConfirmDialogVertical(
                    context,
                    LocalizationUtil.getString(R.string.warning),
                    LocalizationUtil.getString(R.string.nm_edit_mtu_confirm_message),
                    LocalizationUtil.getString(R.string.confirm),
                    LocalizationUtil.getString(R.string.cancel),
                    {
                        // On confirm, the new value is stored and the caller's dialog handle is
                        // cleared.
                        network.intf.mtu = newValue.toIntOrNull()
                        onChanged()
                        setMtuConfirm(null)
                    },
                    {
                    // On cancel, the row text is put back to the MTU that is still stored, or left
                    // blank if none is set.
                    binding.mtu.setValueText(if (network.intf.mtu != null) network.intf.mtu.toString() else "")
                    onChanged()
                    setMtuConfirm(null)
                    }
                )

                confirmDialog.highlightConfirmButton()
                confirmDialog.show()
                // The dialog is handed out only after it is shown, so the caller can track or
                // dismiss it while it is open.
                setMtuConfirm(confirmDialog)
            } else {
                // An empty value stores null here.
                network.intf.mtu = newValue.toIntOrNull()
                onChanged()
                setMtuConfirm(null)
            }
        }

        // An empty MTU is accepted, because the hint shows the default.
        binding.mtu.validate = setValidate@{ value ->
            if (value.isEmpty() || NetworkUtil.isValidMtu(value.toIntOrNull() ?: 0)) {
                return@setValidate null
            } else {
                return@setValidate arrayListOf("MTU size must be in the value range of 1280 to 9000.")
            }
        }

        // MRU has no empty exception: an empty or non-numeric entry is checked as 0.
        binding.mru.validate = setValidate@{ value ->
            if (NetworkUtil.isValidMtu(value.toIntOrNull() ?: 0)) {
                return@setValidate null
            } else {
                return@setValidate arrayListOf("MRU size must be in the value range of 1280 to 9000.")
            }
        }

        binding.mru.onInputBlurred = { newValue ->
            network.edited = true
            network.configChanged = true

            (network.intf as? FWNetworkPPPoE)?.let {
                // Text that cannot be parsed falls back to 1492 instead of null.
                it.mru = newValue.toIntOrNull() ?: 1492
            }

            onChanged()
        }

        binding.serviceName.onInputBlurred = { newValue ->
            network.edited = true
            network.configChanged = true

            (network.intf as? FWNetworkPPPoE)?.let {
                // The service name is stored as typed, including an empty string.
                it.serviceName = newValue
            }

            onChanged()
        }
    }
}
