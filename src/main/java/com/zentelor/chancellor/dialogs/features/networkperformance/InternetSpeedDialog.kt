/*
 * Shows a bottom-sheet dialog for a box's internet speed tests, optionally scoped to one WAN:
 * recent results as a list and chart, the periodic-test switch and schedule, the server picker and
 * the bandwidth setting. onCreate builds the views, creates the list adapter and starts a fetch of
 * the last seven days of results, which replaces the adapter contents. Event-bus handlers, switch
 * callbacks and child dialogs feed changes back through updateAutoTestSettings,
 * updateSelectServerUI and updateBandwidth, which reread the box policy each time. The adapter and
 * downloadTextWidth are shared state: the width is recomputed before every list change so that
 * rows bind with it.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWSpeedTestApi
import com.zentelor.chancellor.common.FWInternetSpeedTestDoneEvent
import com.zentelor.chancellor.common.FWInternetSpeedTestSelectServerChangedEvent
import com.zentelor.chancellor.common.FWInternetSpeedTestSettingChangedEvent
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.FWInternetSpeedTestResult
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.policy.FWPolicyInternetSpeedTest
import com.zentelor.chancellor.databinding.DialogInternetSpeedBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.features.networkperformance.views.initView
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.extensions.filter7Days
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.SpeedTestRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat
import java.util.Calendar

/**
 * A null wan means no WAN is passed to the policy lookups and chart, and the per-WAN title and
 * hidden auto-test section never apply.
 */
class InternetSpeedDialog(context: Context, val wan: FWWanNetwork?) : AbstractBottomDialog2(context) {
    internal lateinit var binding: DialogInternetSpeedBinding

