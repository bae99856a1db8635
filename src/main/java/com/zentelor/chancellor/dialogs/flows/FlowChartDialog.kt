/*
 * Shows a bottom dialog with live traffic charts and a scrolling list of recent flows, for one
 * target device or for all WAN targets. onCreate builds one LiveStatsSingleView per target inside
 * a pager, sets up the list, and posts a fetch event tagged with a fresh UUID. Each
 * FWLiveStatsDataEvent then updates every chart and prepends new flows to the list, which is
 * capped at 10000 rows. Dismissing posts a cancel event with the same UUID. Tapping a row outside
 * its name cycles a subtext mode that all rows share and that is saved in SP.
 */
package com.zentelor.chancellor.dialogs.flows

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.addType
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.mutable
import com.drake.brv.utils.setup
import com.zentelor.chancellor.api.FWFlowApi
import com.zentelor.chancellor.common.FWCancelFetchLiveStatsEvent
import com.zentelor.chancellor.common.FWFetchLiveStatsEvent
import com.zentelor.chancellor.common.FWLiveStatsDataEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.DialogFlowChartBinding
import com.zentelor.chancellor.databinding.ViewLiveFlowItemBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.LiveStatsFlowItemSubtextMode
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.FlowUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LiveStatsTargetItem
import com.zentelor.chancellor.helpers.LiveStatsUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.ViewPagerUtil
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.setItemBackground
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.view.LiveStatsSingleView
import com.zentelor.chancellor.view.helper.NavBarHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.UUID

/**
 * targetItem.item being null means "all devices": the dialog then shows one chart per WAN target
 * instead of a single chart.
 */
