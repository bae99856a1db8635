/*
 * Shows the LAN speed-test card: the last stored result for the box, or a tip when there is none,
 * plus an action that starts a new test. initView first decides whether the VPN wording applies
 * and sets the title, action and tip text to match. It then wires the test action and reads the
 * last saved result from SP by box gid to choose between the value section and the empty section.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewHpWifiSpeedViewBinding
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.features.networkperformance.WifiSpeedTestDialog
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWGroup

class WiFiSpeedView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val binding = ViewHpWifiSpeedViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(context : Context, box: FWBox) {
        // The VPN wording is used only when the box's LAN is available and the phone reports a VPN
        // connection. If either condition is false, the default localized texts are used.
        val vpn = box.group.lanAvailibility == FWGroup.Availibility.AVAILABLE && NetworkUtil.isVPNConnected(context)
        binding.viewTitle.apply {
            if (vpn) {
                setKeyText("VPN Speed")
            } else {
                setKeyText(LocalizationUtil.getString(R.string.network_perf_wifi_test_title))
            }
            enableClick(false)
            setKeyTextFont(R.font.sf_ui_text_semibold)
            getKeyTextView()?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.text_size_large3)
            )
            hideBottomLine()
            adjustLayout()
        }

        binding.testSpeed.apply {
            if (vpn) {
                setKeyText("Test VPN Speed")
            } else {
                setKeyText(LocalizationUtil.getString(R.string.network_perf_wifi_test_action_action))
            }
            setFirstRow(false)
            setClickListener() {
                // Availability is checked again at tap time, so a change after initView takes
                // effect. If the LAN is not available, an error dialog with a single OK button and
                // a no-op action is shown instead.
                if (box.group.lanAvailibility == FWGroup.Availibility.AVAILABLE) {
                    val dialog = WifiSpeedTestDialog(context)
                    dialog.show()
                } else {
                    ConfirmDialogSingle(context, "", LocalizationUtil.getString(R.string.diag_speed_test_between_fw_phone_error_not_same_subnet), LocalizationUtil.getString(R.string.ok)) {
                        // nothing to do
                    }.show()
                }
            }
        }

        if (vpn) {
            binding.emptySection.setTitle("Test the speed from this phone to Zentelor Box via the VPN Connection")
        } else {
            binding.emptySection.setTitle(LocalizationUtil.getString(R.string.network_perf_wifi_test_tips))
        }

        // Only the last entry of the stored results list is shown; an empty list gives null, which
        // leads to the placeholder branch.
        val lastResult = SP.getInstance().getLANSpeedTestResults(box.gid).lastOrNull()

        if (lastResult != null) {
            binding.viewDownload.setText(HumanReadbilityUtil.formatMbps(lastResult.download))
            binding.viewUpload.setText(HumanReadbilityUtil.formatMbps(lastResult.upload))
            binding.viewLatency.setText(HumanReadbilityUtil.formatLatency(lastResult.latency))
            binding.viewJitter.setText(HumanReadbilityUtil.formatLatency(lastResult.jitter))
            binding.testTime.setVisibility(View.VISIBLE)
            // The timestamp is divided by 1000.0 before formatting, so 5000 becomes 5.0.
            binding.testTime.setText("Last test at " + FormatUtil.formatDateTimeWithLocale(
                lastResult.ts / 1000.0,
                3, true
            ))
            binding.valueSection.setVisibility(View.VISIBLE)
            binding.emptySection.setVisibility(View.GONE)
        } else {
            // Every value reads "-" and the test time is hidden, so no numbers from an earlier
            // call stay on screen.
            binding.viewDownload.setText("-")
            binding.viewUpload.setText("-")
            binding.viewLatency.setText("-")
            binding.viewJitter.setText("-")
            binding.testTime.setVisibility(View.GONE)
            binding.valueSection.setVisibility(View.GONE)
            binding.emptySection.setVisibility(View.VISIBLE)
        }
    }
}
