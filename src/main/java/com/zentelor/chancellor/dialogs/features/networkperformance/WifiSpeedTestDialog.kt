/*
 * Runs a network speed test against the box by loading a test page from the box's cached IP on
 * port 8833 in a WebView, then starting that test with an injected script. run() resets the result
 * views and loads the page. When the page finishes, MyWebViewClient defines and calls startStop.
 * Its onupdate callback reaches updateTestData and its onend callback reaches uploadTestData
 * through the jsinterface bridge. Progress fills the text fields through update(). The final
 * result draws the bar chart, posts an event, shows the retry and feedback controls, and sends the
 * result to the box as a policy, caching it locally only when the reply is valid.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxPolicyApi
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWLANSpeedTestResultEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.DialogWifiSpeedTestBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.chart.ChartHelper
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWGroup
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.text.DateFormat

class WifiSpeedTestDialog(context: Context) : AbstractBottomDialog2(context) {

    /**
     * lateinit, so it must be assigned in setBinding before run(), update() or updateChart() read
     * any view.
     */
    private lateinit var binding: DialogWifiSpeedTestBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogWifiSpeedTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(WifiSpeedTestDialog::class.java)
        // Keeps the display awake while the dialog is up, so the screen does not sleep partway
        // through a measurement.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setTwoLayerStatusBar()

        binding.nav.navClose.setOnClickListener { dismiss() }

        // The VPN-specific title is used only when a VPN is connected and the group's LAN
        // availability is AVAILABLE. Any other combination falls back to the Wi-Fi test title.
        if(NetworkUtil.isVPNConnected(mContext) && fwBox.group.lanAvailibility == FWGroup.Availibility.AVAILABLE) {
            binding.headBlock.setTitle(LocalizationUtil.getString(R.string.lan_speed_test_vpn_title))
        } else {
            binding.headBlock.setTitle(LocalizationUtil.getString(R.string.network_perf_wifi_test_action_title))
        }
        // Converts milliseconds to fractional seconds for the formatter. For example, 12,500 ms
        // becomes 12.5.
        binding.headBlock.setDescription(FormatUtil.formatDateTimeWithLocale(System.currentTimeMillis() / 1000.0, DateFormat.SHORT))

        binding.viewServerIp.text = fwBox.group.cachedIp
        binding.viewDeviceIp.text = fwBox.group.getDeviceIP(mContext)

        // Retesting goes through the same run() path, so the page is reloaded and the injected
        // script starts a fresh test.
        binding.testAgain.setClickListener {
            run()
        }

        run()
    }

    private fun run() {
        // Hides the retry and feedback controls until uploadTestData shows them again. Also puts
        // the speeds back to "-", so stale numbers from an earlier run are not shown.
        binding.testAgain.visibility = View.GONE
        binding.feedback.visibility = View.GONE
        binding.viewDownload.text = "-"
        binding.viewUpload.text = "-"
        binding.loadingContainer.visibility = View.VISIBLE
        binding.chartContainer.visibility = View.GONE
        // JavaScript must be on for the script injected in onPageFinished to run and for the page
        // to call back into the bridge.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = MyWebViewClient()
        // The name "jsinterface" must match the object name the injected script calls
        // updateTestData and uploadTestData on.
        binding.webView.addJavascriptInterface(WebViewInterface(), "jsinterface")
        binding.webView.settings.domStorageEnabled = true
        // Plain HTTP address built from the box's cached IP. If cachedIp changes, the server IP
        // label set in onCreate is not refreshed by this method.
        val url = "http://${fwBox.group.cachedIp}:8833/ss/"
        binding.webView.loadUrl(url)

        LocalConfigManager.getInstance().setLocaleInApp(context)
    }

    internal fun updateChart(download: Double, upload: Double) {
        val maxY = ChartHelper.getUploadDownloadMaxY(upload.toFloat(), download.toFloat())
        binding.maxY.text = "${maxY.toInt()} Mb/s"
        val labelWidth = ScreenUtil.getMeasuredWidth(mContext, binding.maxY)
        // Bar area is the window width less 96 dp of padding and the width of the max label. With
        // a 1080 px window at density 3 and a 120 px label, this gives 1080 − 288 − 120 = 672 px.
        val maxWidth = ScreenUtil.getWindowWidth(mContext) - ScreenUtil.dp2Px(mContext, 72 + 24) - labelWidth

        (binding.chartDownload.layoutParams as RelativeLayout.LayoutParams).width = (maxWidth * (download / maxY)).toInt()
        (binding.chartUpload.layoutParams as RelativeLayout.LayoutParams).width = (maxWidth * (upload / maxY)).toInt()
        binding.loadingContainer.visibility = View.GONE
        binding.chartContainer.visibility = View.VISIBLE
    }

    internal fun update(json: JSONObject) {
        // optString yields an empty string when the key is absent, so a missing value leaves the
        // previous text in place.
        val downloadSpeed = json.optString("dlStatus")
        val uploadSpeed = json.optString("ulStatus")

        if (downloadSpeed.isNotEmpty()) {
            binding.viewDownload.text = downloadSpeed
        }
        if (uploadSpeed.isNotEmpty()) {
            binding.viewUpload.text = uploadSpeed
        }

        // A missing or non-positive ping reads as 0.0 and is skipped, keeping the last shown
        // latency. Jitter below is handled the same way.
        val latency = json.optDouble("pingStatus", 0.0)
        if (latency > 0) {
            binding.viewLatency.text = HumanReadbilityUtil.formatLatency(latency)
        }

        val jitter = json.optDouble("jitterStatus", 0.0)
        if (jitter > 0) {
            binding.viewJitter.text = HumanReadbilityUtil.formatLatency(jitter)
        }
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String?) {
            // Runs after every page load. startStop aborts if the page's tester reports state 3,
            // and otherwise starts a test whose callbacks forward the page's data as JSON strings
            // to the bridge.
            view.evaluateJavascript(
                "function startStop(){\n" +
                        "    if(s.getState()==3){\n" +
                        "\t\t//speedtest is running, abort\n" +
                        "\t\ts.abort();\n" +
                        "\t\tdata=null;\n" +
                        "\t\tI(\"startStopBtn\").className=\"\";\n" +
                        "\t\tinitUI();\n" +
                        "\t}else{\n" +
                        "\t\t//test is not running, begin\n" +
                        "\t\tI(\"startStopBtn\").className=\"running\";\n" +
                        "\t\ts.onupdate=function(data){\n" +
                        "            uiData=data;\n" +
                        "            if (uiData) {\n" +
                        "               jsinterface.updateTestData(JSON.stringify(uiData));\n" +
                        "            }\n" +
                        "\t\t};\n" +
                        "\t\ts.onend=function(aborted){\n" +
                        "            I(\"startStopBtn\").className=\"\";\n" +
                        "            updateUI(true);\n" +
                        "            if (uiData) {\n" +
                        "                jsinterface.uploadTestData(JSON.stringify(uiData));\n" +
                        "            }\n" +
                        "\t\t};\n" +
                        "\t\ts.start();\n" +
                        "\t}\n" +
                        "}\n" +
                        "startStop()"
            ) {
                // no need to handle for now
            }

        }
    }

    /**
     * Bridge methods are invoked by WebView off the main thread, so each view update is dispatched
     * through coroutineMain.
     */
    inner class WebViewInterface {
        @JavascriptInterface
        fun updateTestData(data: String) {
            try {
                CoroutinesUtil.coroutineMain {
                    update(JSONObject(data))
                }
            } catch (exception: Exception) {
                Logger.e(exception.toString())
                Logger.e(data)
            }
        }

        @JavascriptInterface
        fun uploadTestData(data: String) {
            try {
                // Parsed on the bridge thread, so invalid JSON from the page is caught and logged
                // here before anything is posted.
                val json = JSONObject(data)
                EventBus.getDefault().post(FWLANSpeedTestResultEvent(json))
                CoroutinesUtil.coroutineMain {
                    updateChart(download = json.optDouble("dlStatus"), upload = json.optDouble("ulStatus"))
                    // testId is removed from the same JSONObject that is sent to the box, stored
                    // in the policy and given to the feedback dialog.
                    json.remove("testId")
                    val command = FWBoxPolicyApi.buildSetPolicyCommand {
                        put("stats:wifi_speedtest", json)
                    }
                    binding.testAgain.visibility = View.VISIBLE

                    // Feedback is offered only when the box reports the FEED_BACK feature. The
                    // click listener captures this run's result object.
                    if (fwBox.hasFeature("FEED_BACK")) {
                        binding.feedback.setClickListener {
                            SpeedTestProvideFeedbackDialog(mContext, json).show()
                        }
                        binding.feedback.visibility = View.VISIBLE
                    } else {
                        binding.feedback.visibility = View.GONE
                    }

                    // The command is sent on the IO context while this main-thread coroutine
                    // suspends, so views are updated before the network call.
                    val result = CoroutinesUtil.withContextIO {
                        FWBoxApi.sendCmdAsync(fwBox.group, command)
                    }
                    // The local policy and cache are updated only when the box accepts the
                    // command. On failure, the result is still shown but not stored.
                    if (result.isValid) {
                        fwBox.mPolicy.wifiSpeedTest = json
                        fwBox.updateCache()
                    }
                }
            } catch (exception: Exception) {
                Logger.e(exception.toString())
                Logger.e(data)
            }
        }
    }

}
