/*
 * Dialog that runs a repeating network test against fwBox.serverIP. The test is either download or
 * upload through an iperf3 session opened by a start request, or ping latency through Ping.
 * onCreate wires the type picker, the pause button and the dismiss handler, and
 * onWindowFocusChanged starts or pauses the test depending on focus and on fwBox.isInLan(). run()
 * first tears down any earlier ping, iperf and chart jobs, then starts a chart ticker and the
 * chosen sampler; pause() does the same teardown with no restart. Samples flow into currentValue
 * and the cached lists; the ticker plots currentValue every 800 ms, and dismissing the dialog
 * turns the cached lists into a feedback event.
 */
package com.zentelor.chancellor.dialogs.features

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.RequestWiFiLocationPermissionEvent
import com.zentelor.chancellor.common.RequestWiFiLocationPermissionResultEvent
import com.zentelor.chancellor.common.SendFeedbackEvent
import com.zentelor.chancellor.common.StopIperf3Event
import com.zentelor.chancellor.core.ping.Ping
import com.zentelor.chancellor.core.ping.PingResult
import com.zentelor.chancellor.core.ping.PingStats
import com.zentelor.chancellor.data.FeedbackData
import com.zentelor.chancellor.databinding.DialogWifiTestBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.extensions.isLocationEnabled
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.helpers.iperf.IPerf
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWFeature
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.ListOptionsView
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartAnimationType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartLineDashStyleType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartStackingType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolStyleType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALabel
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAPlotLinesElement
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.github.aachartmodel.aainfographics.aatools.AAGradientColor
import com.github.aachartmodel.aainfographics.aatools.AALinearGradientDirection
import com.orhanobut.logger.Logger
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The dialog owns every test job it starts, and run, pause and dismiss all stop them. UI fields
 * and sample lists are changed inside coroutineMain blocks, so listener threads never touch views
 * directly.
 */
class WiFiTestDialog(context: Context): AbstractBottomDialog2(context) {


    /**
     * Chart ticker coroutine created by startJob. Both run and pause cancel it.
     */
    private var job : Job? = null
    /**
     * Handle returned by Ping.doPing; cancelling it stops the endless ping loop started in
     * startPing.
     */
    private var pingJob: Ping? = null
    private var pingProcess: Process? = null
    /**
     * Public so the iperf run can store its timeout watch here, as the comment in startIperf3
     * says. run and pause cancel it like the other jobs.
     */
    var iperfJob: Job? = null

    lateinit var binding: DialogWifiTestBinding

    /**
     * Once true, onWindowFocusChanged returns at once, so regaining focus never retries. It is set
     * when the box is out of LAN or the iperf3 start request fails, and nothing in this class
     * resets it.
     */
    var testFailed = false
    /**
     * Flipped by the mock button, which is visible only in developer mode; the toggle also
     * switches the button label between Mock and Mocking.
     */
    var isMocking = false
    var testType = TestType.DOWNLOAD
    /**
     * Starts true so the first run on focus samples immediately. The ticker loop and the ping
     * listener both stop working when it is false, and dismiss sets it false.
     */
    var isRunning = true
    var isUnreachable = false
    /**
     * Count of unreachable ping replies, used as the packet-loss numerator in sendFeedback.
     * resetUI sets it back to zero.
     */
    var unreachableTimes = 0
    /**
     * Samples that sendFeedback turns into max, min and avg. Ping mode adds each reachable latency
     * in ms, and resetUI clears the list whenever the type changes.
     */
    var cachedValues = mutableListOf<Double>()
    var cachedJitterValues = mutableListOf<Double>()
    var getFirstValue = false
    /**
     * Latest sample, read by the ticker every 800 ms. An unreachable ping sets it to 0 so the
     * chart drops to zero.
     */
    var currentValue = 0.0
    /**
     * Number of visible chart steps. Each series is prefilled with maxCount + 1 zeros (31 by
     * default), and plotLinesWithValue keeps lines within maxCount * 2 (60) points of the newest
     * one.
     */
    var maxCount = 30
    var iperfCheckTick = 6
    var animationDuration = 800
    private var optionViews = emptyList<BaseClickableRowItemView>()

