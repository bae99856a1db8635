/*
 * A bottom dialog that asks for a port number and a protocol and hands both to the callback.
 * onCreate wires the navbar buttons, the text watcher and one selectable row per protocol. The
 * protocol field is shared: row clicks write it, and saveValue reads it when the right button is
 * pressed. binding is lateinit and onCreate uses it throughout, so setBinding must have run before
 * onCreate. Invalid input shows an error and leaves the dialog open.
 */
package com.zentelor.chancellor.dialogs.alarmsettings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogMutePortBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

class MutePortDialog(context: Context,
                     val callback: (String, String) -> Unit
) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogMutePortBinding
    /**
     * Defaults to "tcp", the first option, so that row starts ticked.
     */
    private var protocol = "tcp"

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogMutePortBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    private fun updateButtons() {
        // always disable save button if no input
        val value = binding.editValue.value
        // Only emptiness is checked here; port validity is checked on save.
        binding.navbar.enableRightClick(value.isNotEmpty())
    }

    private fun saveValue(editText: EditText) {
        val input = editText.text.toString()

        DialogUtil.closeKeyboard(editText)

        // On failure the callback is not called and the dialog stays open so the user can correct
        // the value.
        if (InputValidator.isValidPort(input)) {
            callback(input, protocol)
            dismiss()
        } else {
            // Show error
            DialogUtil.showErrorMessage(
                LocalizationUtil.getString(
                    R.string.alarm_setting_ignore_port_input_error,
                    input
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(MutePortDialog::class.java)

        // The keyboard is closed before dismissing so it does not stay up after the dialog is
        // gone.
        binding.navbar.setLeftClick {
            DialogUtil.closeKeyboard(binding.editValue.editText)
            dismiss()
        }

        binding.navbar.setRightClick {
            saveValue(binding.editValue.editText)
        }

        setTwoLayerTheme()

        // Clear focus of EditText when clicked outside the fields
        binding.container.setOnTouchListener { v, event ->
            if (binding.editValue.editText.isFocused) {
                binding.editValue.editText.clearFocus()
                binding.editValue.clearText.visibility = View.GONE
                DialogUtil.closeKeyboard(binding.editValue.editText)
            }

            // Returning false leaves the touch unconsumed, so it still reaches the other views.
            false
        }

        binding.editValue.onTextChanged {
            updateButtons()
        }

        // The field gets focus and the keyboard on open, so the user can type at once.
        binding.editValue.editText.requestFocus()
        DialogUtil.showKeyboard()


        val items = ArrayList<ClickableRowItemView>()
        val protocols = arrayListOf("tcp", "udp", "both")

        protocols.forEachIndexed { i, protocol ->
            val item = ClickableRowItemView(mContext, null).apply {
                // The label key is built from the option, for example
                // "main_portMapping_protocol_udp".
                setKeyText(LocalizationUtil.getString("main_portMapping_protocol_${protocol}"))
                // The qualifier is needed because the lambda parameter protocol shadows the field.
                if (protocol == this@MutePortDialog.protocol) {
                    showTick(true)
                }

                setClickListener {
                    // Saving the choice here means the next saveValue passes it to the callback.
                    this@MutePortDialog.protocol = protocol

                    CoroutinesUtil.coroutineMain {
                        showTick(true)

                        // reset others
                        for (j in 0 until items.size) {
                            if (j != i) {
                                items[j].showTick(false)
                            }
                        }
                    }

                }
            }

            items.add(item)
        }

        ClickableRowItemListView.makeList(items, binding.protocolOptionsContainer)

        // Sets the save button's enabled state for the field's current text before the user types
        // anything.
        updateButtons()
    }
}
