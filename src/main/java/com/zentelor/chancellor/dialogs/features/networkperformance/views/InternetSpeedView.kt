/*
 * Builds a card that summarizes a box's internet speed tests and shows an empty prompt, a single
 * chart, or one chart per WAN. initView sets up the title row and the test button, then decides
 * whether to show the empty state. Otherwise it configures a RecyclerView adapter and feeds it
 * InternetSpeedChartItem models. Per-WAN mode is chosen only when the box has the "MULTI_WAN_PERF"
 * feature and its network config reports multiple WANs, and that check is repeated for the title,
 * the button, each bound row and the list of models. initView can run again on the same view, as
 * the options dialog callback does, to rebuild the card from the box's current state.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWInternetSpeedTestResult
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.ItemHpInternetSpeedChartBinding
import com.zentelor.chancellor.databinding.ViewHpInternetSpeedBinding
import com.zentelor.chancellor.dialogs.features.networkperformance.InternetSpeedDialog
import com.zentelor.chancellor.dialogs.features.networkperformance.InternetSpeedTestOptionsDialog
import com.zentelor.chancellor.dialogs.features.networkperformance.InternetSpeedTestSelectWanDialog
import com.zentelor.chancellor.dialogs.features.networkperformance.InternetSpeedTestingDialog
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.extensions.dp2px
import com.zentelor.chancellor.extensions.filter7Days
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWBox

class InternetSpeedView(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    /**
     * Inflated with attachToRoot true, so the layout's children are added directly under this
     * LinearLayout.
     */
    private val binding =
        ViewHpInternetSpeedBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(context: Context, box: FWBox) {
        binding.viewTitle.apply {
            setKeyTextFont(com.zentelor.chancellor.R.font.sf_ui_text_semibold)
            keyTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(
                    com.zentelor.chancellor.R.dimen.text_size_large3)
            )
            hideBottomLine()
            // In per-WAN mode the title opens the options dialog, and its callback reruns initView
            // with the same context and box to rebuild the whole card.
            if (box.hasFeature("MULTI_WAN_PERF") && box.networkConfig?.hasMultipleWans() == true) {
                showMore = false
                valueText = LocalizationUtil.getString(R.string.network_perf_latency_setting_options_title)
                setValueTextColor(ContextCompat.getColor(context, com.zentelor.chancellor.R.color.primary_blue))
                setClickListener {
                    InternetSpeedTestOptionsDialog(context) {
                        this@InternetSpeedView.initView(context, box)
                    }.show()
                }
            } else {
                showMore = true
                // Clears any value text left on the title by an earlier per-WAN pass or by the
                // not-testing tip below.
                valueText = ""
                setClickListener {
                    InternetSpeedDialog(context, box.networkConfig?.primaryWanInterface).showFromRight()
                }
            }
        }

        binding.testSpeed.apply {
            setFirstRow(false)
            setClickListener {
                // Marks the feature as used before any dialog opens, so the empty prompt no longer
                // qualifies on the next initView for this gid.
                SP.instance.setAppFeature(box.gid, AppFeature.INTERNET_SPEED_USED)
                if (box.hasFeature("MULTI_WAN_PERF") && box.networkConfig!!.hasMultipleWans()) {
                    InternetSpeedTestSelectWanDialog(context).show()
                } else {
                    // Without multiple WANs, a WAN is passed only when the box has the per-WAN
                    // feature; otherwise the testing dialog gets null.
                    val wan = if (box.hasFeature("MULTI_WAN_PERF")) box.networkConfig?.primaryWanInterface else null
                    InternetSpeedTestingDialog(context, wan, "network_performance").show()
                }
            }
        }

        // A test counts as running if the global state is on or any per-WAN config is on; a
        // missing speed-test policy makes both checks false.
        val isTesting = box.mPolicy.internetSpeedTest?.state == true
                || box.mPolicy.internetSpeedTest?.wanConfs?.any { it.value.state } == true
        // The empty prompt needs all three conditions: no stored results, no test enabled, and the
        // feature never marked used for this gid.
        if(box.internetSpeedTestResults.isEmpty()
            && !isTesting
            && !SP.instance.checkAppFeature(box.gid, AppFeature.INTERNET_SPEED_USED)
            ) {
            binding.emptySection.visibility = View.VISIBLE
            binding.emptySection.setSafeOnClickListener {
                SP.instance.setAppFeature(box.gid, AppFeature.INTERNET_SPEED_USED)
                val wan = if (box.hasFeature("MULTI_WAN_PERF")) box.networkConfig?.primaryWanInterface else null
                InternetSpeedTestingDialog(context, wan).show()
            }
            binding.rv.visibility = View.GONE
            // Returning here skips the adapter setup and the models entirely, so the list stays
            // hidden.
            return
        }
        binding.emptySection.visibility = View.GONE
        binding.rv.visibility = View.VISIBLE

        binding.rv.linear().setup {
            addType<InternetSpeedChartItem>(R.layout.item_hp_internet_speed_chart)
            onBind {
                val model = getModel<InternetSpeedChartItem>()
                val b = getBinding<ItemHpInternetSpeedChartBinding>()
                // Each row draws its chart from its own WAN and result list, not from the box-wide
                // results.
                b.initView(box, model.wan, model.results)
                b.viewTitle.visibility =
                    if (box.hasFeature("MULTI_WAN_PERF") && box.networkConfig?.hasMultipleWans() == true) View.VISIBLE else View.GONE
                // The row title is filled only in per-WAN mode with a non-null WAN. It gets a LAN
                // or WAN icon and an "off" label when testing is disabled, and the row gets no top
                // margin. Other rows get an 8dp top margin instead.
                if (b.viewTitle.visibility == View.VISIBLE && model.wan != null) {
                    b.viewTitle.keyText = model.wan.name2
                    b.viewTitle.setKeyTextFont(R.font.sf_ui_text_semibold)
                    b.viewTitle.findViewById<View>(R.id.head_icon).updateLayoutParams<LinearLayout.LayoutParams> {
                        marginEnd = context.dp2px(8)
                    }
                    b.viewTitle.setHeadIcon(if (model.wan.isBridgeWAN) R.drawable.network_lan else R.drawable.network_wan)
                    b.viewTitle.valueText = if (model.isEnabled) "" else LocalizationUtil.getString(R.string.off)
                    b.viewTitle.setValueTextColor(ContextCompat.getColor(context, R.color.text_description))
                    b.viewTitle.setClickListener {
                        InternetSpeedDialog(context, model.wan).showFromRight()
                    }
                    b.root.updateLayoutParams<RecyclerView.LayoutParams> {
                        topMargin = 0
                    }
                } else {
                    b.root.updateLayoutParams<RecyclerView.LayoutParams> {
                        topMargin = context.dp2px(8)
                    }
                }
                b.viewTitle.hideBottomLine()
                b.mask.setSafeOnClickListener {
                    InternetSpeedDialog(context, model.wan).showFromRight()
                }
                // divider only between items, not after the last one
                b.line.visibility =
                    if (this@setup.modelCount > 1 && layoutPosition != this@setup.modelCount - 1) View.VISIBLE else View.GONE
            }
        }

        val primaryWan = box.networkConfig?.primaryWanInterface

        if(box.hasFeature("MULTI_WAN_PERF") && box.networkConfig?.hasMultipleWans() == true) {
            val items = arrayListOf<InternetSpeedChartItem>()
            val routingType = box.networkConfig?.routing?.type
            // WANs are visited in their sorted order. A WAN becomes a row only if testing is
            // enabled for it (resolved with the primary WAN and routing type) or it has results
            // that pass filter7Days.
            box.networkConfig?.sortedWanInterfaces.orEmpty().forEach { wan ->
                val isEnabled = box.mPolicy.internetSpeedTest?.getConfig(wan, primaryWan, routingType)?.state == true
                val results = box.internetSpeedTestResults.filter7Days(box, wan, primaryWan)
                if(isEnabled || results.isNotEmpty()) {
                    items.add(InternetSpeedChartItem(wan, isEnabled, results))
                }
            }
            // If no WAN qualifies, a disabled row for the primary WAN with no results is added, so
            // the list always has at least one row.
            if(items.isEmpty()) {
                items.add(InternetSpeedChartItem(primaryWan, false, arrayListOf()))
            }
            binding.rv.setModels(items)
            return
        }

        // test is not enabled
        if(!isTesting) {
            // When no test is running, the tip replaces the empty value text set earlier. While
            // testing, the title value stays empty.
            binding.viewTitle.valueText = LocalizationUtil.getString(R.string.network_perf_internet_speed_brief_header_tips)
            binding.viewTitle.setValueTextColor(ContextCompat.getColor(context, com.zentelor.chancellor.R.color.text_description))
        }

        // In single-chart mode the primary WAN is passed as both the WAN and the primary WAN, and
        // the row's enabled flag is the isTesting result.
        val results = box.internetSpeedTestResults.filter7Days(box, primaryWan, primaryWan)
        binding.rv.setModels(arrayListOf(InternetSpeedChartItem(primaryWan, isTesting, results)))

    }

    /**
     * One chart row's model. wan can be null when the box has no network config or no primary WAN,
     * and the bind step then leaves the row title unfilled.
     */
    data class InternetSpeedChartItem(
        val wan: FWWanNetwork?, val isEnabled: Boolean, val results: List<FWInternetSpeedTestResult>
    )

}
