/*
 * Runs one chart tick: it adds currentValue to cachedValues and to the chart, and shows it as Mb/s
 * for download or upload tests. While the SSID section is visible, it also watches the Wi-Fi
 * BSSID. A roam to another BSSID on the same SSID draws a plot line at xIndex before the point is
 * added, as does every 20th index when mocking. Ping tests also rescale the y-axis and feed a
 * second series that marks unreachable samples.
 */
package com.zentelor.chancellor.dialogs.features

import android.view.View

import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAXAxis
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAYAxis

class UpdateChartCoroutine(private val dialog: WiFiTestDialog) {
    suspend operator fun invoke() {
        // 初回の値が取得できなかった場合は追加しない
        if (!dialog.getFirstValue)
            // Returning here also skips the xIndex increment, so indices count only plotted
            // points.
            return

        dialog.cachedValues.add(dialog.currentValue)
        if (dialog.testType == TestType.DOWNLOAD) {
            dialog.binding.downloadValue.text = dialog.formatMbps(dialog.currentValue)
            dialog.binding.downloadUnit.text = "Mb/s"
        } else if (dialog.testType == TestType.UPLOAD) {
            dialog.binding.uploadValue.text = dialog.formatMbps(dialog.currentValue)
            dialog.binding.uploadUnit.text = "Mb/s"
        }

        var bssidChange = false

        // SSIDセクション表示中のみBSSIDの変化を確認する
        if (dialog.binding.ssidSection.visibility == View.VISIBLE) {
            // A null BSSID becomes empty, which skips the comparison and leaves the stored bssid
            // and ssid untouched.
            var bssid = dialog.wifiManager.connectionInfo.bssid ?: ""
            var ssid = ""

            if (bssid.isNotEmpty()) {
                ssid = dialog.wifiManager.connectionInfo.ssid?.replace("\"", "") ?: ""

                // This is true only when a BSSID was already recorded and the SSID is unchanged:
                // going from A/Office to B/Office flags a change. The first reading, or B on
                // another SSID, only updates the stored values.
                bssidChange = dialog.bssid.isNotEmpty() && bssid != dialog.bssid && ssid == dialog.ssid

                if (bssid != dialog.bssid) {
                    dialog.bssid = bssid
                    dialog.ssid = ssid
                    dialog.updateSSIDSection()
                }
            }
        }

        // bssidが変わったタイミングで、プロット線を追加する
        if (dialog.isMocking && dialog.xIndex % 20 == 0) {
            bssidChange = true
        }

        // Takes the peak of the last maxCount values and falls back to 5 when there are none or
        // the peak is 0. For example, a peak of 8 gives a ping axis max of 9.6.
        val yMax = (dialog.cachedValues.takeLast(dialog.maxCount).maxOrNull()?.toFloat() ?: 5F).takeIf { it != 0F } ?: 5F

        val chartOptions = AAYAxis()
            .min(0F)
            .minRange(1)
            .offset(0)
            .visible(false)
        // Only ping tests set a max here.
        if (dialog.testType == TestType.PING_LATENCY) {
            chartOptions.max(yMax * 1.2F)
        }
        if (bssidChange)
            dialog.binding.chart.aa_updateChartWithOptions(AAXAxis()
                .labels(AALabels().enabled(false))
                .tickWidth(0)
                .visible(true)
                .lineWidth(0)
                .plotLines(dialog.plotLinesWithValue(dialog.xIndex)), false)
        dialog.binding.chart.aa_updateChartWithOptions(chartOptions, false) // y軸を再描画

        dialog.binding.chart.aa_addPointToChartSeriesElement(0, dialog.currentValue, false, true, false)
        if (dialog.testType == TestType.PING_LATENCY) {
            if (dialog.isUnreachable) {
                // An unreachable sample is counted once per tick and plots Int.MAX_VALUE on series
                // 1, far above the yMax*1.2 ceiling. Reachable samples plot 0 there.
                dialog.unreachableTimes++
                dialog.binding.chart.aa_addPointToChartSeriesElement(1, Int.MAX_VALUE, false, true, false)
            } else
                dialog.binding.chart.aa_addPointToChartSeriesElement(1, 0, false, true, false)
        }
        dialog.binding.chart.aa_redrawWithAnimation(dialog.animationDuration)

        dialog.xIndex++
    }
}