    /**
     * Current fetch coroutine; the refresh listener checks it to skip overlapping fetches, and
     * dismissing the dialog cancels it.
     */
    private var job: Job? = null
    /**
     * Pixel width given to each row through setDownloadWidth so download values line up; it must
     * be updated before the adapter changes, because cells read it while binding.
     */
    private var downloadTextWidth: Int = 0
    internal lateinit var adapter: ListItemsAdapter<FWInternetSpeedTestResult>

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater rather than the passed one, and also sets
        // it as the content view.
        binding = DialogInternetSpeedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWInternetSpeedTestDoneEvent(event: FWInternetSpeedTestDoneEvent) {
        // The width is measured over the current items plus the new result, because the new result
        // is added to the adapter only afterwards.
        val list = adapter.mItems.toMutableList()
        list.add(event.result)
        downloadTextWidth = getDownloadTextWidth(list)
        // Newest results go to the top of the list.
        adapter.addToFirst(event.result)
        binding.chart.initView(fwBox, wan, adapter.mItems)
        updateList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWInternetSpeedTestSettingChangedEvent(event: FWInternetSpeedTestSettingChangedEvent) {
        updateSelectServerUI()
        updateAutoTestSettings()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        // Only a change to the "app" policy key matters here; a null key list is treated as no
        // match.
        if (event.keys?.contains("app") == true) {
            binding.chart.initView(fwBox, wan, adapter.mItems)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWInternetSpeedTestSelectServerChangedEvent(event: FWInternetSpeedTestSelectServerChangedEvent) {
        updateSelectServerUI()
        updateAutoTestSettings()
    }

    private fun getDownloadTextWidth(items: List<FWInternetSpeedTestResult>): Int {
        val maxDownload = if (items.isEmpty()) {
            0.0
        } else {
            // With no items, or no download values, the max falls back to 0.0, which gives the "-"
            // placeholder below.
            items.maxOfOrNull { it.result.download } ?: 0.0
        }

        // The measured text is derived from the largest download: each "1" and "." becomes "0",
        // then "00" is appended. For example, 123.45 becomes "123.45", then "02304500". An empty
        // list measures "-00".
        return ScreenUtil.calcTextWidth(
            mContext,
            R.dimen.text_size_large,
            (if (maxDownload > 0) DecimalFormat("0.00").format(maxDownload)
                .replace("1", "0")
                .replace(".", "0") else "-") + "00"
        ).toInt()
    }

    internal fun updateAutoTestSettings() {
        val networkConfig = fwBox.networkConfig
        val networkInterface = networkConfig?.primaryWanInterface
        val routingType = networkConfig?.routing?.type

        // When a specific WAN is shown on a box with the MULTI_WAN_PERF feature and more than one
        // WAN, the auto-test section is hidden.
        binding.autoTestSection.visibility = if (wan != null && fwBox.hasFeature("MULTI_WAN_PERF") && networkConfig?.hasMultipleWans() == true) {
            View.GONE
        } else {
            View.VISIBLE
        }

        val internetSpeedTestConfig = fwBox.mPolicy.internetSpeedTest?.getConfig(wan, networkInterface, routingType)
        // A missing policy or config reads as periodic testing off.
        val isAuto = internetSpeedTestConfig?.state ?: false
        binding.periodicSpeedTest.setupSwitch(isAuto, { _, isChecked ->
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()
                // The policy object is created on demand, so the first toggle works on a box that
                // has no speed-test policy yet.
                if (fwBox.mPolicy.internetSpeedTest == null) {
                    fwBox.mPolicy.internetSpeedTest = FWPolicyInternetSpeedTest()
                }
                fwBox.mPolicy.internetSpeedTest?.setConfig(fwBox, wan) {
                    it.state = isChecked
                }

                // Only the analytics call and the policy commit run on the IO dispatcher; the
                // waiting indicator and all view updates stay on the main coroutine.
                val result = CoroutinesUtil.withContextIO {
                    AnalyticsHelper.recordEvent(InternetSpeedDialog::class.java, if (isChecked) "enable_internet_speed_test" else "disable_internet_speed_test")
                    FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "internet_speedtest")
                }
                DialogUtil.waitingForResponseDone()
                if (result.isValid) {
                    // On success, the feature is marked used, the settings-changed event is
                    // posted, and the chart and this section are rebuilt from the updated policy.
                    SP.getInstance().setAppFeature(fwBox.gid, AppFeature.INTERNET_SPEED_USED)
                    EventBus.getDefault().post(FWInternetSpeedTestSettingChangedEvent())
                    binding.chart.initView(fwBox, wan, adapter.mItems)
                    updateAutoTestSettings()
                } else {
                    DialogUtil.showErrorMessage(result)
                    // On failure, the switch is rolled back to its previous state, but the
                    // in-memory policy keeps the change made by setConfig.
                    binding.periodicSpeedTest.rollbackSwitch()
                }
            }
        })
        binding.periodicSpeedTest.adjustLayout()

        binding.selectSchedule.visibility = if (isAuto) View.VISIBLE else View.GONE
        // A missing hour defaults to 0, for example "Every Day at " plus the formatted hour 0.
        binding.selectSchedule.setValueText("Every Day at " + FormatUtil.formatHour(internetSpeedTestConfig?.hour ?:0))
        binding.selectSchedule.setClickListener {
            // Once the schedule dialog finishes, this method runs again to show the new hour.
            InternetSpeedTestScheduleDialog(mContext, internetSpeedTestConfig?.hour ?: 0, false) {
                updateAutoTestSettings()
            }.show()
        }
        // Only visible rows are passed in, so the row-list styling skips the schedule row when
        // auto-testing is off.
        ClickableRowItemListView.makeList(
            listOf<BaseClickableRowItemView>(binding.periodicSpeedTest, binding.selectSchedule).filter { it.visibility == View.VISIBLE }
        )

        // Next scheduled run: today at the configured hour, moved to tomorrow if that time has
        // already passed. For example, with hour 3 at 10:00 the run is tomorrow at 03:00 and the
        // window ends at 03:59.
        val calDate = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, internetSpeedTestConfig?.hour ?:0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        val now = Calendar.getInstance()
        if (calDate.time.before(now.time) || calDate.time == now.time) {
            calDate.add(Calendar.DAY_OF_MONTH, 1)
        }

        val startTime = FormatUtil.getTimeAMPM(calDate.time.time)
        // end of the one-hour test window, a minute before the next hour
        val endTime = FormatUtil.getTimeAMPM(calDate.time.time + 3_600_000 - 60_000)
        binding.tipsSchedule.text = LocalizationUtil.getStringMustache(
            R.string.network_perf_internet_speed_test_schedule_schedule_value_tips, "time1", startTime, "time2", endTime
        )
        binding.tipsSchedule.visibility = if (isAuto) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(InternetSpeedDialog::class.java)

        // The title uses the same per-WAN condition as the auto-test section; for example, a wan
        // with name2 "WAN2" gives "WAN2 Internet Speed".
        binding.navigator.setTitle(this, if (wan != null && fwBox.hasFeature("MULTI_WAN_PERF") && fwBox.networkConfig?.hasMultipleWans() == true) {
            wan.name2 +" Internet Speed"
        } else {
            "Internet Speed"
        }) {
            dismiss()
        }

        binding.runSpeedTest.setClickListener {
            InternetSpeedTestingDialog(mContext, wan).show()
        }

        // These two calls read only the policy before the adapter exists; the adapter is touched
        // only inside the switch callback, which runs later.
        updateSelectServerUI()

        updateAutoTestSettings()

        // The adapter must exist before any event handler or fetch result arrives, since they all
        // use the lateinit adapter.
        adapter = ListViewHelper.createAdapter(
            mContext,
            binding.resultHistory,
            { SpeedTestRowItemView(mContext, null) },
            { cell, position, items: List<FWInternetSpeedTestResult> ->
                (cell as SpeedTestRowItemView).apply {
                    startEndMargin = 0f
                    // Marks the final row so the row view can style the last entry differently.
                    isLastRowValue = position == items.size - 1
                    val item = items[position]
                    setDownloadWidth(downloadTextWidth)
                    setShowMore(true)
                    setValueTextColor(ContextCompat.getColor(this@InternetSpeedDialog.mContext, R.color.text_description))
                    setKeyText(item.result.upload, item.result.download)
                    setValueText(FormatUtil.formatDateTimeWithLocale(item.timestamp, 3, true))
                    setClickListener {
                        InternetSpeedTestDetailDialog(this@InternetSpeedDialog.mContext, wan, "", item, true).showFromRight()
                    }
                }
            }
        )
        adapter.topMargin = 0
        adapter.bottomMargin = 0
        updateList()

        // The chart first shows the results the box already holds, filtered to seven days, until
        // fetchList replaces them.
        val results = fwBox.internetSpeedTestResults.filter7Days(fwBox, wan, fwBox.networkConfig?.primaryWanInterface)
        binding.chart.initView(fwBox, wan, results)
        setOnDismiss {
            job?.cancel()
        }

        binding.swipeRefresh.initConfig(mContext, null)
        binding.swipeRefresh.setOnRefreshListener {
            // A pull during an active fetch is ignored rather than starting a second request.
            if (job?.isActive == true) {
                return@setOnRefreshListener
            }
            fetchList()
        }
        binding.swipeRefresh.autoRefresh()

        // The two bandwidth rows open the same dialog; updateBandwidth decides which row is
        // visible.
        binding.setupBandwidth.setClickListener {
            InternetBandwidthDialog(mContext, wan) {
                updateBandwidth()
            }.show()
        }
        binding.setupBandwidth.adjustLayout()
        binding.setupBandwidth2.setClickListener {
            InternetBandwidthDialog(mContext, wan) {
                updateBandwidth()
            }.show()
        }
        updateBandwidth()

        fetchList()

        // When the window size changes, for example on rotation or a resize, the adapter is forced
        // to redraw so rows lay out again; a change of position alone does not trigger it.
        window?.decorView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                val newRect = Rect(left, top, right, bottom)
                val oldRect = Rect(oldLeft, oldTop, oldRight, oldBottom)
                if (newRect.width() != oldRect.width() || newRect.height() != oldRect.height()) {
                    adapter.forceUpdate()
                }
            }
        })
    }

    internal fun updateBandwidth() {
        val item = fwBox.mPolicy.app?.bandwidth?.getConfig(wan, fwBox.networkConfig?.primaryWanInterface)
        // Bandwidth counts as not set when there is no config or when neither direction is
        // positive, which shows the setup row instead of the value row.
        if (item == null || (item.download <= 0 && item.upload <= 0)) {
            binding.setupBandwidth2.visibility = View.GONE
            binding.setupBandwidth.visibility = View.VISIBLE
        } else {
            binding.setupBandwidth2.visibility = View.VISIBLE
            binding.setupBandwidth.visibility = View.GONE
            // An unset direction shows "-". For example, download 100 and upload 0 give
            // "100/-Mbps".
            binding.setupBandwidth2.setValueText((if (item.download > 0) item.download.toString() else "-") + "/" + (if (item.upload > 0) item.upload.toString() else "-") + "Mbps")
        }

    }

    private fun fetchList() {
        // A cutoff in epoch seconds for seven days ago, since milliseconds are divided by 1000.
        val time7Days = System.currentTimeMillis() / 1000 - 3600L * 24 * 7

        job = CoroutinesUtil.coroutineMain {
            val result = CoroutinesUtil.withContextIO {
                FWSpeedTestApi.internetSpeedTestResults(fwBox.group, time7Days)
            }
            if (result.isValid) {
                val results = mutableListOf<FWInternetSpeedTestResult>()
                // A valid response without a "results" array leaves the list and chart unchanged.
                val array = result.dataJSON?.optJSONArray("results")
                if (array != null) {
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        val done = FWInternetSpeedTestResult().also {
                            it.fromJSON(obj)
                        }
                        results.add(done)
                    }
                    // The fetched results go through the same seven-day, WAN and interface filter
                    // as the initial chart data, and the width is set before replaceAll so that
                    // the new cells bind with it.
                    results.filter7Days(fwBox, wan, fwBox.networkConfig?.primaryWanInterface).let {
                        downloadTextWidth = getDownloadTextWidth(it)
                        adapter.replaceAll(it)

                        updateList()
                        binding.chart.initView(fwBox, wan, adapter.mItems)
                    }
                }
            }

            // The refresh indicator is always finished, and is marked failed when the request was
            // invalid.
            binding.swipeRefresh.finishRefresh(result.isValid)
        }
    }

    private fun updateList() {
        // The separator line is hidden while the list has no results.
        binding.line.visibility = if (adapter.mItems.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun updateSelectServerUI() {
        val networkConfig = fwBox.networkConfig
        val networkInterface = networkConfig?.primaryWanInterface
        val routingType = networkConfig?.routing?.type
        val internetSpeedTestConfig = fwBox.mPolicy.internetSpeedTest?.getConfig(wan, networkInterface, routingType)
        val internetSpeedTestAppConfig = fwBox.mPolicy.app?.internetSpeedTest?.getConfig(wan, networkInterface)
        val hasUse = internetSpeedTestAppConfig?.use?.isNotEmpty() == true
        val hasBan = internetSpeedTestConfig?.ban?.isNotEmpty() == true
        // The picker is shown when the app config lists usable servers or the policy has a
        // non-empty ban list.
        if (hasUse || hasBan) {
            binding.selectServer.visibility = View.VISIBLE

            binding.selectServer.setClickListener {
                ServerSelectDialog(mContext, wan).show()
            }
            // The selected server is the one whose id matches the policy's serverId; with no
            // match, or a null id, "Automatic" is shown.
            val server = internetSpeedTestAppConfig?.servers?.firstOrNull { it.id == internetSpeedTestConfig?.serverId }
            if (server != null) {
                binding.selectServer.setValueText(server.sponsor)
            } else {
                // "Automatic"
                binding.selectServer.setValueText(LocalizationUtil.getString(R.string.automatic))
            }
        } else {
            binding.selectServer.visibility = View.GONE
        }
    }
}
