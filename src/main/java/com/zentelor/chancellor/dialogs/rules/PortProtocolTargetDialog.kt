/*
 * Bottom-sheet dialog that edits a port value and a protocol, and passes both to updateCallback
 * only when the user confirms input that is valid. The port field and the protocol option list
 * each update shared state (the field value and newProtocol), and every change re-runs the
 * submit-button check. Which port syntax is accepted depends on isRemotePort and on whether fwBox
 * has the REMOTE_PORT_RANGE feature. onCreate reads binding straight after super.onCreate, so it
 * relies on setBinding having already inflated it.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogPortProtocolBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.closeKeyBoard
import com.zentelor.chancellor.view.ListOptionsView
import com.zentelor.chancellor.view.helper.NavBarHelper

class PortProtocolTargetDialog(context: Context, val isRemotePort: Boolean,
                               val title: String, val localPort: String,
                               val protocol: String = "",
                               val updateCallback: (String, String) -> Unit): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogPortProtocolBinding
    /**
     * Starts as the constructor protocol and is replaced by the option list; the "Both" option
     * maps to an empty string.
     */
    var newProtocol = protocol

    /**
     * Compares against the constructor values, so re-entering the original port with the same
     * protocol counts as unchanged.
     */
    private fun isChanged(): Boolean {
        return binding.editPort.value != localPort || newProtocol != protocol
    }

    private fun isValid(): Boolean {
        if (binding.editPort.value.isBlank())
            return false

        // Remote ports on a box without REMOTE_PORT_RANGE must pass the single rule-port check;
        // every other case also accepts ranges and arrays.
        return if (isRemotePort && !fwBox.hasFeature("REMOTE_PORT_RANGE")) {
            InputValidator.isRulePort(binding.editPort.value)
        } else {
            InputValidator.isPortOrPortRangeArray(binding.editPort.value)
        }
    }

    private fun updateSubmitButton(){
        // Enabled only when the field is non-blank and the port or protocol differs from its
        // starting value.
        CoroutinesUtil.coroutineMain {
            binding.navbar.enableRightClick(binding.editPort.value.isNotBlank() && isChanged())
        }
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogPortProtocolBinding.inflate(layoutInflater)

        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(PortProtocolTargetDialog::class.java)

        NavBarHelper.setDoneNavBarMode(binding.navbar, title)
        binding.navbar.setLeftClick {
            DialogUtil.closeKeyboard(binding.editPort.editText)
            dismiss()
        }

        // Hides the input tips in the mode where ranges are not accepted.
        if (isRemotePort && !fwBox.hasFeature("REMOTE_PORT_RANGE"))
            binding.inputTips.visibility = View.GONE

        binding.navbar.setRightClick {
            // Invalid input runs validateValue so the field shows its error, rather than
            // submitting.
            if (!isValid()){
                binding.editPort.validateValue()
            }else {
                updateCallback(binding.editPort.value, newProtocol)
                DialogUtil.closeKeyboard(binding.editPort.editText)
                dismiss()
            }
        }

        setTwoLayerTheme()

        binding.editPort.setInputType(InputType.TYPE_CLASS_PHONE)

        binding.editPort.value = localPort

        // Blank text yields no error, so an empty field is not flagged while the user types;
        // otherwise a failed check yields one localized message.
        binding.editPort.setValidate { value ->
            if (value.isNotEmpty()) {
                if (if (isRemotePort && !fwBox.hasFeature("REMOTE_PORT_RANGE")) {
                        InputValidator.isRulePort(binding.editPort.value)
                    } else {
                        InputValidator.isPortOrPortRangeArray(binding.editPort.value)
                    }) {
                    arrayListOf()
                } else {
                    arrayListOf(LocalizationUtil.getString(R.string.nm_edit_port_invalid_error))
                }
            }else{
                arrayListOf()
            }
        }
        binding.editPort.onTextChanged {
            updateSubmitButton()
        }

        binding.dialog.setOnTouchListener { v, _ ->
            binding.editPort.editText.closeKeyBoard()
            // Returning false leaves the touch unconsumed, so it still reaches other handlers.
            false
        }

        val optionsView = ListOptionsView<String>(mContext, null)
        // The values are matched to the labels by index, and items.indexOf(protocol) preselects
        // the starting protocol.
        val items = arrayListOf("tcp", "udp", "")
        optionsView.setupView(arrayListOf("TCP", "UDP", "Both"), { index, _ ->
            newProtocol = items[index]
            updateSubmitButton()
        }, items.indexOf(protocol))
        binding.protocolContainer.addView(optionsView)

        binding.editPort.editText.requestFocus()
        DialogUtil.showKeyboard()
        // The field still holds localPort here, so this first call leaves submit disabled.
        updateSubmitButton()

        // After a short delay, drop focus from the port field whenever the keyboard changes
        handler.postDelayed({
            onKeyboardChanged {
                if (binding.editPort.editText.isFocused)
                    binding.editPort.editText.clearFocus()
            }
        }, 200)
    }
}
