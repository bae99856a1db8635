/*
 * Shows a bottom dialog with one selectable row per QosPriority value and marks the priority
 * currently stored in the rule's QosExtraData. Tapping a row writes that priority into the rule,
 * runs updateCallback so the caller can react, then dismisses. The binding is created in
 * setBinding and read in onCreate.
 */
package com.zentelor.chancellor.dialogs.qos

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.databinding.DialogQosPrioritiesBinding
import com.zentelor.chancellor.databinding.NavigatorBasicBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.QosPriority
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.QosExtraData
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.TwoRowsSelectableView
import com.zentelor.chancellor.view.BaseClickableRowItemView

class QosPrioritiesDialog: AbstractBottomDialog2 {

    /**
     * Assigned only in setBinding, so that must run before onCreate reads binding, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogQosPrioritiesBinding
    val rule: BlockRule
    val updateCallback: () -> Unit

    constructor(context: Context, rule: BlockRule, updateCallback: () -> Unit) : super(context) {
        this.rule = rule
        this.updateCallback = updateCallback
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogQosPrioritiesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(QosPrioritiesDialog::class.java)

        val navigator: NavigatorBasicBinding = binding.navigator
        navigator.setTitle(this, "Priority") {
            dismiss()
        }

        val list = mutableListOf<BaseClickableRowItemView>()
        for (priority in QosPriority.values()) {
            val view = TwoRowsSelectableView(mContext, null)
            // If extraData is not a QosExtraData, data is null and no row shows the right icon.
            val data = rule.extraData as? QosExtraData
            view.showRightIcon(priority == data?.priority)
            view.setTitle(priority.title)
            view.setDescription(priority.description)
            view.setClickListener {
                (rule.extraData as? QosExtraData)?.priority = priority
                updateCallback()
                dismiss()
            }
            list.add(view)
        }
        ClickableRowItemListView.makeList(list, binding.container)
    }

}
