/*
 * Shows a bottom-sheet list of items matched to one alarm, with mIndex passed as the preselected
 * entry, and reports the tapped position through callback. setBinding inflates the layout first,
 * and onCreate then runs the initDialog hook, wires the close controls and builds a
 * ListOptionsView with one ClickableRowItemView per item. setHeight reads binding, so it must not
 * run before setBinding.
 */
package com.zentelor.chancellor.dialogs.alarms.action

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.AlarmMatchingItem
import com.zentelor.chancellor.databinding.DialogAlarmMatchingBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.ListOptionsView

class AlarmMatchingDialog(
    context: Context,
    val title: String,
    val mAlarm: FWAlarms.FWAlarm,
    val mItems: List<AlarmMatchingItem>,
    val mIndex: Int,
    val callback: (Int) -> Unit,
    val dismissParent: () -> Unit,
): AbstractBottomDialog2(context) {

    private lateinit var binding: DialogAlarmMatchingBinding

    /**
     * Invoked once near the start of onCreate, after setBinding, so the hook can safely call
     * setHeight; it must be assigned before the dialog is created.
     */
    var initDialog: ((dialog: AlarmMatchingDialog) -> Unit)? = null

    override fun isBottomSheetDialog(): Boolean = true

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAlarmMatchingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    fun setHeight(height: Int) {
        (binding.dialog.layoutParams as FrameLayout.LayoutParams).let {
            it.height = height
            binding.dialog.layoutParams = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initDialog?.invoke(this)

        AnalyticsHelper.recordScreenEntered(AlarmMatchingDialog::class.java)

        binding.navBack.navClose.setOnClickListener {
            dismiss()
        }

        ColorUtil.setupStatusBarColor(this, ColorUtil.getColorByResourceId(android.R.color.transparent))

        // Tapping this closes the parent through dismissParent and then this dialog without
        // animation, so both vanish together.
        other?.setSafeOnClickListener {
            dismissParent()
            dismissWithoutAnimation()
        }

        binding.navTitle.text = title

        ListOptionsView<AlarmMatchingItem>(mContext, null).run {
            // The position passed to callback indexes mItems; the dialog closes right after
            // reporting it.
            setupView(mItems, { position, _ ->
                callback(position)
                dismiss()
            }, mIndex, { position ->
                ClickableRowItemView(mContext, null).apply {
                    // Each row's key text comes from getWholeText with this dialog's alarm.
                    mItems[position].also {
                        setLight(true)
                        setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
                        setHeadIcon(it.iconResourceId, ColorUtil.getColorByResourceId(R.color.text_primary))
                        setKeyText(it.getWholeText(mAlarm))
                        setMessage(it.typeText)
                    }
                }
            })
            // The label is needed because inside run, this refers to the ListOptionsView.
            this@AlarmMatchingDialog.binding.optionsContainer.addView(this)
        }
    }
}
