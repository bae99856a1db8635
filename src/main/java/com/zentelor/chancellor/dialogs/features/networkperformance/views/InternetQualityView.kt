/*
 * A custom LinearLayout that shows the internet quality section for one box. It holds a title row,
 * a list of latency and packet-loss chart rows, a test button, or an empty placeholder in place of
 * the list. Nothing is shown until initView runs. initView first picks multi-WAN or single-WAN
 * mode from the MULTI_WAN_PERF feature plus more than one WAN. It then shows the list or the
 * placeholder, based on whether the monitor is enabled, data already exists, or the feature was
 * used before. Each list row is an InternetQualityChartItem, and its mutable index keeps the
 * chosen tab when rows are rebound.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.drake.brv.utils.addType
import com.drake.brv.utils.getBinding
import com.drake.brv.utils.getModel
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWNetworkMonitorDataItem
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.ItemHpInternetQualityChartBinding
import com.zentelor.chancellor.databinding.ViewHpInternetQualityBinding
import com.zentelor.chancellor.dialogs.features.networkperformance.InternetQualityDialog
import com.zentelor.chancellor.dialogs.features.networkperformance.InternetQualityTestOptionsDialog
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.extensions.dp2px
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InternetQualityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox

class InternetQualityView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    /**
     * The layout is inflated with attachToParent true, so its views become direct children of this
     * LinearLayout.
     */
    private val binding: ViewHpInternetQualityBinding =
        ViewHpInternetQualityBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Can run more than once, for example from the options dialog callback, so every branch sets
     * both visibility and listeners again.
     */
    fun initView(context: Context, box: FWBox) {
        binding.viewTitle.apply {
            setKeyTextFont(R.font.sf_ui_text_semibold)
            keyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_size_large3))
            hideBottomLine()
            // The same multi-WAN test appears again for row titles and for building the list; all
            // three must agree, or titles and rows fall out of step.
            if (box.hasFeature("MULTI_WAN_PERF") && box.networkConfig?.hasMultipleWans() == true) {
                setShowMore(false)
                setValueText(LocalizationUtil.getString(R.string.network_perf_latency_setting_options_title))
                setValueTextColor(ContextCompat.getColor(context, R.color.primary_blue))
                setClickListener {
                    InternetQualityTestOptionsDialog(context) {
                        // Rebuilds the whole view after the options dialog finishes, so changed
                        // per-WAN settings show up.
                        this@InternetQualityView.initView(context, box)
                    }.show()
                }
            } else {
                setShowMore(true)
                setValueText("")
                setClickListener {
                    InternetQualityDialog(context, box.networkConfig?.primaryWanInterface).showFromRight()
                }
            }
        }
        binding.testQuality.apply {
            setFirstRow(false)
            setClickListener {
                CoroutinesUtil.coroutineMain {
                    // The test is enabled on the manager's current box, while the feature flag and
                    // the dialog use the box passed in.
                    val currentBox = FWBoxManager.instance.currentBox!!
                    DialogUtil.waitingForResponseStart()
                    // Setting the used flag makes the list branch win on the next initView, even
                    // when no data exists yet.
                    SP.instance.setAppFeature(box.gid, AppFeature.INTERNET_QUALITY_USED)
                    val enabled = InternetQualityUtil.enableTestAsync(currentBox, null, true, false)
                    DialogUtil.waitingForResponseDone()
                    // The dialog opens only when enableTestAsync reports success; either way the
                    // waiting state has already ended.
                    if (enabled) {
                        InternetQualityDialog(context, box.networkConfig?.primaryWanInterface).showFromRight()
                    }
                }
            }
        }

        val networkMonitor = box.mPolicy.networkMonitor
        // True when the runtime feature is on and either the global state or any per-WAN state is
        // on. Example: state false with wanConfs {a: false, b: true} gives true.
        val monitorEnabled = box.runtimeFeatures.isEnabled(box, "network_monitor") && (networkMonitor?.state == true || networkMonitor?.wanConfs?.values?.any { it.state } == true)

        val networkMonitorData = MainApplication.appContext.store.getNetworkMonitorData(box.gid)
        val allItems = networkMonitorData?.getAllItems(box, box.networkConfig?.primaryWanInterface)
        // && binds tighter than ||, so this reads: monitor enabled, or data exists with non-empty
        // current items, or the feature was used before.
        if (monitorEnabled || networkMonitorData != null && networkMonitorData.getCurrentItems(allItems ?: ArrayList()).isNotEmpty() || SP.instance.checkAppFeature(box.gid, AppFeature.INTERNET_QUALITY_USED)) {
            binding.emptySection.visibility = View.GONE
            binding.rv.visibility = View.VISIBLE
            binding.rv.linear().setup {
                addType<InternetQualityChartItem>(R.layout.item_hp_internet_quality_chart)
                onBind {
                    val model = getModel<InternetQualityChartItem>()
                    val binding = getBinding<ItemHpInternetQualityChartBinding>()
                    // Each row works out its chart data from its own results, not from the
                    // box-wide items.
                    val currentItems = networkMonitorData?.getCurrentItems(model.results)
                    val chartCurrentItems = networkMonitorData?.getChartCurrentItems(model.results) ?: ArrayList()
                    binding.chartPacketLoss.initView(currentItems, chartCurrentItems)
                    binding.chartLatency.initView(currentItems, chartCurrentItems)

                    // A row title appears only in multi-WAN mode and only when the row has a WAN.
                    val hasTitle = box.hasFeature("MULTI_WAN_PERF") && box.networkConfig?.hasMultipleWans() == true && model.wan != null
                    binding.viewTitle.apply {
                        visibility = if (!hasTitle) View.GONE else View.VISIBLE
                        if (hasTitle) {
                            // hasTitle already requires wan to be non-null, which the !! relies
                            // on.
                            setKeyText(model.wan!!.name2)
                            setKeyTextFont(R.font.sf_ui_text_semibold)
                            val headIcon = findViewById<View>(R.id.head_icon)
                            val layoutParams = headIcon.layoutParams as LinearLayout.LayoutParams
                            layoutParams.marginEnd = context.dp2px(8)
                            headIcon.layoutParams = layoutParams
                            setHeadIcon(if (model.wan.isBridgeWAN) R.drawable.network_lan else R.drawable.network_wan)
                            setValueText(if (model.isEnabled) "" else LocalizationUtil.getString(R.string.off))
                            setValueTextColor(ContextCompat.getColor(context, R.color.text_description))
                            setClickListener {
                                InternetQualityDialog(context, model.wan).showFromRight()
                            }
                            // Titled rows sit flush at the top, and untitled rows get an 8dp top
                            // margin in the else branch.
                            val paramsLine = binding.root.layoutParams as RecyclerView.LayoutParams
                            paramsLine.topMargin = 0
                            binding.root.layoutParams = paramsLine
                        } else {
                            val paramsLine = binding.root.layoutParams as RecyclerView.LayoutParams
                            paramsLine.topMargin = context.dp2px(8)
                            binding.root.layoutParams = paramsLine
                        }
                    }
                    binding.viewTitle.hideBottomLine()

                    // Tab 0 shows latency and tab 1 shows packet loss; the callback stores the
                    // choice in the model so it survives rebinding.
                    binding.tabs.initView(arrayListOf("Latency", "Packet Loss")) { index ->
                        model.index = index
                        binding.latencyContainer.visibility = if (index == 0) View.VISIBLE else View.GONE
                        binding.packetLossContainer.visibility = if (index == 1) View.VISIBLE else View.GONE
                    }
                    // Rows are recycled, so the tab and the container visibility are restored from
                    // model.index on every bind.
                    binding.tabs.setSelectedTabIndex(model.index)
                    binding.latencyContainer.visibility = if (model.index == 0) View.VISIBLE else View.GONE
                    binding.packetLossContainer.visibility = if (model.index == 1) View.VISIBLE else View.GONE
                    binding.chartLatencyMask.setSafeOnClickListener {
                        InternetQualityDialog(context, model.wan).showFromRight()
                    }
                    binding.chartPacketLossMask.setSafeOnClickListener {
                        InternetQualityDialog(context, model.wan, 1).showFromRight()
                    }
                    // The divider is hidden when there is one row or on the last row. Example:
                    // with 3 rows, positions 0 and 1 show it and position 2 hides it.
                    binding.line.visibility = if (modelCount <= 1 || layoutPosition == modelCount - 1) View.GONE else View.VISIBLE
                }
            }
            if (box.hasFeature("MULTI_WAN_PERF") && box.networkConfig?.hasMultipleWans() == true) {
                val items = ArrayList<InternetQualityChartItem>()
                val primaryWanInterface = box.networkConfig!!.primaryWanInterface
                val routingType = box.networkConfig?.routing?.type
                // A WAN gets a row if its monitor config is on for the primary WAN and routing
                // type, or if it has any data.
                box.networkConfig?.sortedWanInterfaces?.forEach {
                    val isEnabled = box.mPolicy.networkMonitor?.getConfig(it, primaryWanInterface, routingType)?.state == true
                    val wanItems = networkMonitorData?.getAllItems(box, it)
                    if (isEnabled || wanItems != null && wanItems.isNotEmpty()) {
                        items.add(InternetQualityChartItem(it, isEnabled, results = wanItems ?: ArrayList()))
                    }
                }
                // If no WAN qualifies, a disabled row for the primary WAN with no results is
                // added, so the list is never empty.
                if (items.isEmpty()) {
                    items.add(InternetQualityChartItem(primaryWanInterface, false, results = ArrayList()))
                }
                binding.rv.setModels(items)
                // multi-wan UI: remove line & test quality button
                binding.line.visibility = View.GONE
                binding.testQuality.visibility = View.GONE
            } else {
                // In single-WAN mode the title shows "off" when the monitor is disabled; the list
                // still appears because data exists or the feature was used.
                if (!monitorEnabled) {
                    binding.viewTitle.setValueText(LocalizationUtil.getString(R.string.off))
                    binding.viewTitle.setValueTextColor(ContextCompat.getColor(context, R.color.text_description))
                }
                binding.line.visibility = View.VISIBLE
                binding.testQuality.visibility = View.VISIBLE
                // A single row that reuses allItems, already computed for the primary WAN.
                binding.rv.setModels(arrayListOf(InternetQualityChartItem(box.networkConfig?.primaryWanInterface, monitorEnabled, results = allItems ?: ArrayList())))
            }
        } else {
            binding.emptySection.visibility = View.VISIBLE
            // Tapping the placeholder marks the feature as used, so a later initView shows the
            // list in its place.
            binding.emptySection.setSafeOnClickListener {
                SP.instance.setAppFeature(box.gid, AppFeature.INTERNET_QUALITY_USED)
                InternetQualityDialog(context, box.networkConfig?.primaryWanInterface).showFromRight()
            }
            binding.rv.visibility = View.GONE
            binding.line.visibility = View.VISIBLE
            binding.testQuality.visibility = View.VISIBLE
        }
    }

    /**
     * One chart row: wan may be null in single-WAN mode, index is the selected tab, and results
     * feed both charts.
     */
    data class InternetQualityChartItem(val wan: FWWanNetwork?, val isEnabled: Boolean, var index: Int = 0, val results: List<FWNetworkMonitorDataItem>)

}
