/*
 * Shows the external open-port scan section for one box: a scan row that starts a scan after a
 * confirmation, a status row, up to three result rows and a show-all row. Results come from the
 * per-box cache in ExternalScan. updateByCache copies the cache's start time, items and state into
 * this view's fields, and showExternalScanResult then sets each row's visibility and text from
 * those fields. initView sets up the list adapter before the first render, and updateView re-reads
 * the cache when a result arrives. The confirm dialog, the show-all dialog and each item row
 * re-render through showExternalScanResult.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchOpenPortScanResultEvent
import com.zentelor.chancellor.data.ExternalScan
import com.zentelor.chancellor.data.OpenPortScanState
import com.zentelor.chancellor.databinding.ItemOpenPortBinding
import com.zentelor.chancellor.databinding.ViewOpenPortsBinding
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.features.scan.ExternalOpenPortsDialog
import com.zentelor.chancellor.dialogs.features.scan.ScanDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.pinyin.Pinyin
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.ExternalScanItem
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.VMExternalScanItem
import org.greenrobot.eventbus.EventBus

class OpenPortsView(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    val binding = ViewOpenPortsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * A String scan state compared against OpenPortScanState values; an empty string means no
     * cache and no running scan, which hides the status, list and tips rows.
     */
    var state = OpenPortScanState.IDLE.value
    var externalScanItems: List<ExternalScanItem> = emptyList()
    /**
     * Start time of the cached scan, or 0 when there is none; tips are only shown while it is
     * above 0.
     */
    private var ms = 0L

    fun initView(context: Context, box: FWBox) {
        // The adapter is set up first so the models set during the render below have a view type
        // to bind to.
        initRv(context)
        updateByCache(context, box)

        // A scan still running from the cache gets a fetch event for this box on the default
        // EventBus, so its result can be requested again.
        if (state == OpenPortScanState.SCANNING.value) {
            EventBus.getDefault().post(FWFetchOpenPortScanResultEvent(box))
        }
    }

    fun updateView(context: Context, box: FWBox, result: FWResult, justResult: Boolean) {

        updateByCache(context, box)
        // The failure dialog is only shown when justResult is false and the result is invalid; its
        // confirm action does nothing beyond closing.
        if (!justResult && !result.isValid) {
            ConfirmDialogSingle(context, "Scan Failed",
                "Failed to scan ${box.boxName}. Please check your connection and try again.",
                LocalizationUtil.getString(R.string.confirm)) {
            }.show()
        }
    }

    private fun updateByCache(context: Context, box: FWBox) {
        val cache = ExternalScan.getCache(box)
        if (cache != null) {
            ms = cache.startTms
            externalScanItems = cache.items
            state = cache.state
            showExternalScanResult(context, box)
        } else {
            ms = 0
            // With no cache, a scan already running for this box's gid still shows as in progress;
            // otherwise the state becomes empty.
            state = if (ExternalScan.isScanning(box.gid)) OpenPortScanState.SCANNING.value else ""
            externalScanItems = emptyList()
            showExternalScanResult(context, box)
        }
    }


    private fun showExternalScanResult(context: Context, box: FWBox) {

        // Every call starts by resetting these shared rows, because this method re-renders the
        // whole section each time state changes.
        binding.searching.showTopLine(true)
        binding.searching.setLastRowValue(false)
        binding.searching.hideBottomLine()
        binding.scan.visible()

        binding.scan.setKeyText(LocalizationUtil.getString(R.string.scan_external_open_ports_start_title))
        binding.line.visible()

        // The listener is assigned again on each render; only confirming the dialog starts a scan.
        binding.scan.setClickListener {
            ConfirmDialogVertical(
                context,
                LocalizationUtil.getString(R.string.scan_external_open_ports_double_confirm_title),
                LocalizationUtil.getString(R.string.scan_external_open_ports_double_confirm_message),
                "Scan",
                "Cancel"
            ) {

                // State and list are cleared before ExternalScan.scan so that the immediate
                // re-render below shows the in-progress layout with no stale rows.
                state = OpenPortScanState.SCANNING.value
                externalScanItems = emptyList()
                binding.rv.setModels(emptyList())
                binding.showAll.visible(false)
                binding.tips.visible(false)
                AnalyticsHelper.recordEvent(ScanDialog::class.java, "start_external_scan")
                ExternalScan.scan(box)
                showExternalScanResult(context, box)
            }
                .show()
        }


        if (state == OpenPortScanState.SCANNING.value) {
            binding.searching.setKeyText("Scan in progress...")
            binding.searching.visible()

            binding.tips.visible(false)
            binding.scan.visible(false)
            binding.line.visible(false)
            // With no partial results yet, the status row is the last visible row, so it is
            // restyled as the bottom row.
            if (externalScanItems.isEmpty()) {
                binding.searching.setLastRowValue(true)
                binding.searching.adjustLayout()
            }

        } else if (state == OpenPortScanState.IDLE.value) {
            binding.searching.visible(false)

            if (externalScanItems.isEmpty()) {

                binding.searching.setKeyText("No ports found")
                binding.searching.visible()
                binding.rv.visible(false)
                binding.showAll.visible(false)

                // Tips are hidden when ms is 0, but their text is still set.
                binding.tips.visible(ms > 0)
                binding.tips.text = "Last scanned: ${FormatUtil.formatDateTimeLongWithMs(ms)}"
            }
        } else {
            binding.searching.visible(false)
            binding.rv.visible(false)
            binding.showAll.visible(false)
            binding.tips.visible(false)

        }


        // This block runs after the state branches and overrides them, so a scan in progress can
        // list the items found so far beneath the status row.
        if (state.isNotEmpty() && externalScanItems.isNotEmpty()) {
            binding.rv.visible()
            // Tips stay hidden during a scan even when items exist. For example, with 1 item and
            // ms > 0 after a scan, the text reads "1 open port found. Last scanned: …".
            binding.tips.visible(ms > 0 && state != OpenPortScanState.SCANNING.value)

            val open = if (externalScanItems.size == 1) "1 open port found." else "${externalScanItems.size} open ports found."
            binding.tips.text = "${open} Last scanned: ${FormatUtil.formatDateTimeLongWithMs(ms)}"


            // the IP is shown only when several items share the same group key
            val groupedByHosts = externalScanItems.groupBy { it.groupKey }
            // Sorted by the lowercased pinyin of each item's name, then by portId. For example, if
            // items A and B share a groupKey and C does not, A and B get showIP true and C gets
            // false.
            val sortedAllList = externalScanItems
                .map { VMExternalScanItem.getModel(box, it).apply { showIP = groupedByHosts[it.groupKey]?.size ?: 0  > 1 }}
                .sortedWith(
                compareBy(
                    { Pinyin.toPinyin(it.getName(box).orEmpty()).lowercase() },
                    { it.item.portId }
                )
            )

            // Only the first three sorted items go in the inline list; the dialog receives the
            // full sorted list and re-renders the section when it closes.
            binding.rv.setModels(sortedAllList.take(3))
            binding.showAll.visible(externalScanItems.size > 3)
            binding.showAll.showTopLine(true)
            binding.showAll.setValueText(externalScanItems.size.toString())
            binding.showAll.hideBottomLine()
            binding.showAll.setShowMore(true)

            binding.showAll.setClickListener {
                ExternalOpenPortsDialog(
                    context, sortedAllList
                ){ showExternalScanResult(context, box) }
                    .show()
            }
        }
    }



    private fun initRv(context: Context) {
        binding.rv.linear().setup {
            addType<VMExternalScanItem> { R.layout.item_open_port }
            onBind {
                val model = getModel<VMExternalScanItem>()
                val binding = ItemOpenPortBinding.bind(itemView)
                // The box comes from FWBoxManager's current box, not from the box passed to
                // initView, and !! throws if none is set while rows bind.
                val box = FWBoxManager.instance.currentBox!!
                binding.initView(context, box, model) {
                    showExternalScanResult(context, box)
                }
                when {
                    // Separators: a single row gets only a top line, the first of many gets both
                    // lines, the last gets neither, and middle rows get only a bottom line.
                    modelCount == 1 -> {
                        binding.topLine.visible(true)
                        binding.bottomLine.visible(false)
                    }

                    modelPosition == 0 -> {
                        binding.topLine.visible(true)
                        binding.bottomLine.visible(true)
                    }

                    modelPosition == modelCount - 1 -> {
                        binding.topLine.visible(false)
                        binding.bottomLine.visible(false)
                    }

                    else -> {
                        binding.topLine.visible(false)
                        binding.bottomLine.visible(true)
                    }
                }

                // The last row uses the bottom-half background only when the scan row is hidden,
                // as during a scan, because the list then ends the section.
                if (modelPosition == modelCount - 1 && this@OpenPortsView.binding.scan.visibility != View.VISIBLE) {
                    itemView.setBackgroundResource(R.drawable.background_selector_row_bottom_half)
                } else {
                    itemView.setBackgroundResource(R.drawable.background_selector_row_middle)
                }
            }
        }
    }
}

// Shows the view, or with false removes it from the layout.
private fun View.visible(show: Boolean = true) {
    visibility = if (show) View.VISIBLE else View.GONE
}
