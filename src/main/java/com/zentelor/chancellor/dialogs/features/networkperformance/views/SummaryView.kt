/*
 * Fills the 24-hour summary card: the peak latency and peak packet loss across all monitored
 * entries in the last day, an outage timeline with its axis labels, and the total outage time.
 * initView reads the network monitor data from the app store by box gid and scans every series for
 * the two maxima. It then updates the timeline and reads the outage total from it. updateLabels
 * lays the axis labels into two rows, building each label with createLabelView.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewHpSummaryViewBinding
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.chart.ChartHelper
import com.zentelor.chancellor.model.FWBox

class SummaryView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val binding = ViewHpSummaryViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(box: FWBox) {
        binding.viewTitle.apply {
            enableClick(false)
            setKeyTextFont(R.font.sf_ui_text_semibold)
            getKeyTextView()?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.text_size_large3)
            )
            hideBottomLine()
            adjustLayout()
        }

        val data = MainApplication.getAppContext().store.getNetworkMonitorData(box.gid)
        if (data != null) {
            // The cut-off is in seconds, 24 hours before now, and point timestamps are compared
            // with it directly; for example, a current time of 100000 gives 13600.
            val fromTs = System.currentTimeMillis() / 1000 - 24 * 3600
            var maxLatency = 0.0
            // -1.0 means "no loss sample", the same marker the points use, so it stays as the
            // result when no point has loss data.
            var maxPacketLoss = -1.0
            data.map.forEach {
                val newList = it.value.filter { timePoint -> timePoint.ts >= fromTs }
                // An entry with no recent points contributes 0.0, which never raises the running
                // maximum.
                val maxLatencyForDevice = newList.maxOfOrNull { it.stat.mean } ?: 0.0
                if (maxLatencyForDevice > maxLatency) {
                    maxLatency = maxLatencyForDevice
                }
                // Points with lossRate -1.0 are dropped before taking the max, so [-1.0, 0.02,
                // 0.05] gives 0.05 and [-1.0] gives -1.0.
                val maxPacketLossForDevice = newList.filter { it.stat.lossRate != -1.0 }.maxOfOrNull { it.stat.lossRate } ?: -1.0
                if (maxPacketLossForDevice > maxPacketLoss) {
                    maxPacketLoss = maxPacketLossForDevice
                }
            }
            // A peak of exactly 0.0 shows as "-", the same as no data. When the store returns
            // null, both fields keep their layout text.
            binding.maxLatency.text = if (maxLatency == 0.0) {
                "-"
            } else {
                HumanReadbilityUtil.formatLatency(maxLatency)
            }

            binding.maxPacketLoss.text = if (maxPacketLoss == -1.0) {
                "-"
            } else {
                HumanReadbilityUtil.convertPercentage(maxPacketLoss, 1)
            }
        }

        // The timeline is updated with this box first, and getOutageTs is then read from it below.
        binding.timeline.updateTimeline(box)

        updateLabels();

        binding.totalOutage.text =
            HumanReadbilityUtil.formatMsDuration(binding.timeline.getOutageTs(box), 3 , setOf("ms"))
    }

    private fun updateLabels() {
        // The label map's values are copied into a list so the first one can be replaced with
        // "Now"; reversing the list then puts "Now" last, at the right end.
        val labels = ChartHelper.generateLast24HoursLabels().values.toMutableList()
        labels[0] = "Now"
        labels.reverse()
        binding.viewLabels1.removeAllViews()
        binding.viewLabels2.removeAllViews()
        // Labels alternate between the two rows: with five labels a, b, c, d, Now, the first row
        // gets a, c and Now and the second gets b and d. These indexes need at least four labels.
        arrayOf(labels[0], labels[2], labels[labels.count() - 1]).forEachIndexed()  { index, s ->
            val labelText = s
            val textView = createLabelView(labelText)

            // Apply different gravity based on index
            when (index) {
                // Start, center and end alignment keep the outer labels at the edges of their
                // cells.
                0 -> {
                    // Keep default gravity
                }
                1 -> {
                    textView.gravity = Gravity.CENTER_HORIZONTAL
                }
                2 -> {
                    textView.gravity = Gravity.END
                }
            }

            binding.viewLabels1.addView(textView)
        }

        arrayOf(labels[1], labels[3]).forEachIndexed { index, s ->
            val labelText = s
            val textView = createLabelView(labelText)

            // Both second-row labels are centred within their equal-width cells.
            textView.gravity = Gravity.CENTER_HORIZONTAL

            binding.viewLabels2.addView(textView)
        }
    }

    /**
     * Builds one axis label that takes an equal share of its row's width through weight 1.
     */
    private fun createLabelView(text: String): TextView {
        val textView = TextView(context)
        textView.text = text

        // Set layout params: width = 0, height = WRAP_CONTENT, weight = 1
        val layoutParams = LayoutParams(
            0, // width
            LayoutParams.WRAP_CONTENT // height
        )
        layoutParams.weight = 1f
        textView.layoutParams = layoutParams

        // Set text color and size
        textView.setTextColor(ContextCompat.getColor(context, R.color.chart_text))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_size_sm))
        return textView
    }
}
