/*
 * Shows a bottom-sheet dialog describing how one feedback item is categorized, and lets the user
 * open a report dialog to dispute it. onCreate fills the rows and tip texts from the item,
 * branching on whether its type is COUNTRY: country items show the IP with region wording, and all
 * others show the target with category wording. binding is a lateinit set in setBinding, so
 * reading it in onCreate before setBinding has run would throw.
 */
package com.zentelor.chancellor.dialogs.alarms.feedback

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FeedbackData
import com.zentelor.chancellor.databinding.DialogIntelCategoryBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil

class FeedbackCategoryDialog(
    context: Context,
    val mItem: FeedbackData
) : AbstractBottomDialog2(context) {

    override fun isBottomSheetDialog(): Boolean = true

    private lateinit var binding: DialogIntelCategoryBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogIntelCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(FeedbackCategoryDialog::class.java)

        binding.navBack.navClose.setOnClickListener { dismiss() }
        binding.rowTarget.setKeyText(mItem.getTypeText())
        // The right-hand value is the IP for COUNTRY items and the target for every other type.
        binding.rowTarget.setValueText(if (mItem.type == FeedbackData.Type.COUNTRY) mItem.ip else mItem.target)
        binding.rowCategory.setValueText(mItem.getValueText())
        binding.rowReport.setClickListener {
            // Both callbacks handed to the report dialog dismiss this dialog, so this sheet closes
            // too.
            val d = ReportIncorrectDialog(mContext, mItem, { dismiss() }, { dismiss() })
            // The report dialog takes this dialog's current height, read when the row is clicked.
            d.initDialog = { dialog -> dialog.height = binding.dialog.height }
            d.showFromRight()
        }
        // Bolds the shown IP or target and the value text in the tip; "category" and "region" both
        // get the same value text.
        binding.tipsCategory.text = if(mItem.type == FeedbackData.Type.COUNTRY) TextUtil.getRichTextWithBoldTexts(
            LocalizationUtil.getStringMustache(R.string.category_action_region_tips,
                "target", mItem.ip, "category", mItem.getValueText(), "region", mItem.getValueText()),
            arrayOf(mItem.ip,mItem.getValueText())
        ) else TextUtil.getRichTextWithBoldTexts(
            LocalizationUtil.getStringMustache(R.string.category_action_tips,
                "target", mItem.target, "category", mItem.getValueText(), "region", mItem.getValueText()),
            arrayOf(mItem.target,mItem.getValueText())
        )

        // Country items replace the default labels and title with region wording.
        if (mItem.type == FeedbackData.Type.COUNTRY) {
            binding.tips2.text = LocalizationUtil.getString(R.string.category_action_report_region_tips)
            binding.rowCategory.setKeyText(LocalizationUtil.getString(R.string.alarm_detail_device_region))
            binding.rowReport.setKeyText(LocalizationUtil.getString(R.string.category_action_report_region_title2))
            binding.pageTitle.text = LocalizationUtil.getString(R.string.alarm_detail_device_region)
        }
    }
}
