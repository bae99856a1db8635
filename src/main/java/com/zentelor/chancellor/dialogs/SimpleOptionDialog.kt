/*
 * Shows a titled list of options in a bottom dialog and reports the picked position through
 * selectCallback, closing itself after a pick or when the navigator's close action fires. An
 * optional initDialog hook runs during onCreate before the list is built.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zentelor.chancellor.databinding.DialogOptionsBinding
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ListOptionsView

class SimpleOptionDialog<T>(
    context: Context,
    val title: String,
    val options: List<T>,
    val selectCallback: (Int) -> Unit,
    val initOption: Int,
    val createOptionView: ((position: Int) -> BaseClickableRowItemView)? = null
) : AbstractBottomDialog2(context) {
    // to let initDialog init the views
    private lateinit var binding: DialogOptionsBinding

    /**
     * Called in onCreate after super.onCreate and before the title and list are set up, so it can
     * adjust views such as tipsText.
     */
    var initDialog: ((SimpleOptionDialog<T>) -> Unit)? = null

    /**
     * Lazy, so reading it before setBinding assigns binding throws
     * UninitializedPropertyAccessException.
     */
    val tipsText: TextView by lazy { binding.tips }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initDialog?.invoke(this)

        alwaysHideKeyboard()

        binding.navigator.setTitle(this, title) {
            dismiss()
        }

        val optionsView =
            ListOptionsView<T>(mContext, null)
        // A tap passes only the position to selectCallback, ignores the second lambda argument,
        // then dismisses.
        optionsView.setupView(options, { it, _ ->
            selectCallback(it)
            dismiss()
        }, initOption, createOptionView)
        binding.optionsContainer.addView(optionsView)
    }

}
