/*
 * Shows a Wi-Fi box's weak-password scan as a card with a start/stop button, a status row, up to
 * three result rows and a "show all" row. State comes from two shared maps in PasswordScan, keyed
 * by the box gid, or else from the box's cached weakPasswordScanResult. Starting, stopping and
 * fetching are requested by posting EventBus events, and the view redraws itself right away with
 * an optimistic state. The host calls initView once, then updateView whenever a new result
 * arrives.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchScanPasswordResultEvent
import com.zentelor.chancellor.common.FWScanPasswordEvent
import com.zentelor.chancellor.common.FWStopScanPasswordEvent
import com.zentelor.chancellor.data.PasswordScan
import com.zentelor.chancellor.data.PasswordScanState
import com.zentelor.chancellor.data.WeakPasswordScanItem
import com.zentelor.chancellor.databinding.ItemPasswordScanBinding
import com.zentelor.chancellor.databinding.ViewPasswordScanBinding
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.features.scan.PasswordScanItemsDialog
import com.zentelor.chancellor.dialogs.features.scan.ScanDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.pinyin.Pinyin
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import org.greenrobot.eventbus.EventBus

/**
 * Holds the current scan state, the last scan time, host counts and found items, all rebuilt by
 * updateByCache and read by showExternalScanResult.
 */
