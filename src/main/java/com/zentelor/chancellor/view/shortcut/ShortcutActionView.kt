/*
 * A LinearLayout that inflates the shortcut tile layout into itself and fills it in one of two
 * ways: as a fixed "more" tile whose tap only runs a supplied callback, or as a policy tile whose
 * title, status text, icon and colours come from an FWPolicyStatus2 and its FWBox. Callers
 * construct the view and then call one of the two setup methods. Each method installs a fresh
 * click listener, so the most recent call decides what a tap does.
 */
package com.zentelor.chancellor.view.shortcut

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DeviceCommandActionBinding
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.extensions.applyAppMemoIcon
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.RuleShortcutHelper
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.IFWPolicyHolder

class ShortcutActionView constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * LinearLayout. It is public because the row fragment toggles the beta badge through it.
     */
    val binding: DeviceCommandActionBinding =
        DeviceCommandActionBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Always shows the "more" icon on the off background with white tint. A null reachMaxCallback
     * leaves a listener that does nothing on tap.
     */
    fun setMoreView(context: Context, title: String, subtitle: String, reachMaxCallback: (() -> Unit)?) {
        binding.category.text = title
        binding.status.text = subtitle
        binding.icon.setImageResource(R.drawable.device_control_more)
        binding.iconBackground.setBackgroundResource(R.drawable.device_control_action_background_off)
        binding.icon.setColorFilter(ContextCompat.getColor(context, R.color.device_control_foreground_white))
        setSafeOnClickListener {
            reachMaxCallback?.invoke()
        }
    }

    /**
     * The title and status text come from policyStatus. The icon comes from the status, and one of
     * three colour schemes is picked from the status and its isStateOn and isBlockOn flags.
     */
    fun initStatus2(
        context: Context,
        box: FWBox,
        policyHolder: IFWPolicyHolder,
        policyStatus: FWPolicyStatus2,
        sourceClass: Class<*>
    ) {
        val status = policyStatus.status
        val category = policyStatus.category

        binding.category.text = policyStatus.getPolicyTitle(context, box)
        binding.status.text = policyStatus.getStatusText(box)


        // Set icon
        if (status == FWPolicyStatusType2.STATUS_SETUP_REQUIRED) {
            // A policy that still needs setup shows the note icon instead of its category icon.
            binding.icon.setImageResource(R.drawable.note)
        } else {
            binding.icon.applyAppMemoIcon(category)
        }

        // Update background based on status
        when {
            // The branches are tested in order. A status equal to UNAVAILABLE therefore gets the
            // greyed look only when neither flag is on. If UNAVAILABLE had isBlockOn set, it would
            // fall through to the "on" branch instead.
            status == FWPolicyStatusType2.UNAVAILABLE && !status.isStateOn && !status.isBlockOn -> {
                binding.iconBackground.setBackgroundResource(R.drawable.device_control_action_background_unavailable)
                binding.icon.setColorFilter(
                    ContextCompat.getColor(context, R.color.device_control_foreground_unavailable)
                )
                val color = ContextCompat.getColor(context, R.color.device_control_text_unavailable)
                binding.status.setTextColor(color)
                binding.category.setTextColor(color)
            }

            status.isStateOn || status.isBlockOn -> {
                binding.iconBackground.setBackgroundResource(R.drawable.device_control_action_background_on)
                binding.icon.setColorFilter(ContextCompat.getColor(context, R.color.device_control_foreground_white))
                val color = ContextCompat.getColor(context, R.color.text_primary)
                binding.status.setTextColor(color)
                binding.category.setTextColor(color)
            }

            else -> {
                // Every branch sets the background, the tint and both text colours. This means a
                // reused tile never keeps colours from an earlier bind.
                binding.iconBackground.setBackgroundResource(R.drawable.device_control_action_background_off)
                binding.icon.setColorFilter(ContextCompat.getColor(context, R.color.device_control_foreground_white))
                val color = ContextCompat.getColor(context, R.color.text_primary)
                binding.status.setTextColor(color)
                binding.category.setTextColor(color)
            }
        }

        // The shortcut action runs on the calling thread before analytics is queued on the IO
        // coroutine. Taps from FWBoxHomeActivity are logged as "dynamic_btn_tap", and taps from
        // any other source class as "action_btn_tap" under that class.
        setSafeOnClickListener {
            RuleShortcutHelper.clickShortcut(context, box, policyHolder, policyStatus, sourceClass)
            CoroutinesUtil.coroutineIO {
                if (sourceClass == FWBoxHomeActivity::class.java) {
                    AnalyticsHelper.recordEvent(FWBoxHomeActivity::class.java, "dynamic_btn_tap")
                } else {
                    AnalyticsHelper.recordEvent(sourceClass, "action_btn_tap")
                }
            }
        }
    }
}