    var ssid: String = ""
    var bssid: String = ""
    /**
     * Read for the Wi-Fi on/off state and connectionInfo in the SSID helpers.
     */
    val wifiManager = mContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * Accumulated "Roaming" plot lines. plotLinesWithValue prunes it and resetUI clears it.
     */
    private val aaPlotLinesArray = mutableListOf<AAPlotLinesElement>()
    /**
     * X position of the newest point. It starts at maxCount because the prefilled zeros sit at
     * indexes 0..30, so the first tick moves it to 31.
     */
    var xIndex = maxCount

    /**
     * Inflates with the dialog's own layoutInflater rather than the passed one, and sets the
     * content view before returning the same root.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogWifiTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * On regaining focus, for example after returning from system settings, the test restarts if
     * the enabled section is showing. Otherwise the section is built, which covers a box that
     * became reachable after onCreate. Losing focus only pauses.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        Logger.e("onWindowFocusChanged: $hasFocus")
        if (testFailed) return
        if(hasFocus) {
            CoroutinesUtil.coroutineMain {
                // The LAN check runs again on every focus return, not just once in onCreate.
                if (fwBox.isInLan()) {
                    if (binding.enabledSection.visibility == View.VISIBLE) {
                        run()
                    } else {
                        initTestView()
                    }
                } else {
                    testFailed = true
                    // The error dialog and reset appear only if a test view was showing; the
                    // disabled section stays as it is.
                    if (binding.enabledSection.visibility == View.VISIBLE) {
                        ConfirmDialogSingle(
                            mContext,
                            LocalizationUtil.getString(R.string.lan_speed_test_error),
                            "Failed to connect to the Zentelor box, please quit the test and try again later.",
                            confirmCallback = { dismiss() },
                        )
                            .show()
                        pause()
                        resetUI()
                    }
                }
            }
        } else {
            // isRunning is left unchanged, so the button still reads Pause and the next focus gain
            // calls run again.
            pause()
        }
    }

    /**
     * Receives the answer to the RequestWiFiLocationPermissionEvent posted from the SSID tip. Only
     * a grant refreshes the SSID values and their section.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestWiFiLocationPermissionResultEvent(event: RequestWiFiLocationPermissionResultEvent) {
        if (event.isGranted) {
            updateSSIDValues()
            updateSSIDSection()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(WiFiTestDialog::class.java)
        // Keeps the screen on while the test dialog is open so sampling is not cut off.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding.navigator.setTitle(this, "") { dismiss() }

        // isRunning goes false first so late ping callbacks are dropped. Feedback is then built
        // from whatever was cached, because pause does not clear the lists. Finally
        // StopIperf3Event is posted with fwBox.group.
        setOnDismiss {
            isRunning = false
            sendFeedback(testType)
            pause()
            EventBus.getDefault().post(StopIperf3Event(fwBox.group))
        }

        // Computed once here; onWindowFocusChanged checks it again later.
        val enable = fwBox.isInLan()
        binding.headBlock.setTitle(FWFeature.getWiFiTestTitle(fwBox, enable))
        binding.headBlock.setDescription(FWFeature.getWiFiTestDescription(fwBox, enable))

        // The saved type is keyed by "selected_wifi_test_type" plus fwBox.gid. A null read becomes
        // "", and any value matching no TestType falls back to DOWNLOAD.
        val type = SP.getInstance().getString("selected_wifi_test_type" + fwBox.gid,
            TestType.DOWNLOAD.value) ?: ""
        if (type.isNotEmpty()) {
            testType = TestType.values().firstOrNull { it.value == type } ?: TestType.DOWNLOAD
        }
        // The label order must match TestType.values(). The picker index is used directly as
        // values()[index], and the initial selection comes from indexOf(testType).
        val types = arrayListOf("Download", "Upload", "Ping Latency")
        val optionsView = ListOptionsView<Any>(mContext, null)
        optionViews = optionsView.setupView(
            types,
            { index, _ ->
                CoroutinesUtil.coroutineIO {
                    // resetUI runs after this write, so the visible panel and the chart series
                    // count follow the new type.
                    testType = TestType.values()[index]
                    CoroutinesUtil.coroutineMain {
                        resetUI()
                        run()
                    }
                }
            },
            TestType.values().indexOf(testType)
        )
        binding.optionsContainer.addView(optionsView)

        // updatePauseStatus runs before run or pause so the label and paused badge flip right
        // away.
        binding.button.setClickListener {
            CoroutinesUtil.coroutineMain {
                isRunning = !isRunning
                updatePauseStatus()
                if (isRunning) run() else pause()
            }
        }

        // The chart is drawn once with the series layout for the saved type; resetUI refreshes it
        // on every type change.
        binding.chart.aa_drawChartWithChartOptions(createAAChartOptions())
        LocalConfigManager.getInstance().setLocaleInApp(mContext)

        if (enable) {
            initTestView()
        } else {
            binding.enabledSection.visibility = View.GONE
            binding.disabledSection.visibility = View.VISIBLE
        }

        binding.mockButton.visibility = if (LocalConfigManager.getInstance().isDeveloperModeEnabled) View.VISIBLE else View.GONE
        binding.mockButton.setClickListener {
            isMocking = !isMocking
            if (isMocking) {
                binding.mockButton.setKeyText("Mocking")
            } else {
                binding.mockButton.setKeyText("Mock")
            }
        }
    }

    /**
     * Controls stay disabled until a first value arrives; in ping mode the first onResult turns
     * them back on.
     */
    private fun initTestView() {
        binding.enabledSection.visibility = View.VISIBLE
        binding.disabledSection.visibility = View.GONE

        binding.serverIp.text = fwBox.serverIP

        updateSSIDValues()
        updateSSIDSection()

        resetUI()
        enable(false)
    }

