/*
 * Runs an internet speed test for the given WAN, or for the box when none is given, and shows
 * estimated progress while the request is in flight. On creation a one-second timer advances a
 * simulated task count. A main-thread coroutine reads the box policy's speed test config and calls
 * the API on the IO context. It then cancels the timer and either opens the detail dialog or shows
 * an error dialog. Dismissing the dialog cancels both the timer and the coroutine.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWInternetSpeedTestDoneEvent
import com.zentelor.chancellor.data.FWInternetSpeedTestResult
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogInternetSpeedTestingBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.extensions.setBackText
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.api.FWSpeedTestApi
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.view.progressbar.CustomBootstrapStyle
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus

class InternetSpeedTestingDialog(context: Context, val wan: FWWanNetwork?, val from: String = ""): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogInternetSpeedTestingBinding
    private var job: Job? = null
    /**
     * The progress bar reaches 100% when finishedTasks reaches totalTasks; each finished task is
     * worth factor percent.
     */
    private var totalTasks = 35
    private var finishedTasks = 0.0
    private var factor = 0.0

    // Advances the estimated progress once per second; slows down near the end until the test returns
    private val timer = object : CountDownTimer(36000L, 1000L) {
        override fun onTick(ms: Long) {
            // Each tick adds one task until 34 (34 × 100/35 ≈ 97%). After that each tick adds only
            // 0.1 (about 0.29%), so the bar creeps instead of filling before the API returns.
            if (finishedTasks < totalTasks - 1)
                finishedTasks++
            else
                finishedTasks += 0.1
            updateProgress()
        }
        // When the 36-second countdown ends, progress simply stays where it is.
        override fun onFinish() {}
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogInternetSpeedTestingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(InternetSpeedTestingDialog::class.java)
        setTwoLayerStatusBar()

        binding.navigator.setTitle(this, "") { }
        binding.navigator.setBackText(LocalizationUtil.getString(R.string.cancel), true)
        // The back text is configured but hidden, and back presses are ignored below, so the user
        // cannot leave mid-test through the navigator.
        binding.navigator.navigatorBackText.visibility = View.GONE

        // Keeps the screen on for the roughly 30-second test.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding.headBlock.setDescription(
            TextUtil.getRichTextWithBoldTexts(
                "\u26a0\uFE0F Do NOT quit during the speed test process. It may take around 30 seconds.",
                arrayOf("NOT")
            )
        )

        binding.progressBar.setBootstrapBrand(CustomBootstrapStyle.DEFAULT)
        binding.progressMsg.text = if (wan != null) "Testing ${wan.name2}" else ""
        // 100 / 35 ≈ 2.857 percent per task. This must be set before the first updateProgress,
        // which then shows the 1% minimum.
        factor = 100.0 / totalTasks
        updateProgress()
        timer.start()

        // Stops progress updates and the pending request if the dialog closes early.
        setOnDismiss {
            timer.cancel()
            job?.cancel()
        }

        job = CoroutinesUtil.coroutineMain {
            val wanInterface = fwBox.networkConfig?.primaryWanInterface
            val routingType = fwBox.networkConfig?.routing?.type
            val config = fwBox.mPolicy.internetSpeedTest?.getConfig(wan, wanInterface, routingType)
            // Missing config values fall back to empty strings and an empty ban set.
            val serverId = config?.serverId ?: ""
            val vendor = config?.vendor ?: ""
            val ban = config?.ban ?: emptySet()

            val resultJSON = CoroutinesUtil.withContextIO {
                if (fwBox.eventWithWan()) {
                    AnalyticsHelper.recordEvent(InternetSpeedTestingDialog::class.java, "run_internet_speed_test_on_wan")
                } else {
                    AnalyticsHelper.recordEvent(InternetSpeedTestingDialog::class.java, "run_internet_speed_test")
                }
                // An empty key is sent when no WAN was given.
                FWSpeedTestApi.runInternetSpeedTest(fwBox.group, wan?.key ?: "", vendor, serverId, ban)
            }
            // Freezes the progress whether the call succeeded or failed.
            timer.cancel()

            if (resultJSON.isValid) {
                val resultDataJSON = resultJSON.dataJSON!!
                val result = resultDataJSON.getJSONObject("result")
                val speedTestResult = FWInternetSpeedTestResult()
                speedTestResult.fromJSON(result)
                // Unsuccessful parsed results still post the event and open the detail dialog.
                // Only successful ones are stored, at index 0 so the newest comes first.
                dismiss()
                if (speedTestResult.success) {
                    fwBox.internetSpeedTestResults.add(0, speedTestResult)
                }

                EventBus.getDefault().post(FWInternetSpeedTestDoneEvent(speedTestResult))

                InternetSpeedTestDetailDialog(mContext, wan, from, speedTestResult).show()
            } else {
                var message = resultJSON.errorMessage
                // The server-ban error from the API is replaced by a localized message.
                if (message.contains("All available speedtest servers are banned")) {
                    message = LocalizationUtil.getString(R.string.speed_test_error_limit)
                }
                // Tapping OK also closes this testing dialog.
                ConfirmDialogSingle(mContext, "", message, LocalizationUtil.getString(R.string.ok)){
                    dismiss()
                }.show()
            }
        }
    }

    private fun updateProgress() {
        CoroutinesUtil.coroutineMain {
            var progress = (finishedTasks * factor).toInt()
            // For example, 34.7 × 2.857 ≈ 99 is shown as 100, and 0 is raised to 1.
            progress = if (progress >= 99) 100 else if (progress < 1) 1 else progress
            binding.progressBar.setProgress(progress)
        }
    }

    /**
     * Empty on purpose so the back key cannot cancel a running test.
     */
    override fun onBackPressed() {

    }
}
