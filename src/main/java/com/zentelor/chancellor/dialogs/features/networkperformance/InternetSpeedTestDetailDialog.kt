/*
 * Shows one internet speed test result in a bottom dialog, with the WAN row, download and upload
 * speeds, latency and jitter, client IP and ISP, the test server, and bars scaled against a shared
 * chart maximum. Opened as a detail view it closes directly. Otherwise, closing goes through
 * dismissConfirm, which may offer to turn on automatic speed tests by committing the box policy
 * first. doDismiss reopens InternetSpeedDialog when the caller passed "network_performance".
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWInternetSpeedTestSettingChangedEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.FWInternetSpeedTestResult
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.policy.FWPolicyInternetSpeedTest
import com.zentelor.chancellor.databinding.DialogInternetSpeedTestDetailBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.extensions.dp2px
import com.zentelor.chancellor.extensions.setNavRightText
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.setupNavRightAction
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.chart.ChartHelper
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.zentelor.chancellor.view.helper.NavBarHelper

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus

class InternetSpeedTestDetailDialog(
	context: Context,
	val wan: FWWanNetwork?,
	val from: String,
	val result: FWInternetSpeedTestResult,
	val isDetail: Boolean = false
) : AbstractBottomDialog2(context) {

	private lateinit var binding: DialogInternetSpeedTestDetailBinding

	private var hasInternetSpeedOn = false

	override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
		// onCreate and updateUI read binding, so it must be assigned here before they run.
		binding = DialogInternetSpeedTestDetailBinding.inflate(layoutInflater)
		setContentView(binding.root)

		return binding.root
	}

	private fun dismissConfirm() {
		// hasInternetSpeedOn is only set in detail mode, and this path is only reached outside it.
		// Here the prompt therefore depends on whether the policy already has automatic tests on.
		if (hasInternetSpeedOn || (fwBox.mPolicy.internetSpeedTest?.state == true)) {
			doDismiss()
		} else {
			// The daily data estimate adds upload and download megabytes and truncates them. For
			// example, 120.4 + 300.9 gives 421 MB.
			ConfirmDialogVertical(
				mContext,
				"Turn on Automatic Speed Test?",
				"Around " + (result.result.ulMbytes + result.result.dlMbytes).toLong() + " MB of data will be used daily for automatic speed test.",
				"Turn On",
				"Maybe Later",
				confirmCallback = {
					CoroutinesUtil.coroutineMain {
						DialogUtil.waitingForResponseStart()
						// A default policy object is created when none exists, so setConfig below
						// has something to turn on.
						if (fwBox.mPolicy.internetSpeedTest == null) {
							fwBox.mPolicy.internetSpeedTest = FWPolicyInternetSpeedTest()
						}
						fwBox.mPolicy.internetSpeedTest?.setConfig(fwBox, wan) { st ->
							st.state = true
						}
						// The analytics event and the policy commit run off the main thread, while
						// the waiting indicator stays up until the commit returns.
						val result = CoroutinesUtil.withContextIO {
							AnalyticsHelper.recordEvent(this@InternetSpeedTestDetailDialog::class.java, "enable_internet_speed_test")
							FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "internet_speedtest")
						}
						DialogUtil.waitingForResponseDone()
						// The cache refresh, the change event and the dismiss happen only after a
						// valid commit. On failure the error is shown and this dialog stays open.
						if (result.isValid) {
							fwBox.updateCache()
							EventBus.getDefault().post(FWInternetSpeedTestSettingChangedEvent())
							doDismiss()
						} else {
							DialogUtil.showErrorMessage(result)
						}
					}
				},
				cancelCallback = {
					EventBus.getDefault().post(FWInternetSpeedTestSettingChangedEvent())
					doDismiss()
				}
			).show()
		}
	}

	/**
	 * Every close path ends here except the detail-mode ones, which call dismiss directly.
	 */
	fun doDismiss() {
		dismiss()

		if (from == "network_performance") {
			InternetSpeedDialog(mContext, wan).showFromRight()
		}
	}

	/**
	 * In detail mode the back press skips the enable prompt.
	 */
	override fun onBackPressed() {
		if (isDetail) {
			dismiss()
		} else {
			dismissConfirm()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		AnalyticsHelper.recordScreenEntered(this@InternetSpeedTestDetailDialog::class.java)

		if (isDetail) {
			binding.navigator.setTitle(this, "") { dismiss() }
			// The flag is read before it is set on the next line, so hasInternetSpeedOn reflects
			// the state from before this visit.
			hasInternetSpeedOn = SP.getInstance().checkAppFeature(fwBox.gid, AppFeature.INTERNET_SPEED_USED)

			// always mark internet speed as used when entering the detail page
			SP.getInstance().setAppFeature(fwBox.gid, AppFeature.INTERNET_SPEED_USED)
		} else {
			// Outside detail mode there is no back arrow, so the right-side Done action is the
			// visible way to close, and it goes through dismissConfirm.
			setTwoLayerStatusBar()
			binding.navigator.navigatorBackArea.visibility = View.GONE
			binding.navigator.setNavRightText(LocalizationUtil.getString(R.string.done))
			ColorUtil.setupNavBarTextColor(binding.navigator.navbarRightText)
			binding.navigator.setupNavRightAction { dismissConfirm() }
		}

		binding.headBlock.setDescription(FormatUtil.formatDateTimeWithLocale(result.timestamp, 3))

		// Developer mode adds a Formatted/Raw switch that toggles between the two containers. Raw
		// rows are rendered only when result.raw is present.
		if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
			NavBarHelper.setNavSelector(
				binding.navigator.root,
				"Formatted", "Raw",
				{
					binding.formattedContainer.visibility = View.VISIBLE
					binding.rawRecycler.visibility = View.GONE
				}, {
					binding.rawRecycler.visibility = View.VISIBLE
					binding.formattedContainer.visibility = View.GONE
				}
			)
			result.raw?.let { ListViewHelper.renderRawData(mContext, binding.rawRecycler, it) }
		}

		updateUI()
	}

	private fun updateUI() {
		// The WAN row is hidden when no WAN was given.
		binding.wan.visibility = if (wan != null) View.VISIBLE else View.GONE
		wan?.let{
			binding.wan.setKeyText(it.name2)
			val headIcon = binding.wan.findViewById<View>(R.id.head_icon)
			// The cast assumes the head icon sits in a LinearLayout. Its end margin is set to 8dp.
			val lp = headIcon.layoutParams as LinearLayout.LayoutParams
			lp.marginEnd = context.dp2px(8)
			headIcon.layoutParams = lp
			binding.wan.setHeadIcon(if (it.isBridgeWAN) R.drawable.network_lan else R.drawable.network_wan)
			binding.wan.enableClick(false)
			binding.wan.hideBottomLine()
		}

		// test again
		binding.testAgain.setClickListener {
			// Testing again opens the testing dialog, then this dialog closes through
			// dismissDelay.
			InternetSpeedTestingDialog(mContext, wan).show()
			dismissDelay()
		}

		// feedback
		if (fwBox.hasFeature("FEED_BACK")) {
			binding.feedback.setClickListener {
				SpeedTestProvideFeedbackDialog(mContext, result.raw).show()
			}
		} else {
			binding.feedback.visibility = View.GONE
		}

		// A failed test shows the empty state and hides the data and server rows. The early return
		// also skips the chart sizing. Only the banned-servers error text replaces the loading
		// message.
		if (!result.success) {
			binding.listEmpty.visibility = View.VISIBLE
			if (result.err.contains("All available speedtest servers are banned")) {
				binding.loadingView.setLoadingText(LocalizationUtil.getString(R.string.speed_test_error_limit))
			}
			binding.dataContainer.visibility = View.GONE
			binding.viewServer.visibility = View.GONE
			return
		}

		// Zero or negative values are shown as "-".
		binding.viewDownload.text = if (result.result.download > 0) DecimalFormat("0.00").format(result.result.download) else "-"
		binding.viewUpload.text = if (result.result.upload > 0) DecimalFormat("0.00").format(result.result.upload) else "-"
		binding.viewLatency.text = if (result.result.latency > 0) HumanReadbilityUtil.formatLatency(result.result.latency) else "-"
		binding.viewJitter.text = if (result.result.jitter > 0) HumanReadbilityUtil.formatLatency(result.result.jitter) else "-"
		binding.viewPublicIp.text = result.client?.publicIp ?: ""
		binding.viewIsp.text = result.client?.isp ?: ""
		binding.viewServer.showTopLine(true)
		binding.viewServer.setValueText(result.server?.sponsor ?: "")
		binding.viewServer.setClickListener {
			// Tapping the server row does nothing when the result has no server.
			result.server?: return@setClickListener
			InternetSpeedTestDetailServerDialog(mContext, wan, result).showFromRight()
		}

		// speed chart
		val maxSpeed = ChartHelper.getUploadDownloadMaxY(result.result.upload.toFloat(), result.result.download.toFloat())
		binding.maxY.text = "${maxSpeed.toInt()} Mb/s"
		val maxYWidth = ScreenUtil.getMeasuredWidth(mContext, binding.maxY)
		// The bar area is the window width minus 96dp minus the measured width of the max label.
		val totalWidth = ScreenUtil.getWindowWidth(mContext) - ScreenUtil.dp2Px(mContext, 96) - maxYWidth
		val lp1 = binding.chartDownload.layoutParams as RelativeLayout.LayoutParams
		// Each bar is the speed's fraction of maxSpeed times that width. For example, a download
		// of 80 with maxSpeed 100 and 800 px available gives a 640 px bar.
		lp1.width = ((result.result.download / maxSpeed.toDouble()) * totalWidth).toInt()
		val lp2 = binding.chartUpload.layoutParams as RelativeLayout.LayoutParams
		lp2.width = ((result.result.upload / maxSpeed.toDouble()) * totalWidth).toInt()
	}
}