    /**
     * True only when Wi-Fi is on, the box is not in a VPN mesh, the API level is 29 or higher, and
     * location services are off. It checks the location switch, not a runtime permission grant.
     */
    private fun shouldRequestLocationPermission():Boolean{
        return wifiManager.isWifiEnabled && !fwBox.isInVpnMesh() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !mContext.isLocationEnabled()
    }

    /**
     * When Wi-Fi is off or a VPN is involved, ssid and bssid keep their previous values (initially
     * ""). On API 29+ with location off, both become "". Quotes around the SSID are stripped, so
     * "Home" with quotes becomes Home.
     */
    private fun updateSSIDValues() {
        if (wifiManager.isWifiEnabled && !fwBox.isInVpnMesh() && !NetworkUtil.isVPNConnected(MainApplication.appContext)) {
            val havePermission = !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !mContext.isLocationEnabled())

            bssid = if (havePermission){
                wifiManager.connectionInfo.bssid ?: ""
            }else{
                ""
            }
            ssid = if (havePermission){
                wifiManager.connectionInfo.ssid?.replace("\"", "") ?: ""
            }else{
                ""
            }
        }
    }

    /**
     * The section is hidden when Wi-Fi is off, in a VPN mesh or with a VPN connected. Otherwise it
     * shows dashes plus the permission tip while location is off, and the real values when it is
     * on.
     */
    fun updateSSIDSection() {
        binding.needPermissionTips.visibility = View.GONE
        if(wifiManager.isWifiEnabled) {
            if (!fwBox.isInVpnMesh() && !NetworkUtil.isVPNConnected(MainApplication.appContext)) {

                binding.ssidSection.visibility = View.VISIBLE

                if(shouldRequestLocationPermission()){
                    binding.ssid.text = "-"
                    binding.bssid.text = "-"

                    binding.needPermissionTips.visibility = View.VISIBLE
                    binding.needPermissionTips.setSafeOnClickListener {
                        // mContext must be a BaseActivity or this cast throws. If a rationale is
                        // due, the user is sent to this app's details screen in settings;
                        // otherwise the request is handed off by event, and its answer comes back
                        // to onRequestWiFiLocationPermissionResultEvent.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                mContext as BaseActivity,
                                Manifest.permission.ACCESS_FINE_LOCATION)) {
                            // Rationale showing before requesting the permission
                            val dialog = ConfirmDialogVertical(mContext,
                                "Share Location with Zentelor",
                                "To see SSID and BSSID, allow Zentelor to access your location in your phone’s settings.",
                                "Open Settings",
                                LocalizationUtil.getString(R.string.cancel)) {
                                mContext.startActivity(
                                    Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", mContext.packageName, null)
                                    )
                                )
                            }
                            dialog.show()
                        } else {
                            EventBus.getDefault().post(RequestWiFiLocationPermissionEvent())
                        }
                    }
                }else{
                    binding.ssid.text = ssid.ifEmpty { "-" }
                    // The BSSID is shown upper-cased, and an empty value shows as "-".
                    binding.bssid.text = bssid.uppercase().ifEmpty { "-" }
                }
            }else{
                binding.ssidSection.visibility = View.GONE
            }
        }else{
            binding.ssidSection.visibility = View.GONE
        }

    }


    /**
     * Posts to the main thread so listener threads, such as ping onResult, can call it. Each
     * option view must be a ClickableRowItemView for the cast to hold.
     */
    fun enable(enable: Boolean) {
        CoroutinesUtil.coroutineMain {
            binding.button.enableView(enable)
            optionViews.forEach { (it as ClickableRowItemView).enableView(enable) }
        }
    }

    /**
     * Does nothing in ping mode. Otherwise the start request runs on IO and the response is
     * checked on main.
     */
    private fun startIperf3() {
        if (testType == TestType.PING_LATENCY) return
        CoroutinesUtil.coroutineMain {
            val response: FWResult = CoroutinesUtil.withContextIO {
                StartIperf3Request(this@WiFiTestDialog).invoke()
            }
            if (response.isValid) {
                // A missing "port" key or a null dataJSON both give port 0.
                val port = response.dataJSON?.optInt("port") ?: 0
                // The run registers this dialog's result handlers and its timeout watch (iperfJob).
                CoroutinesUtil.coroutineIO {
                    Iperf3RunCoroutine(this@WiFiTestDialog, port)(this)
                }
            } else {
                // Blocks later focus-driven retries; the only way out offered is dismissing
                // through the error dialog.
                testFailed = true
                ConfirmDialogSingle(
                    mContext,
                    LocalizationUtil.getString(R.string.lan_speed_test_error),
                    "Failed to connect to the Zentelor box, please quit the test and try again later.",
                    confirmCallback = { dismiss() },
                )
                    .show()
            }
        }
    }

    /**
     * Clears samples, the loss count and plot lines so feedback and the chart cover only the
     * current run. The chart is rebuilt with fresh zero series for the current type.
     */
    fun resetUI() {
        binding.deviceIp.text = fwBox.group.getDeviceIP(mContext)
        cachedValues.clear()
        unreachableTimes = 0
        cachedJitterValues.clear()
        aaPlotLinesArray.clear()

        xIndex = maxCount
        when (testType) {
            TestType.DOWNLOAD -> {
                binding.download.visibility = View.VISIBLE
                binding.upload.visibility = View.GONE
                binding.pingLatency.visibility = View.GONE
                binding.downloadValue.text = "-"
                binding.downloadUnit.text = ""
            }
            TestType.UPLOAD -> {
                binding.download.visibility = View.GONE
                binding.upload.visibility = View.VISIBLE
                binding.pingLatency.visibility = View.GONE
                binding.uploadValue.text = "-"
                binding.uploadUnit.text = ""
            }
            TestType.PING_LATENCY -> {
                binding.download.visibility = View.GONE
                binding.upload.visibility = View.GONE
                binding.pingLatency.visibility = View.VISIBLE
                binding.pingValue.text = "-"
                binding.pingUnit.text = ""
                binding.jitterValue.text = "-"
                binding.jitterUnit.text = ""
            }
        }
        binding.chart.aa_refreshChartWithChartOptions(createAAChartOptions())
    }


    /**
     * Only the panel for the current testType can show its paused badge; the other two badges are
     * always hidden.
     */
    fun updatePauseStatus() {
        binding.button.setKeyText(if (isRunning) LocalizationUtil.getString(R.string.lan_speed_test_wifi_button_pause_title) else LocalizationUtil.getString(R.string.lan_speed_test_wifi_button_resume_title))
        when (testType) {
            TestType.DOWNLOAD -> {
                binding.downloadPaused.visibility = if (isRunning) View.GONE else View.VISIBLE
                binding.uploadPaused.visibility = View.GONE
                binding.pingPaused.visibility = View.GONE
            }
            TestType.UPLOAD -> {
                binding.downloadPaused.visibility = View.GONE
                binding.uploadPaused.visibility = if (isRunning) View.GONE else View.VISIBLE
                binding.pingPaused.visibility = View.GONE
            }
            TestType.PING_LATENCY -> {
                binding.downloadPaused.visibility = View.GONE
                binding.uploadPaused.visibility = View.GONE
                binding.pingPaused.visibility = if (isRunning) View.GONE else View.VISIBLE
            }
        }
    }


    /**
     * Stopping everything first ensures at most one ticker and one sampler exist when the button,
     * the type picker and focus changes all call run. The ticker starts before the sampler.
     */
    fun run() {
        IPerf.stopRequest()
        job?.cancel()
        job = null

        iperfJob?.cancel()
        iperfJob = null

        pingProcess?.destroy()
        pingProcess = null
        pingJob?.cancel()
        pingJob = null

        startJob()
        if (testType == TestType.PING_LATENCY) {
            startPing()
        } else {
            startIperf3()
        }
    }

    /**
     * Same teardown as run without the restart. Exceptions are logged rather than rethrown, so
     * dismiss and focus loss carry on.
     */
    fun pause() {
        try {
            IPerf.stopRequest()

            pingProcess?.destroy()
            pingProcess = null

            pingJob?.cancel()
            pingJob = null

            iperfJob?.cancel()
            iperfJob = null

            job?.cancel()
            job = null

        } catch (e: Exception) {
            Logger.e("$e")
        }

    }

    /**
     * Returns silently when serverIP is empty. Each ping times out after 1 s and the count is
     * Int.MAX_VALUE, so it runs until pingJob is cancelled.
     */
    private fun startPing() {
        var lastLatency = 0.0
        val destIP = fwBox.serverIP
        if (destIP.isEmpty()) return

        pingJob = Ping.onAddress(destIP).setTimeOutMillis(1000).setTimes(Int.MAX_VALUE)
            .doPing(object : Ping.PingListener {
                override fun onResult(pingResult: PingResult) {
                    if (!isRunning) return
                    if (testType == TestType.PING_LATENCY) {
                        // The first result in ping mode re-enables the controls that initTestView
                        // disabled.
                        getFirstValue = true
                        enable(true)
                    }
                    if(pingResult.isReachable){
                        val latency = pingResult.timeTaken
                        // Jitter is half the change from the previous reply: 12.0 then 8.0 ms
                        // gives 2.0. After a start or a loss, lastLatency is 0, so a reply of 8.0
                        // gives 4.0.
                        val jitter = abs(lastLatency - latency) / 2
                        lastLatency = latency
                        CoroutinesUtil.coroutineMain {
                            currentValue = latency
                            binding.pingValue.text = formatLatency(latency)
                            binding.pingUnit.text = "ms"
                            binding.jitterValue.text = formatLatency(jitter)
                            binding.jitterUnit.text = "ms"
                            cachedValues.add(latency)
                            cachedJitterValues.add(jitter)
                        }
                    }else{
                        // Resets the baseline so the next reachable reply is measured against 0.
                        lastLatency = 0.0
                        CoroutinesUtil.coroutineMain {
                            currentValue = 0.0
                            unreachableTimes++
                        }
                    }
                }

                override fun onError(ex: java.lang.Exception) {
                    Logger.e("$ex")
                }

                override fun onFinished(pingStats: PingStats) {}
            })
    }

    /**
     * Every 800 ms the current sample is appended to series 0. The loop checks isRunning only at
     * the top, and cancellation takes effect at delay.
     */
    private fun startJob(){
        job = CoroutinesUtil.coroutineIO {
            while(isRunning){
                CoroutinesUtil.coroutineMain {
                    xIndex++
                    binding.chart.aa_addPointToChartSeriesElement(0, currentValue)
                }
                delay(800)
            }
        }
    }

    /**
     * Drops lines more than maxCount * 2 points behind value, then adds a grey "Roaming" line at
     * value. With value 100, lines below 40 are removed. It returns all remaining lines.
     */
    fun plotLinesWithValue(value: Int): Array<AAPlotLinesElement> {
        val removed = aaPlotLinesArray.filter {
            (it.value?.toInt() ?: 0) < max(0, value - maxCount * 2)
        }
        aaPlotLinesArray.removeAll(removed.toSet())

        val roamingAAPlotLinesElement =
            AAPlotLinesElement()
                .color("#8e8e8e")
                .dashStyle(AAChartLineDashStyleType.Solid)
                .width(2)
                .value(value)
                .zIndex(5)
                .label(AALabel()
                    .rotation(0)
                    .useHTML(true)
                    .text("Roaming")
                    .style(AAStyle()
                        .color("#8e8e8e")
                        .textOverflow("none")))
        aaPlotLinesArray.add(roamingAAPlotLinesElement)
        return aaPlotLinesArray.toTypedArray()
    }

    /**
     * Two fixed decimals, so 3.14159 becomes "3.14"; the decimal separator follows the default
     * locale.
     */
    fun formatMbps(value: Double): String{
        val df = DecimalFormat("0.00")
        return df.format(value)
    }

    /**
     * Below 10 ms, the value goes to formatDecimal with 1; from 10 up it is rounded to a whole
     * number, so 23.5 becomes "24".
     */
    fun formatLatency(value: Double): String{
        if(value < 10.0){
            return HumanReadbilityUtil.formatDecimal(value, 1)
        }else{
            return value.roundToInt().toString()
        }
    }

    /**
     * An area spline with axes, legend, tooltip and markers all hidden. Ping mode adds a second
     * series stacked normally. The y-axis minimum of 0 and minRange of 1 give an all-zero chart a
     * usable scale.
     */
    private fun createAAChartOptions(): AAOptions {
        val chartModel = AAChartModel()
            .chartType(AAChartType.Areaspline)
            .dataLabelsEnabled(false)
            .xAxisVisible(false)
            .yAxisVisible(false)
            .xAxisGridLineWidth(0)
            .legendEnabled(false)
            .markerRadius(0f)
            .tooltipEnabled(false)
            .backgroundColor(ColorUtil.getRGBString(R.color.two_layer_foreground))
            .margin(arrayOf<Number>(0f, 0f, 0f, 0f))
            .stacking(AAChartStackingType.Normal)
            .series(
                if (testType == TestType.PING_LATENCY) {
                    arrayOf<Any>(
                        createAreasplineAASeriesElement(),
                        createColumnAASeriesElement(),
                    )
                } else {
                    arrayOf<Any>(
                        createAreasplineAASeriesElement(),
                    )
                }
            )
            .yAxisAllowDecimals(true)
            .markerSymbolStyle(AAChartSymbolStyleType.InnerBlank)
            .animationType(AAChartAnimationType.EaseInOutQuad)
            .animationDuration(animationDuration)


        val options = chartModel.aa_toAAOptions()
        options.yAxis?.min(0)?.visible(false)?.minRange(1)
        return options
    }

    /**
     * The colour is blue for download, red for upload and yellow otherwise. The fill fades from
     * 50% to 0% alpha top to bottom, and the data starts as maxCount + 1 zeros.
     */
    private fun createAreasplineAASeriesElement(): AASeriesElement {
        val colorRes = when (testType) {
            TestType.DOWNLOAD -> R.color.primary_blue
            TestType.UPLOAD -> R.color.primary_red
            else -> R.color.primary_yellow
        }
        val color = ColorUtil.getRGBString(colorRes)

        val element = AASeriesElement()
            .type(AAChartType.Areaspline)
            .enableMouseTracking(false)
            .color(color)
            .fillColor(
                AAGradientColor.linearGradient(
                    AALinearGradientDirection.ToBottom,
                    ColorUtil.getRGBString(colorRes, 0.5f),
                    ColorUtil.getRGBString(colorRes, 0.0f),
                )
            )
            .lineWidth(2f)
            .fillOpacity(0.2f)
            .threshold(0)
            .data(Array<Any>(maxCount + 1) { 0 })
        return element
    }

    /**
     * Used only in ping mode as an orange borderless area prefilled with zeros. The ticker adds
     * points only to series 0.
     */
    private fun createColumnAASeriesElement(): AASeriesElement {
        val color = ColorUtil.getRGBString(R.color.primary_orange)

        val element = AASeriesElement()
            .type(AAChartType.Area)
            .step(false)
            .enableMouseTracking(false)
            .color(color)
            .lineWidth(0f)
            .borderWidth(0f)
            .threshold(0)
            .data(Array<Any>(maxCount + 1) { 0 })
        return element
    }

    fun extractDownloadFromString(input: String): Double {
        // 使用正则表达式匹配所需的数字
        val regex = Regex("""\b([0-9.]+)\s*Kbits/sec\b""")
        val matchResult = regex.find(input)

        // 提取数字字符串
        val numberStr = matchResult?.groups?.get(1)?.value ?: ""

        // 尝试将字符串转换为浮点数，并转换单位
        return if (numberStr.isNotEmpty()) {
            // Kbits/sec is divided by 1000, so "2500 Kbits/sec" gives 2.5. A match such as
            // "1.2.3", which the character class allows, fails to parse and gives NaN.
            numberStr.toDoubleOrNull()?.let { it / 1000.0 } ?: Double.NaN
        } else {
            Double.NaN
        }
    }

    /**
     * The parameter shadows the testType property. Nothing is posted when no samples were cached,
     * or in ping mode when no jitter was cached.
     */
    fun sendFeedback(testType: TestType){
        if(cachedValues.isEmpty())return
        val raw = JSONObject()
        // All summaries are rounded to 2 places with HALF_EVEN.
        raw.put("max", BigDecimal(cachedValues.maxOrNull() ?: 0.0).setScale(2, RoundingMode.HALF_EVEN))
        raw.put("min", BigDecimal(cachedValues.minOrNull() ?: 0.0).setScale(2, RoundingMode.HALF_EVEN))
        raw.put("avg", BigDecimal(cachedValues.average()).setScale(2, RoundingMode.HALF_EVEN))
        if(testType == TestType.PING_LATENCY){
            if(cachedJitterValues.isEmpty())return
            raw.put("jitter", BigDecimal(cachedJitterValues.average()).setScale(2, RoundingMode.HALF_EVEN))
            val totalPackets = cachedValues.size + unreachableTimes
            if(totalPackets > 0){
                // Loss is the unreachable share of all replies: 18 reachable and 2 unreachable
                // gives 2 / 20 = 0.10.
                raw.put("packetloss", BigDecimal(unreachableTimes.toDouble() / totalPackets.toDouble()).setScale(2, RoundingMode.HALF_EVEN))
            }else{
                raw.put("packetloss", 0)
            }
        }
        // Download and upload map to their own feedback types, and anything else maps to
        // WIFI_PING.
        val data = FeedbackData("wifitest", "", "", when(testType){
            TestType.DOWNLOAD -> FeedbackData.Type.WIFI_DOWNLOAD
            TestType.UPLOAD -> FeedbackData.Type.WIFI_UPLOAD
            else -> FeedbackData.Type.WIFI_PING
        })
        data.raw = raw
        EventBus.getDefault().post(SendFeedbackEvent(fwBox.group, data))
    }


}
