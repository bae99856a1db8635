/*
 * Shows a bottom-sheet confirmation with a title, an optional subtitle, a confirm label and one
 * text input that the caller sets up through initInput. Confirm validates the input first. While
 * it has an error the dialog stays open. Otherwise it closes the keyboard, dismisses, and hands
 * the entered text to confirmCallback. Cancel calls the optional cancelCallback, then closes the
 * keyboard and dismisses. On open, focus goes to the input and the keyboard is shown.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.databinding.DialogConfirmWithTextInputBinding
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.helpers.setStartEndMargin
import com.zentelor.chancellor.view.EditTextView

class ConfirmDialogWithInput(
    mContext: Context,
    val title: String,
    val subtitle: String,
    val confirm: String,
    val initInput: (EditTextView) -> Unit,
    val confirmCallback: (String) -> Unit,
    val cancelCallback: (() -> Unit)? = null
    ) : AbstractBottomDialog2(mContext) {

    private lateinit var binding: DialogConfirmWithTextInputBinding

    override fun isBottomSheetDialog(): Boolean = true

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater rather than the inflater argument, and
        // sets the content view here as well as returning the root.
        binding = DialogConfirmWithTextInputBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.titleText.setText(this.title)
        binding.confirmText.setText(confirm)

        // An empty subtitle hides the view completely, so no blank line is left under the title.
        if (subtitle.isNotEmpty()) {
            binding.subtitleText.setText(subtitle)
            binding.subtitleText.visibility = View.VISIBLE
        } else {
            binding.subtitleText.visibility = View.GONE
        }

        binding.confirmButton.setSafeOnClickListener {
            // validate input
            binding.input.validateValue()
            // Stops the click here so the dialog stays open and the error stays visible for the
            // user to correct.
            if (binding.input.hasError) {
                return@setSafeOnClickListener
            }

            DialogUtil.closeKeyboard(binding.input.editText)
            // The dialog is dismissed before confirmCallback runs, so the callback sees an
            // already-closed dialog.
            dismiss()
            confirmCallback(binding.input.value)
        }

        binding.cancelButton.setSafeOnClickListener {
            cancelCallback?.invoke()
            DialogUtil.closeKeyboard(binding.input.editText)
            dismiss()
        }

        binding.input.container.setStartEndMargin(0)

        // Re-validates only while an error is shown, so typing clears the error but no error
        // appears before the first confirm.
        binding.input.onTextChanged {
            if (binding.input.hasError) {
                binding.input.validateValue()
            }
        }

        // Runs after the listeners are attached, so any value or rules the caller sets take effect
        // before focus and the keyboard.
        initInput(binding.input)

        binding.input.editText.requestFocus()
        DialogUtil.showKeyboard()
    }
}
