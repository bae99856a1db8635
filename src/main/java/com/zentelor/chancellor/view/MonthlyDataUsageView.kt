/*
 * Fills a card with a box's monthly data usage: total traffic, the share of the plan used and the
 * days left. initView hides the loading section, shows the figures and makes the card open the
 * usage dialog when tapped.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.FWMonthlyDataUsage
import com.zentelor.chancellor.databinding.ViewMonthlyDataUsageBinding
import com.zentelor.chancellor.dialogs.features.datausage.DataUsageDialog
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.progressbar.CustomBootstrapStyle

class MonthlyDataUsageView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val binding: ViewMonthlyDataUsageBinding = ViewMonthlyDataUsageBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(context: Context, box: FWBox, monthlyDataUsage: FWMonthlyDataUsage) {
        binding.dataUsageSectionLoading.visibility = GONE
        binding.usedContainer.visibility = VISIBLE
        binding.dataPlanUsagePercentage.visibility = VISIBLE
        // Upload plus download gives both the figure shown and the value measured against the
        // plan.
        val totalTraffic = monthlyDataUsage.totalUpload + monthlyDataUsage.totalDownload
        val dataUsage: String = HumanReadbilityUtil.convertBytes((totalTraffic))
        binding.dataUsedValue.text = dataUsage
        // When the box has no plan, 1E12 is used as the plan total.
        val dataPlanTotal = box.dataUsagePlan?.total ?: 1E12
        binding.dataPlanUsagePercentage.setBootstrapBrand(CustomBootstrapStyle.DEFAULT)
        val percentage = FormatUtil.getDataPlanPercentageNumber(totalTraffic.toDouble(), dataPlanTotal)
        // The bar is capped at 100 when usage exceeds the plan.
        binding.dataPlanUsagePercentage.progress = if (percentage > 100) 100 else percentage
        val now = System.currentTimeMillis() / 1000
        // The plan's date, or 1 when there is no plan, picks the month end. The gap in seconds
        // divided by 86400 counts whole days, truncated, so 36 hours left gives 1.
        val endOfMonthInSecond = DateHelper.getMonthEndTs(box.dataUsagePlan?.date ?: 1)
        val diff = ((endOfMonthInSecond - now) / 86400).toInt()
        // Zero whole days left shows the less-than-a-day text instead of a count.
        binding.dataPlanDayLeft.setText(if (diff == 0) LocalizationUtil.getString(R.string.dataUsage_detail_leftDays_less) else LocalizationUtil.getStringMustache(R.string.dataUsage_detail_leftDays, "day", diff))
        // The width shared by the two columns is the window width minus 48dp.
        val totalWidth = ScreenUtil.getWindowWidth(context) - ScreenUtil.dp2Px(context, 48)

        ScreenUtil.adjustTwoColumnWidth(context, totalWidth, binding.dataUsed, binding.dataPlanDayLeft, binding.dataUsedValue.text.toString())


        binding.viewMonthlyDataUsage.setOnClickListener {
            DataUsageDialog(context).showFromRight()
        }
    }
}
