/*
 * Builds a bottom-sheet dialog listing ways to give feedback on one alarm, and opens a report
 * dialog for the row the user taps. onCreate adds up to four rows, in a fixed order, to a list
 * that is laid into the binding's container. The two generic rows appear when the box has the
 * FEED_BACK feature, the category row when the alarm's raw payload has a destination category, and
 * the region row when a country value is found. Each row opens a ReportIncorrectDialog with its
 * own FeedbackData, and that dialog's submit or dismiss also dismisses this one. canShow checks
 * these feature and payload conditions without building the dialog.
 */
package com.zentelor.chancellor.dialogs.alarms.feedback

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FeedbackData
import com.zentelor.chancellor.databinding.DialogAlarmFeedbackBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

class ProvideFeedbackDialog(context: Context, val mItem: FWAlarms.FWAlarm) :
    AbstractBottomDialog2(context) {
    /**
     * Assigned in setBinding and read throughout onCreate after super.onCreate, so it must be set
     * by then; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogAlarmFeedbackBinding
    override fun isBottomSheetDialog(): Boolean = true
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAlarmFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Applies the styling shared by every feedback row, so all rows look alike.
     */
    private fun createRow(): ClickableRowItemView {
        return ClickableRowItemView(mContext).apply {
            light = true
            setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
            showMore = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ProvideFeedbackDialog::class.java)

        binding.navBack.navClose.setOnClickListener { dismiss() }

        // Rows are appended in the order their blocks run, which is the order they are shown.
        val list: MutableList<ClickableRowItemView> = ArrayList()
        val box = fwBox
        val item = mItem
        // Both generic rows depend only on the box feature, not on the alarm's contents.
        if (box.hasFeature("FEED_BACK")) {
            createRow().apply {
                keyText =
                    LocalizationUtil.getString(R.string.category_action_report_confusing_title)
                setMessage(
                    LocalizationUtil.getString(R.string.category_action_report_confusing_description))
                clickListener = {
                    ReportIncorrectDialog(
                        mContext,
                        FeedbackData("alarm", "", "", FeedbackData.Type.ALARM_CONFUSION).also {
                            // Attaches the alarm's raw payload so the report carries the full
                            // alarm details alongside the confusion type.
                            it.raw = mItem.raw
                        },
                        onSubmit = {
                            dismiss()
                        },
                        onDismiss = {
                            dismiss()
                        }
                    ).apply {
                        // Gives the child dialog the same height as this dialog, so it covers it
                        // exactly when it slides in from the right.
                        initDialog = { dlg ->
                            dlg.height = binding.dialog.height
                        }
                        showFromRight()
                    }
                }
                list.add(this)
            }
            createRow().apply {
                keyText =
                    LocalizationUtil.getString(R.string.category_action_report_frequent_title)
                setMessage(
                    LocalizationUtil.getString(R.string.category_action_report_frequent_description))
                clickListener = {
                    ReportIncorrectDialog(
                        mContext,
                        FeedbackData("alarm", "", "", FeedbackData.Type.ALARM_FREQUENT).also {
                            it.raw = mItem.raw
                        },
                        onSubmit = {
                            dismiss()
                        },
                        onDismiss = {
                            dismiss()
                        }
                    ).apply {
                        initDialog = { dlg ->
                            dlg.height = binding.dialog.height
                        }
                        showFromRight()
                    }
                }
                list.add(this)
            }
        }
        // Throws NullPointerException if the alarm has no raw payload; canShow asserts the same
        // when INTEL_CATEGORY_REPORT is set.
        val raw = item.raw!!
        if (raw.has("p.dest.category")) {
            createRow().apply {
                // For example, category "intel" with no p.security.primaryReason gives cateType
                // "malicious" and type INTEL_CATEGORY, while category "games" gives cateType
                // "games" and type CATEGORY.
                val isIntelCategory = raw.optString("p.dest.category") == "intel"
                val cateType = if (isIntelCategory) {
                    raw.optString("p.security.primaryReason", "malicious")
                } else {
                    raw.optString("p.dest.category")
                }
                val feedbackData = FeedbackData(
                    raw.optString("p.dest.name"),
                    raw.optString("p.dest.ip"),
                    cateType,
                    if (isIntelCategory) FeedbackData.Type.INTEL_CATEGORY else FeedbackData.Type.CATEGORY
                )
                keyText =
                    LocalizationUtil.getString(R.string.category_action_report_category_title)
                // The description fills the target and category placeholders from the FeedbackData
                // built above.
                setMessage(LocalizationUtil.getStringMustache(
                    R.string.category_action_report_category_description,
                    "target", feedbackData.target,
                    "category", feedbackData.getValueText()
                ))
                clickListener = {
                    ReportIncorrectDialog(
                        mContext,
                        feedbackData,
                        onSubmit = {
                            dismiss()
                        },
                        onDismiss = {
                            dismiss()
                        }
                    ).apply {
                        initDialog = { dlg ->
                            dlg.height = binding.dialog.height
                        }
                        showFromRight()
                    }
                }
                list.add(this)
            }
        }
        // Prefers p.dest.country and reads e.dest.ip.country only when that key is absent; a
        // present but empty p.dest.country is not replaced, so the row is skipped.
        val region = raw.optString(if (!raw.has("p.dest.country")) "e.dest.ip.country" else "p.dest.country")
        // For example, a payload with only e.dest.ip.country set to "US" produces a COUNTRY row
        // for "US".
        if (region.isNotEmpty()) {
            createRow().apply {
                val feedbackData = FeedbackData(
                    raw.optString("p.dest.name"),
                    raw.optString("p.dest.ip"),
                    region,
                    FeedbackData.Type.COUNTRY
                )
                keyText =
                    LocalizationUtil.getString(R.string.category_action_report_region_title)
                // Unlike the category row, this message names the destination IP rather than the
                // target.
                setMessage(LocalizationUtil.getStringMustache(
                    R.string.category_action_report_region_description,
                    "target", feedbackData.ip,
                    "region", feedbackData.getValueText()
                ))
                clickListener = {
                    ReportIncorrectDialog(
                        mContext,
                        feedbackData,
                        onSubmit = {
                            dismiss()
                        },
                        onDismiss = {
                            dismiss()
                        }
                    ).apply {
                        initDialog = { dlg ->
                            dlg.height = binding.dialog.height
                        }
                        showFromRight()
                    }
                }
                list.add(this)
            }
        }
        // Turns the collected rows into views inside the container; if no condition matched, the
        // list is empty.
        ClickableRowItemListView.makeList(list, binding.container)
    }

    companion object {
        /**
         * Returns true as soon as FEED_BACK is present; otherwise the category and region checks
         * count only when INTEL_CATEGORY_REPORT is set, using the same country key choice as
         * onCreate.
         */
        fun canShow(box: FWBox, alarm: FWAlarms.FWAlarm): Boolean {
            if (box.hasFeature("FEED_BACK")) {
                return true
            }
            if (box.hasFeature("INTEL_CATEGORY_REPORT")) {
                val raw = alarm.raw!!
                if (raw.has("p.dest.category")) {
                    return true
                }
                val region = raw.optString(if (!raw.has("p.dest.country")) "e.dest.ip.country" else "p.dest.country")
                if (region.isNotEmpty()) {
                    return true
                }
            }
            return false
        }
    }
}
