/*
 * Builds a bottom dialog with three family controls: family protection, safe search and a timed
 * block of the social category. Each control is a switch row whose starting state is read from
 * fwBox. Toggling a switch enters a waiting state and calls the box API on an IO coroutine. On
 * success it updates the cached runtime feature or policy rule. On failure it shows the error, and
 * the safe search and social rows also roll their switch back. The apply-to rows, the social
 * countdown and the owner's callback are then refreshed. A single shared CountDownTimer drives the
 * countdown and is cancelled before any new one starts.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.CompoundButton
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ApplyToDeviceDialog
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.TextUtil
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper

/**
 * updateCallback is invoked after changes so the owner can refresh its own view; when it is null,
 * nothing is notified.
 */
class FamilyDialog(context: Context, private val updateCallback: (() -> Unit)?): AbstractBottomDialog(context) {
    /**
     * Holds the one countdown shown in the social_hour_timer row. startTimer replaces it, and
     * enableTimer cancels it before showing or hiding that row.
     */
    private var timer: CountDownTimer? = null

    init {
        AnalyticsHelper.recordScreenEntered(FamilyDialog::class.java)

        setTwoLayerTheme()
        NavBarHelper.setBackAction(findViewById(R.id.navigator), "") {
            dismiss()
        }

        // Fills all rows as soon as the dialog is built; refresh itself posts the work to the main
        // coroutine.
        refresh()
    }

    override val layout: Int
        get() = R.layout.dialog_family

    /**
     * Reads the cached feature state on fwBox, not the server, so it reflects the last successful
     * switchEnable.
     */
    internal fun isFamilyProtectEnabled(): Boolean {
        return FWRuntimeFeatures.isFamilyProtectEnabled(fwBox)
    }