class FlowChartDialog(context: Context, private val targetItem: LiveStatsTargetItem) :
    AbstractBottomDialog2(context) {
    lateinit var binding: DialogFlowChartBinding
    /**
     * Holds an ordinal of LiveStatsFlowItemSubtextMode, not the enum itself. onCreate overwrites
     * it from SP, and the row touch handler advances it.
     */
    var subtextMode = LiveStatsFlowItemSubtextMode.UploadDownload.ordinal
    /**
     * Decides whether new flows auto-scroll the list to the newest row. The scroll listener sets
     * it true only when the list cannot scroll up and has come to rest.
     */
    private var isAtTop = true
    val chartViews = mutableListOf<LiveStatsSingleView>()
    /**
     * Tags the current live-stats fetch so the dismiss handler can cancel that same fetch. It
     * stays empty until the end of onCreate.
     */
    private var liveStatsUUID = ""



    /**
     * Runs on the main thread because it touches views and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWLiveStatsDataEvent(event: FWLiveStatsDataEvent) {
        chartViews.forEach { chartView ->
            chartView.update(mContext, event.result)
        }

        // The !! throws if the result has no dataJSON.
        val flows = FWFlowApi.getFlowsFromResult(event.result.dataJSON!!, "flows", 0, 0, false, false)

        // Drops records that are both ltype "flow" and type "dns", then sorts newest first by ts,
        // so prepending keeps the whole list newest first.
        val incomingFlows = flows.items
            .filter { !(it.ltype == "flow" && it.type == "dns") }
            .sortedByDescending { it.ts }

        // The charts have already been updated at this point; only the list is skipped when there
        // is nothing to add.
        if (incomingFlows.isEmpty()) {
            return
        }


        if (binding.rv.visibility == View.GONE) {
            binding.rv.visibility = View.VISIBLE
        }

        // Must be read before the insert, because afterwards modelCount always includes the new
        // rows.
        val hasPreviousRecords = binding.rv.bindingAdapter.modelCount > 0

        // The first batch replaces the null models wholesale. Later batches are inserted at the
        // front and announced as a range so existing rows keep their positions.
        if (binding.rv.models == null) {
            binding.rv.models = incomingFlows
        } else {
            binding.rv.mutable.addAll(0, incomingFlows)
            binding.rv.bindingAdapter.notifyItemRangeInserted(0, incomingFlows.size)
            if (hasPreviousRecords) {
                // The previous first row has moved from position 0 to incomingFlows.size (for
                // example, to 3 when 3 flows arrive). Rebinding it drops its 16dp top padding and
                // recomputes its background.
                binding.rv.bindingAdapter.notifyItemChanged(incomingFlows.size)
            }

        }

        // When the user has scrolled down into older rows, the list is left where it is.
        if (isAtTop) {
            binding.rv.scrollToPosition(0)
        }

        val count = binding.rv.bindingAdapter.modelCount
        // Trims the oldest rows from the tail. For example, a count of 10025 removes positions
        // 10000 to 10024, which is 25 rows.
        if (count > 10000) {
            val expired = count - 10000
            binding.rv.mutable.subList(10000, count).clear()
            binding.rv.bindingAdapter.notifyItemRangeRemoved(10000, expired)
        }
    }


    /**
     * Inflates with the dialog's own layoutInflater and ignores both parameters. The binding is
     * set here, which onCreate relies on.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogFlowChartBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * In UploadDownload mode, audit flows get an empty subtext. Any mode ordinal that matches no
     * branch also yields an empty string.
     */
    fun updateSubText(b: ViewLiveFlowItemBinding, item: FWFlowDetailHistory) {
        b.textSubtext.text = if (subtextMode == LiveStatsFlowItemSubtextMode.UploadDownload.ordinal) {
            if (item.ltype != "audit") "\uD83D\uDC46" + HumanReadbilityUtil.convertBytes(item.upload) + " /\uD83D\uDC47" + HumanReadbilityUtil.convertBytes(item.download) else ""
        } else if (subtextMode == LiveStatsFlowItemSubtextMode.Port.ordinal) {
            item.ports.joinToString(", ")
        } else if (subtextMode == LiveStatsFlowItemSubtextMode.Direction.ordinal) {
            item.flowDirectionText
        } else {
            ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(FlowChartDialog::class.java)

        binding.navigator.setTitle(this, if (targetItem.item != null) "Live Flows - ${targetItem.item.getName()}" else "Live Flows - All Devices") {
            this.dismiss()
        }

        NavBarHelper.setBackgroundColor(this, binding.navigator.navigationBar, com.zentelor.chancellor.R.color.two_layer_foreground)

        // liveStatsUUID is read when the dialog is dismissed, so this cancels the UUID assigned at
        // the end of onCreate.
        setOnDismiss {
            //stop fetching live flows when dismissing the dialog
            EventBus.getDefault().post(FWCancelFetchLiveStatsEvent(liveStatsUUID))
        }

        var chartIndex = 0

        subtextMode = SP.getInstance().getInt("live_stats_flow_item_subtext_mode", LiveStatsFlowItemSubtextMode.UploadDownload.ordinal)


        // With several WAN targets, each chart is titled with its target's name. With only one,
        // the title is left empty.
        if(targetItem.item == null) {
            val list = LiveStatsUtil.getWANTargetList(fwBox)
            list.forEach { item ->
                val chartView = LiveStatsSingleView(context, null)
                if (list.size > 1) {
                    chartView.initView(mContext, fwBox, item, item.name)
                } else {
                    chartView.initView(mContext, fwBox, item, "")
                }
                chartView.disableMore()
                chartView.setBottomPadding(12)
                chartViews.add(chartView)
            }

            if(list.size > 1) {
                binding.chartIndicatorContainer.visibility = View.VISIBLE
                val layoutParams = binding.flowChartViewPaper.layoutParams
                // The pager has no intrinsic height, so it is sized to the measured first chart
                // plus 8dp.
                layoutParams.height = ScreenUtil.getMeasuredHeight(mContext, chartViews[0]) + ScreenUtil.dp2Px(mContext, 8)
                binding.flowChartViewPaper.layoutParams = layoutParams

                val nameList = list.map { it.name }
                // Opens the pager on the chart whose name matches targetItem.name. This is -1 when
                // no name matches.
                chartIndex = nameList.indexOf(targetItem.name)
            }
        } else {
            val chartView = LiveStatsSingleView(mContext, null)
            chartView.initView(mContext, fwBox, targetItem, "")
            chartView.disableMore()
            chartView.setBottomPadding(12)
            chartViews.add(chartView)
        }

        ViewPagerUtil.initViewPager(mContext, chartViews, binding.flowChartViewPaper, binding.chartIndicator, chartIndex)

        //disable item animation so updated items don't blink
        binding.rv.setItemAnimator(null)

        // Each row binds one FWFlowDetailHistory. Tapping the left part of a row opens that flow's
        // detail dialog.
        binding.rv.linear().setup {
            addType<FWFlowDetailHistory>(com.zentelor.chancellor.R.layout.view_live_flow_item)

            onBind {
                val b = getBinding<ViewLiveFlowItemBinding>()
                val model = getModel<FWFlowDetailHistory>()

                b.textDomainIp.text = model.destName

                b.leftPart.setOnClickListener {
                    FlowDetailDialog(mContext, null, model, {}).showFromRight()
                }

                FlowUtil.markAsBlockedForTextView(b.textDomainIp, model.ltype == "audit")

                updateSubText(b, model)


                // The background depends on both the row's position and the total count, which is
                // why changes at either end trigger rebinds.
                this.itemView.setItemBackground(modelCount, this.modelPosition)

                // Only the first row gets 16dp top padding and only the last row gets 16dp bottom
                // padding; every other row gets 4dp.
                this.itemView.setPadding(
                    ScreenUtil.dp2Px(mContext, 4),
                    ScreenUtil.dp2Px(mContext, if (this.modelPosition == 0) 16 else 4),
                    ScreenUtil.dp2Px(mContext, 8),
                    ScreenUtil.dp2Px(mContext, if (this.modelPosition == modelCount - 1) 16 else 4)
                )

                // On ACTION_UP, the domain text's hit rect is grown by 8dp at the top, bottom and
                // right. A release inside that area counts as a click on the row. A release
                // outside it cycles the subtext mode for every row. All other actions are
                // consumed.
                b.flowTextContainer.setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        val rect = Rect()
                        b.textDomainIp.getHitRect(rect)
                        val extraTouchZone = ScreenUtil.dp2Px(this.context, 8f).toInt()
                        rect.top -= extraTouchZone
                        rect.bottom += extraTouchZone
                        rect.right += extraTouchZone
                        val intersect = rect.contains(event.x.toInt(), event.y.toInt())
                        if (!intersect) {
                            subtextMode++

                            if (subtextMode > LiveStatsFlowItemSubtextMode.values().size - 1) {
                                // Wraps back to the first mode after the last, so the modes cycle
                                // in enum order.
                                subtextMode = LiveStatsFlowItemSubtextMode.UploadDownload.ordinal
                            }

                            SP.getInstance().saveInt("live_stats_flow_item_subtext_mode", subtextMode)

                            // Rebinds every row with a payload so each one calls updateSubText
                            // with the new mode.
                            binding.rv.bindingAdapter.notifyItemRangeChanged(0, modelCount, 1)

                            return@setOnTouchListener false
                        } else {
                            v.performClick()
                        }
                    }

                    return@setOnTouchListener true
                }

                b.flag.setImageResource(model.getFlagResId(mContext))
            }
        }

        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Dragging or settling always clears the flag, even while the list is at the top.
                isAtTop = !recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE
            }
        })

        //set a new liveStatsUUID as the identifier for the upcoming fetch live stats event
        val prevLiveStatsUUID = liveStatsUUID
        // The previous UUID, which is empty on first creation, is posted along with the new one.
        liveStatsUUID = UUID.randomUUID().toString()
        EventBus.getDefault().post(FWFetchLiveStatsEvent(prevLiveStatsUUID, liveStatsUUID, fwBox, targetItem.item, true))
    }


}
