package com.zentelor.chancellor.dialogs.alarms.feedback

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.common.SendFeedbackEvent
import com.zentelor.chancellor.data.FeedbackData
import com.zentelor.chancellor.databinding.DialogReportIncorrectCategoryBinding
import com.zentelor.chancellor.databinding.DialogReportIncorrectCategoryDoneBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import org.greenrobot.eventbus.EventBus

/**
 * Lets the user add notes to a feedback report (wrong category or region, confusing or too
 * frequent alarm, speed test problem) and sends it to the box. onSubmit runs when the user leaves
 * the thank-you page after sending, onDismiss when the report is closed unsent.
 */
class ReportIncorrectDialog(
    context: Context,
    private val data: FeedbackData,
    private val onSubmit: () -> Unit,
    onDismiss: () -> Unit
) : AbstractBottomDialog2(context) {
    private val onClose: () -> Unit = onDismiss
    private lateinit var binding: DialogReportIncorrectCategoryBinding

    /** Runs at the start of onCreate, before height is applied. */
    var initDialog: ((ReportIncorrectDialog) -> Unit)? = null

    /** Sheet height in pixels; 0 keeps the layout's own height. */
    var height: Int = 0

    override fun isBottomSheetDialog(): Boolean = true

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogReportIncorrectCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ReportIncorrectDialog::class.java)
        initDialog?.invoke(this)
        applyHeight(binding.dialog)

        binding.pageTitle.text = data.getReportTitle()
        binding.notes.hint = data.getNotesHint()
        binding.navBack.navClose.setOnClickListener {
            dismiss()
            onClose()
        }
        binding.submit.setSafeOnClickListener {
            data.notes = binding.notes.text.toString().trim()
            EventBus.getDefault().post(SendFeedbackEvent(fwBox.group, data))
            showDone()
        }
    }

    private fun showDone() {
        val done = DialogReportIncorrectCategoryDoneBinding.inflate(layoutInflater)
        setContentView(done.root)
        applyHeight(done.dialog)
        val leave: (View) -> Unit = {
            dismiss()
            onSubmit()
        }
        done.buttonDone.setOnClickListener(leave)
        done.navBack.navClose.setOnClickListener(leave)
    }

    private fun applyHeight(sheet: View) {
        if (height > 0) {
            sheet.layoutParams = sheet.layoutParams.apply { height = this@ReportIncorrectDialog.height }
        }
    }
}