    /**
     * The server call runs on IO and the UI work runs back on main. The apply-to row is redrawn
     * from the cached state, so after a failed call it still shows the old state.
     */
    private fun getFamilyProtectEnableListener(): (CompoundButton, Boolean) -> Unit {
        val featureName = "family_protect"
        return { button: CompoundButton, enabled: Boolean ->
            waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                val result =
                    FWBoxApi.enableRuntimeFeatureAsync(featureName, enabled, fwBox.group)
                waitingForResponseDone()
                CoroutinesUtil.coroutineMain {
                    if (result.isValid) {
                        // switchEnable toggles rather than setting the value to enabled, so it
                        // relies on the cache holding the opposite of the new switch value. The !!
                        // means the feature must exist in runtimeFeatures.
                        fwBox.runtimeFeatures.getRuntimeFeature(fwBox, featureName)!!.switchEnable()
                        fwBox.updateCache()
                    } else {
                        showErrorMessage(result)
                    }
                    updateApplyToUI(
                        featureName,
                        isFamilyProtectEnabled(),
                        findViewById(R.id.family_protect),
                        findViewById(R.id.family_protect_apply_to)
                    )
                    updateCallback?.invoke()
                }
            }
        }
    }

    private fun updateFamilyProtectUI() {
        // The switch starts from the cached state and gets a fresh listener each time the UI is
        // rebuilt.
        findViewById<ClickableRowItemView>(R.id.family_protect).setupSwitch(
            isFamilyProtectEnabled(),
            getFamilyProtectEnableListener(),
            2131363011
        )
        findViewById<ClickableRowItemView>(R.id.family_protect).adjustLayout()
        val content = LocalizationUtil.getStringMustache(
            R.string.feature_moreInfo_text,
            "featureName",
            LocalizationUtil.getString(R.string.feature_title_family))
        // The whole localized sentence becomes one link, aimed at the guide value from the online
        // config; the !! requires that key to be loaded.
        TextUtil.setRichText(
            findViewById(R.id.tips_family_protect_link),
            content,
            arrayOf(content),
            arrayOf(OnlineConfigManager.getInstance().getConfig("APP_GUIDE_FAMILY_MODE")!!.value.toString()))

        updateApplyToUI(
            "family_protect",
            isFamilyProtectEnabled(),
            findViewById(R.id.family_protect),
            findViewById(R.id.family_protect_apply_to)
        )
    }

    /**
     * Unlike the family protection listener, a failed call rolls the switch back, and the rows
     * below are updated from the requested value enabled.
     */
    private fun getSafeSearchEnableListener(): (CompoundButton, Boolean) -> Unit {
        val featureName = "safe_search"
        return {button: CompoundButton, enabled: Boolean ->
            waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                val result =
                    FWBoxApi.enableRuntimeFeatureAsync(featureName, enabled, fwBox.group)
                waitingForResponseDone()

                if (result.isValid) {
                    fwBox.runtimeFeatures.getRuntimeFeature(fwBox, featureName)!!.switchEnable()
                    fwBox.updateCache()
                } else {
                    findViewById<ClickableRowItemView>(R.id.safe_search).rollbackSwitch()
                    showErrorMessage(result)
                }
                CoroutinesUtil.coroutineMain {
                    updateSafeSearchPlatforms(enabled)
                    updateApplyToUI(
                        featureName,
                        enabled,
                        findViewById(R.id.safe_search),
                        findViewById(R.id.safe_search_apply_to)
                    )
                    updateCallback?.invoke()
                }
            }
        }
    }

    private fun updateSafeSearchUI() {
        val featureName = "safe_search"
        val content = LocalizationUtil.getStringMustache(
            R.string.feature_moreInfo_text,
            "featureName",
            LocalizationUtil.getString(R.string.feature_title_safe_search))
        TextUtil.setRichText(
            findViewById(R.id.tips_safe_search_link),
            content,
            arrayOf(content),
            arrayOf(OnlineConfigManager.getInstance().getConfig("APP_GUIDE_SAFE_SEARCH")!!.value.toString()))

        // A missing feature is treated as disabled when setting up the switch and the platforms
        // row.
        val runtimeFeature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, featureName)
        findViewById<ClickableRowItemView>(R.id.safe_search).setupSwitch(
            runtimeFeature != null && runtimeFeature.isEnabled,
            getSafeSearchEnableListener(),
            2131364566
        )
        findViewById<ClickableRowItemView>(R.id.safe_search).adjustLayout()

        // Opens the platform list as a separate dialog sliding in from the right.
        findViewById<ClickableRowItemView>(R.id.safe_search_platforms).setClickListener {
            SafeSearchPlatformsDialog(mContext).showFromRight()
        }
        updateSafeSearchPlatforms(runtimeFeature != null && runtimeFeature.isEnabled)

        updateApplyToUI(
            featureName,
            runtimeFeature != null && runtimeFeature.isEnabled,
            findViewById(R.id.safe_search),
            findViewById(R.id.safe_search_apply_to)
        )
    }

    /**
     * The platforms row is shown only while safe search is on, and is GONE rather than INVISIBLE
     * so it takes no space.
     */
    internal fun updateSafeSearchPlatforms(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<ClickableRowItemView>(R.id.safe_search_platforms).setVisibility(View.VISIBLE)
        } else {
            findViewById<ClickableRowItemView>(R.id.safe_search_platforms).setVisibility(View.GONE)
        }
    }

    /**
     * At most one social rule is kept. An existing rule is deleted first, so turning the switch on
     * always creates a fresh rule and restarts the countdown from its full length. Turning it off
     * only deletes the rule and hides the timer.
     */
    private fun getSocialHourEnableListener(): (CompoundButton, Boolean) -> Unit {
        return { button: CompoundButton, enabled: Boolean ->
            waitingForResponseStart()
            // check to see if there is a rule for this feature first
            val rule = fwBox.mPolicyRules.getRelatedPolicyRule(fwBox, "social")
            // a rule exists, need to delete it first
            if (rule != null) {
                CoroutinesUtil.coroutineIO {
                    val result = FWPolicyApi.deletePolicyAsync(fwBox.group, rule)
                    waitingForResponseDone()
                    if (result.isValid) {
                        // The local copy is removed only after the server confirms the delete, so
                        // a failure leaves the cache and the server in step.
                        fwBox.mPolicyRules.removeRule(rule)
                        if (enabled) {
                            createRule()
                        } else {
                            updateSocialHourTimer()
                            CoroutinesUtil.coroutineMain {
                                updateCallback?.invoke()
                            }
                        }
                    } else {
                        showErrorMessage(result)
                        findViewById<ClickableRowItemView>(R.id.social_hour).rollbackSwitch()
                    }
                }
            } else {
                // no rule exists
                if (enabled) {    // we need to create a rule
                    createRule()
                } else {
                    updateSocialHourTimer()
                    CoroutinesUtil.coroutineMain {
                        updateCallback?.invoke()
                    }
                }
            }
        }
    }

    /**
     * The remaining milliseconds are (rule timestamp + expire) * 1000 minus now. For example, a
     * timestamp of 100 s with expire 3600 and a current time of 700,000 ms gives 3,700,000 -
     * 700,000 = 3,000,000 ms, which is 50 minutes.
     */
    internal fun updateSocialHourTimer() {
        // status 2: the category is currently blocked by its own rule
        if (fwBox.mPolicyRules.getBlockedStatus(fwBox, "social") == 2) {
            val rule = fwBox.mPolicyRules.getRelatedPolicyRule(fwBox, "social")
            if (rule != null) {
                val fwRule = fwBox.mPolicyRules.getRule(rule)
                if (fwRule != null) {
                    // toLong drops any fractional part of the timestamp, such as the one
                    // createRule stores.
                    enableTimer(true, ((fwRule.timestamp.toLong() + fwRule.expire) * 1000 - System.currentTimeMillis()))
                }
            }
        } else {
            // Any status other than 2 hides the countdown row.
            enableTimer(false, 0)
        }
    }

    private fun updateSocialHourUI() {
        val content = LocalizationUtil.getStringMustache(
            R.string.feature_moreInfo_text,
            "featureName",
            LocalizationUtil.getString(R.string.feature_title_social_hour))
        TextUtil.setRichText(
            findViewById(R.id.tips_social_hour_link),
            content,
            arrayOf(content),
            arrayOf(OnlineConfigManager.getInstance().getConfig("APP_GUIDE_SOCIAL_HOUR")!!.value.toString()))

        findViewById<ClickableRowItemView>(R.id.social_hour).setupSwitch(
            FWRuntimeFeatures.isSocialHourEnabled(fwBox),
            getSocialHourEnableListener(),
            2131364669
        )
        findViewById<ClickableRowItemView>(R.id.social_hour).adjustLayout()

        updateSocialHourTimer()
    }

    /**
     * When the feature is on, the row is no longer drawn as the last row and the apply-to row
     * appears under it. When it is off, the row becomes the last row and the apply-to row is
     * hidden. The value text shows the feature's current apply-to summary.
     */
    internal fun updateApplyToUI(featureName: String, isEnabled: Boolean, row: ClickableRowItemView, applyToView: ClickableRowItemView) {
        if (isEnabled) {
            row.setLastRowValue(false)
            applyToView.setVisibility(View.VISIBLE)
        } else {
            row.setLastRowValue(true)
            applyToView.setVisibility(View.GONE)
        }
        row.adjustLayout()

        val runtimeFeature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, featureName)!!
        applyToView.setClickListener {
            // Opens the device picker for this feature's category. The dialog's callback reruns
            // this method with the same captured arguments and then notifies the owner.
            val dialog = ApplyToDeviceDialog.createByCategory(mContext, runtimeFeature.name,
                { CoroutinesUtil.coroutineMain {
                    updateApplyToUI(featureName, isEnabled, row, applyToView)
                    updateCallback?.invoke()
                } }, false)
            // When createByCategory returns null, the click does nothing.
            if (dialog != null) {
                dialog.show()
            }
        }
        applyToView.setValueText(runtimeFeature.getApplyToText(fwBox))
    }

    /**
     * Tolerates a null timer; any exception from cancel is printed and not rethrown.
     */
    private fun cancelTimer() {
        try {
            timer?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun enableTimer(
        enable: Boolean,
        remain: Long
    ) {
        // Posts to main because callers such as updateSocialHourTimer may run on an IO coroutine.
        // Cancelling first ensures only one countdown writes to the row.
        CoroutinesUtil.coroutineMain {
            cancelTimer()
            if (enable) {
                findViewById<ClickableRowItemView>(R.id.social_hour).setLastRowValue(false)
                findViewById<ClickableRowItemView>(R.id.social_hour_timer).setVisibility(View.VISIBLE)
                startTimer(remain)
            } else {
                findViewById<ClickableRowItemView>(R.id.social_hour).setLastRowValue(true)
                findViewById<ClickableRowItemView>(R.id.social_hour_timer).setVisibility(View.GONE)
            }
            findViewById<ClickableRowItemView>(R.id.social_hour).adjustLayout()
        }
    }

    /**
     * Creates a block policy scoped to a device for the category social, in both directions,
     * passing 3600L to createPolicyAsync.
     */
    internal fun createRule() {
        CoroutinesUtil.coroutineIO {
            val result = FWPolicyApi.createPolicyAsync(
                fwBox,
                3600L,
                FWPolicyRules.FWPolicyInputData(
                    null,
                    PolicyRuleScopeType.DEVICE,
                    "category",
                    "social",
                    null,
                    InternetDirection.Bidirectional,
                    null,
                    "block"))

            CoroutinesUtil.coroutineMain {
                if (result.isValid) {
                    // The server's reply is parsed into a rule and cached, so getRelatedPolicyRule
                    // and getBlockedStatus can find it.
                    val policyRule = FWPolicyRules.FWPolicyRule()
                    policyRule.parseFromJson(result.dataJSON)
                    fwBox.mPolicyRules.addRule(policyRule)

                    // set the local timestamp (in seconds) one second ahead of now
                    policyRule.timestamp = (System.currentTimeMillis() / 1000.0 + 1)
                    // Runs after the local timestamp is set, because the remaining time is
                    // computed from that timestamp and the rule's expire value.
                    updateSocialHourTimer()
                } else {
                    showErrorMessage(result)
                    findViewById<ClickableRowItemView>(R.id.social_hour).rollbackSwitch()
                }
                // Called on both success and failure, so the owner refreshes either way.
                updateCallback?.invoke()
            }
        }
    }

    /**
     * Ticks once a second and writes the time left as HH:MM:SS. For example, 3,725,000 ms is 3725
     * s: 3725 / 3600 = 1 hour ("01"), then (3725 - 3600) / 60 = 2 minutes ("02"), then 3725 - 3600
     * - 120 = 5 seconds ("05"), giving "01:02:05". Hours above 99 print more than two digits.
     */
    private fun startTimer(finish: Long) {
        timer = object : CountDownTimer(finish, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Holds the whole seconds left, truncated from milliseconds.
                val leftmillisSeconds = millisUntilFinished / 1000
                var leftHours : Long = leftmillisSeconds / 3600
                val hours = if (leftHours > 9) "" + leftHours else "0$leftHours"
                // leftHours becomes the number of seconds in the whole hours, so the subtraction
                // below leaves only the remainder.
                leftHours *= 3600
                var leftMinutes = (leftmillisSeconds - leftHours) / 60
                val minutes = if (leftMinutes > 9) "" + leftMinutes else "0$leftMinutes"
                // leftMinutes becomes the number of seconds in the whole minutes, so the seconds
                // are what is left after hours and minutes.
                leftMinutes *= 60
                val leftSeconds = leftmillisSeconds - leftHours - leftMinutes
                val seconds = if (leftSeconds > 9) "" + leftSeconds else "0$leftSeconds"
                findViewById<ClickableRowItemView>(R.id.social_hour_timer).setValueText("$hours:$minutes:$seconds")
            }

            // Shows zeros when the countdown ends. The timer row stays visible until
            // updateSocialHourTimer runs again and hides it.
            override fun onFinish() {
                findViewById<ClickableRowItemView>(R.id.social_hour_timer).setValueText("00:00:00")
                cancel()
            }
        }
        (timer as CountDownTimer).start()
    }

    /**
     * Rebuilds the three sections on the main thread in this order, and each one re-reads its
     * state from fwBox.
     */
    override fun refresh() {
        CoroutinesUtil.coroutineMain {
            updateFamilyProtectUI()
            updateSafeSearchUI()
            updateSocialHourUI()
        }
    }
}
