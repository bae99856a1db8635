/*
 * Fills the internet speed card: successful tests only, the first supplying the headline download,
 * upload and time, and all of them split per charted date into a best series and a remaining
 * series that InternetSpeedChartUtil.render draws with the box's bandwidth limit.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance.views

import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWInternetSpeedTestResult
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.ItemHpInternetSpeedChartBinding
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.chart.InternetSpeedChartItem
import com.zentelor.chancellor.helpers.chart.InternetSpeedChartUtil
import com.zentelor.chancellor.model.FWBox
import com.github.mikephil.charting.data.Entry

fun ItemHpInternetSpeedChartBinding.initView(
    box: FWBox,
    wan: FWWanNetwork?,
    results: List<FWInternetSpeedTestResult>) {

    // Failed tests feed neither the headline nor the chart.
    val successTests = results.filter { it.success }

    // The first successful entry in list order is the headline; with none, dashes and the no-data
    // message are shown. Speeds of zero or less show a dash.
    successTests.firstOrNull()?.let { latestResult ->

        viewDownload.text = if (latestResult.result.download > 0)
            HumanReadbilityUtil.formatMbps(latestResult.result.download)
        else
            "-"

        viewUpload.text = if (latestResult.result.upload > 0)
            HumanReadbilityUtil.formatMbps(latestResult.result.upload)
        else
            "-"

        testTime.text = "Last speed test at ${FormatUtil.formatDateTimeWithLocale(latestResult.timestamp, 3, true)}"
        testTime.visibility = View.VISIBLE

    } ?: run {
        viewDownload.text = "-"
        viewUpload.text = "-"
        testTime.visibility = View.VISIBLE
        testTime.text = LocalizationUtil.getString(R.string.network_perf_internet_speed_test_no_data)
    }

    // Per day, the best test goes into one series and all remaining tests into the other
    val bestTests = InternetSpeedChartItem()
    val otherTests = InternetSpeedChartItem()

    // Each point's x is the position of its date in getDates(), so tests on other dates are never
    // plotted.
    InternetSpeedChartUtil.getDates().forEachIndexed { index, date ->
        val testsForDate = successTests.filter { it.date == date }

        // Split download tests by rank
        testsForDate.sortedByDescending { it.result.download }.forEachIndexed { testIndex, test ->
            if (test.result.download > 0) {
                // Example: downloads 80, 50 and 0 at date index 2 give best (2, 80), other (2,
                // 50), and 0 is skipped; upload is ranked on its own, so a day's best download and
                // best upload can come from different tests.
                when (testIndex) {
                    0 -> bestTests.download.add(Entry(index.toFloat(), test.result.download.toFloat()))
                    else -> otherTests.download.add(Entry(index.toFloat(), test.result.download.toFloat()))
                }
            }
        }

        // Split upload tests by rank
        testsForDate.sortedByDescending { it.result.upload }.forEachIndexed { testIndex, test ->
            if (test.result.upload > 0) {
                when (testIndex) {
                    0 -> bestTests.upload.add(Entry(index.toFloat(), test.result.upload.toFloat()))
                    else -> otherTests.upload.add(Entry(index.toFloat(), test.result.upload.toFloat()))
                }
            }
        }
    }

    // A null anywhere in the policy, app or bandwidth chain gives a null limit, which is passed to
    // render as is.
    val speedLimit = box.mPolicy.app?.bandwidth?.getConfig(wan, box.networkConfig?.primaryWanInterface)

    InternetSpeedChartUtil.render(
        combinedChart,
        bestTests,
        otherTests,
        speedLimit
    )
}