class PasswordScanView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val binding: ViewPasswordScanBinding
    /**
     * Holds a PasswordScanState value, not the enum itself, so it is compared against each
     * constant's value.
     */
    private var state = PasswordScanState.COMPLETE.value
    /**
     * Last completed scan time in milliseconds; 0 means no scan is recorded, and every "Last
     * scanned" line is hidden in that case.
     */
    private var ms: Long = 0
    private var pendingHosts = 0
    private var results = 0
    /**
     * Unsorted items from the last result; the list rows and the "show all" dialog use a sorted
     * copy.
     */
    private var scanItems = listOf<WeakPasswordScanItem>()

    init {
        binding = ViewPasswordScanBinding.inflate(LayoutInflater.from(context), this, true)

    }

    /**
     * The adapter is set up first because updateByCache ends in a redraw that may call setModels
     * on the list.
     */
    fun initView(context: Context, box: FWBox) {
        binding.beta.visibility =
            if (OnlineConfigManager.instance.getBeta().contains("WeakPasswordScan")) VISIBLE else GONE
        initRv(context)
        updateByCache(context, box)

        // Only an unfinished scan (scanning or queued) triggers a fetch for fresh progress;
        // finished or stopped scans rely on the cached result.
        if (setOf(PasswordScanState.SCANNING.value, PasswordScanState.QUEUED.value)
                .contains(state)
        ) {
            EventBus.getDefault().post(FWFetchScanPasswordResultEvent(box))
        }
    }

    /**
     * A failure dialog appears only for an invalid result when justResult is false; for example,
     * justResult = true with an invalid result just redraws from cache.
     */
    fun updateView(context: Context, box: FWBox, result: FWResult, justResult: Boolean) {
        updateByCache(context, box)
        if (!justResult && !result.isValid) {
            ConfirmDialogSingle(
                context,
                "Scan Failed",
                "Failed to scan " + box.boxName + ". Please check your connection and try again.",
                LocalizationUtil.getString(R.string.confirm),
                {}).show()
        }
    }

    /**
     * The start-pending map wins over the stopping map, which wins over the cached result, so a
     * local start or stop click stays visible until the gid is removed from the map.
     */
    private fun updateByCache(context: Context, box: FWBox) {
        // A pending start wipes the counts and items, so no stale results show beside "preparing".
        if (PasswordScan.startScanningSet.containsKey(box.gid)) {
            ms = 0
            pendingHosts = 0
            results = 0
            scanItems = emptyList()
            state = PasswordScanState.START_SCANNING.value
            showExternalScanResult(context, box)
        } else if (PasswordScan.stoppingSet.containsKey(box.gid)) {
            state = PasswordScanState.STOPPING.value
            showExternalScanResult(context, box)
        } else {
            val lastResult = box.weakPasswordScanResult

            if (lastResult != null) {
                // timestamp is in seconds
                ms = lastResult.lastCompletedScanTs * 1000
                val task = lastResult.task
                // A result without a task counts as complete, with zero pending hosts and zero
                // results.
                state = task?.state ?: PasswordScanState.COMPLETE.value
                pendingHosts = task?.pendingHosts?.size ?: 0
                results = task?.results?.size ?: 0
                scanItems = lastResult.getItems(box)
                showExternalScanResult(context, box)
            } else {
                ms = 0
                state = PasswordScanState.COMPLETE.value
                pendingHosts = 0
                results = 0
                scanItems = emptyList()
                showExternalScanResult(context, box)
            }
        }
    }

    /**
     * Each call first resets the button to a blue, enabled "start" button with the start-confirm
     * listener; the state branches below then change only what differs.
     */
    private fun showExternalScanResult(context: Context, box: FWBox) {
        binding.searching.showTopLine(true)
        binding.searching.setLastRowValue(false)
        binding.searching.hideBottomLine()

        binding.scan.setButtonTextBlue()
        binding.scan.enableView(true)
        binding.scan.setKeyText(LocalizationUtil.getString(R.string.scan_system_vulnerability_start_title))

        binding.scan.setClickListener {
            ConfirmDialogVertical(
                context,
                LocalizationUtil.getString(R.string.scan_system_vulnerability_double_confirm_title),
                LocalizationUtil.getString(R.string.scan_system_vulnerability_double_confirm_message),
                LocalizationUtil.getString(R.string.main_scan_title),
                LocalizationUtil.getString(R.string.cancel),
                {
                    // Before marking the gid, the confirm action clears the old items and counts
                    // and hides the list extras, so the redraw below shows an empty card.
                    scanItems = emptyList()
                    pendingHosts = 0
                    results = 0
                    binding.rv.setModels(scanItems)
                    binding.showAll.visibility = GONE
                    binding.tips.visibility = GONE
                    AnalyticsHelper.recordEvent(
                        ScanDialog::class.java,
                        "run_system_vulnerability_scan"
                    )
                    // While this gid stays in startScanningSet, every updateByCache call reports
                    // START_SCANNING.
                    PasswordScan.startScanningSet[box.gid] = Unit
                    EventBus.getDefault().post(FWScanPasswordEvent(box))
                    state = PasswordScanState.START_SCANNING.value
                    showExternalScanResult(context, box)
                }).show()
        }

        // The button reads "stop" but is disabled, since no scan exists yet to stop.
        if (state == PasswordScanState.START_SCANNING.value) {
            binding.searching.setKeyText(LocalizationUtil.getString(R.string.scan_system_vulnerability_prepare_scan_title))
            binding.scan.setButtonTextRed()
            binding.scan.setKeyText(LocalizationUtil.getString(R.string.scan_system_vulnerability_stop_title))
            binding.scan.enableView(false)
            binding.searching.visibility = VISIBLE
            binding.tips.visibility = GONE
        } else if (state == PasswordScanState.SCANNING.value || state == PasswordScanState.QUEUED.value) {
            // Total devices is the finished plus the pending hosts; for example, results = 2 and
            // pendingHosts = 3 show "2/5 devices scanned...".
            val devices = results + pendingHosts
            binding.searching.setKeyText("$results/$devices devices scanned...")
            binding.scan.setKeyText(LocalizationUtil.getString(R.string.scan_system_vulnerability_stop_title))
            binding.scan.setButtonTextRed()
            // This replaces the start-confirm listener set above, so a click during a scan stops
            // it without asking.
            binding.scan.setClickListener {
                AnalyticsHelper.recordEvent(
                    ScanDialog::class.java,
                    "stop_system_vulnerability_scan"
                )
                // Marking the gid makes later cache-based redraws show STOPPING as well.
                PasswordScan.stoppingSet[box.gid] = Unit
                EventBus.getDefault().post(FWStopScanPasswordEvent(box))
                state = PasswordScanState.STOPPING.value
                showExternalScanResult(context, box)
            }
            binding.searching.visibility = VISIBLE
            binding.tips.visibility = GONE
        } else if (state == PasswordScanState.STOPPING.value) {
            binding.searching.setKeyText(LocalizationUtil.getString(R.string.scan_system_vulnerability_prepare_cancel_title))
            binding.scan.enableView(false)
            binding.searching.visibility = VISIBLE
            binding.tips.visibility = GONE
        } else if (state == PasswordScanState.STOPPED.value || state == PasswordScanState.COMPLETE.value) {
            binding.searching.visibility = GONE
            if (scanItems.isEmpty()) {
                binding.searching.setKeyText("No vulnerabilities found")
                binding.searching.visibility = if (ms > 0) VISIBLE else GONE
                binding.rv.visibility = GONE
                binding.showAll.visibility = GONE
                binding.tips.visibility = if (ms > 0) VISIBLE else GONE
                binding.tips.text = "Last scanned: " + FormatUtil.formatDateTimeLongWithMs(ms)
            }
        } else {
            binding.searching.visibility = GONE
            binding.rv.visibility = GONE
            binding.showAll.visibility = GONE
            binding.tips.visibility = GONE
        }

        // This runs after the state branch for every state, so found items stay visible even
        // during a scan or stop.
        if (scanItems.isNotEmpty()) {
            binding.rv.visibility = VISIBLE
            binding.tips.visibility = if (ms > 0) VISIBLE else GONE
            binding.tips.text = ((if (scanItems.size == 1) "1 vulnerability found." else "${scanItems.size} vulnerabilities found.") + " Last scanned: " + FormatUtil.formatDateTimeLongWithMs(
                ms
            ))
            // Items are ordered by the lowercased pinyin of the device name, then by port; two
            // items on one device with ports 22 and 21 list 21 first.
            val items = scanItems.sortedWith(
                compareBy(
                    { Pinyin.toPinyin(it.device.name2).lowercase() },
                    { it.item.port })
            )
            // Only the first three sorted items are shown inline; with 5 items, 3 rows appear and
            // "show all" is visible with the value "5".
            binding.rv.setModels(items.take(3))
            binding.showAll.visibility = if (scanItems.size > 3) VISIBLE else GONE
            binding.showAll.showTopLine(true)
            binding.showAll.setValueText("${scanItems.size}")
            binding.showAll.hideBottomLine()
            binding.showAll.setShowMore(true)
            binding.showAll.setClickListener {
                // The dialog gets the full sorted list, and closing it redraws the card through
                // its callback.
                PasswordScanItemsDialog(context, items) {
                    showExternalScanResult(context, box)
                }.show()
            }
        }
    }

    /**
     * Sets up a linear list of WeakPasswordScanItem rows whose divider lines and background depend
     * on each row's position.
     */
    private fun initRv(context: Context) {
        binding.rv.linear().setup {
            addType<WeakPasswordScanItem> {
                R.layout.item_password_scan
            }
            onBind {
                val model = getModel<WeakPasswordScanItem>()
                val binding = ItemPasswordScanBinding.bind(itemView)
                // Each row gets the full scanItems list as well as its own model, not just the
                // three shown rows.
                binding.initView(context, model, scanItems)
                // With one row, only the top line shows; with three rows, row 0 shows both lines,
                // row 1 only the bottom and row 2 neither.
                if (modelCount == 1) {
                    binding.topLine.visibility = VISIBLE
                    binding.bottomLine.visibility = GONE
                } else if (modelPosition == 0) {
                    binding.topLine.visibility = VISIBLE
                    binding.bottomLine.visibility = VISIBLE
                } else if (modelPosition == modelCount - 1) {
                    binding.topLine.visibility = GONE
                    binding.bottomLine.visibility = GONE
                } else {
                    binding.topLine.visibility = GONE
                    binding.bottomLine.visibility = VISIBLE
                }

                // the last row gets rounded bottom corners only when no scan button follows it
                if (modelPosition == modelCount - 1 && this@PasswordScanView.binding.scan.visibility != VISIBLE) {
                    itemView.setBackgroundResource(R.drawable.background_selector_row_bottom_half)
                } else {
                    itemView.setBackgroundResource(R.drawable.background_selector_row_middle)
                }

            }
        }
    }
}
