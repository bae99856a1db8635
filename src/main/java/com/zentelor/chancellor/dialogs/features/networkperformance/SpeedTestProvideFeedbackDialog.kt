/*
 * Shows a bottom sheet offering two kinds of speed test feedback, each as a tappable row. onCreate
 * builds both rows through createRow, then hands them to ClickableRowItemListView.makeList to
 * place in the binding's container. Tapping a row wraps the constructor's dataJSON in a
 * FeedbackData of the matching type and opens ReportIncorrectDialog from the right, sized to this
 * sheet's height. The binding is assigned in setBinding and read in onCreate, so setBinding must
 * run before onCreate touches it.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FeedbackData
import com.zentelor.chancellor.databinding.DialogSpeedtestFeedbackBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.alarms.feedback.ReportIncorrectDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

import org.json.JSONObject

/**
 * dataJSON may be null; it is passed as-is into the raw field of each FeedbackData.
 */
class SpeedTestProvideFeedbackDialog(context: Context, val dataJSON: JSONObject?): AbstractBottomDialog2(context) {
    override fun isBottomSheetDialog(): Boolean = true

    internal lateinit var binding: DialogSpeedtestFeedbackBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates from the dialog's own layoutInflater and does not use container; the root is
        // set as content and also returned.
        binding = DialogSpeedtestFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Every row gets the same row_item_height body and a show-more indicator.
     */
    private fun createRow(): ClickableRowItemView {
        return ClickableRowItemView(mContext).apply {
            setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
            setShowMore(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(SpeedTestProvideFeedbackDialog::class.java)

        binding.navBack.navClose.setOnClickListener {
            dismiss()
        }

        val list = mutableListOf<ClickableRowItemView>()

        list.add(createRow().apply {
            setKeyText(LocalizationUtil.getString(R.string.internet_speed_test_feedback_inaccurate_title))
            setMessage(LocalizationUtil.getString(R.string.internet_speed_test_feedback_inaccurate_description))
            setClickListener {
                val jsonData = FeedbackData("speedtest", "", "", FeedbackData.Type.SPEED_TEST_INACCURATE)
                jsonData.raw = dataJSON

                // Both callbacks dismiss this sheet, so whichever way the report dialog ends, the
                // user does not land back on the option list.
                ReportIncorrectDialog(mContext, jsonData, {
                    dismiss()
                }, {
                    dismiss()
                }).apply {
                    // Matches the report dialog's height to this sheet's current height.
                    initDialog = {
                        it.height = binding.dialog.height
                    }
                }.showFromRight()
            }
        })

        list.add(createRow().apply {
            setKeyText(LocalizationUtil.getString(R.string.internet_speed_test_feedback_error_title))
            setMessage(LocalizationUtil.getString(R.string.internet_speed_test_feedback_error_description))
            setClickListener {
                val jsonData = FeedbackData("speedtest", "", "", FeedbackData.Type.SPEED_TEST_ERROR)
                jsonData.raw = dataJSON

                ReportIncorrectDialog(mContext, jsonData, {
                    dismiss()
                }, {
                    dismiss()
                }).apply {
                    initDialog = {
                        it.height = binding.dialog.height
                    }
                }.showFromRight()
            }
        })

        // Rows appear in insertion order: inaccurate result first, then error.
        ClickableRowItemListView.makeList(list, binding.container)

    }
}
