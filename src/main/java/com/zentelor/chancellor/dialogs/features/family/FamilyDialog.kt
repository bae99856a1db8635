/*
 * Shows a bottom dialog with three switch rows: family protection, safe search and social hour,
 * each with an apply-to row and a tips text that links to a guide. Every switch listener shows a
 * waiting indicator, sends its request on an IO coroutine, then on the main thread closes the
 * indicator, flips the switch back and shows the error on failure, re-renders its row and invokes
 * updateCallback. All rows read their state from fwBox, which the dialog shares with its base
 * class. The social hour row keeps one CountDownTimer in timer, which is cancelled before any new
 * countdown starts. refresh builds all three rows, and onCreate runs it once.
 */
package com.zentelor.chancellor.dialogs.features.family

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FamilyConfigUpdatedEvent
import com.zentelor.chancellor.data.policy.FamilyMode
import com.zentelor.chancellor.databinding.DialogFamilyBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ApplyToDeviceDialog
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.CategoryType
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.extensions.setBackAction
import com.zentelor.chancellor.extensions.toOnOff
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.model.ScopeData
import com.zentelor.chancellor.model.TargetCategoryData
import com.zentelor.chancellor.view.ClickableRowItemSwitchView
import com.zentelor.chancellor.view.ClickableRowItemView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * updateCallback may be null; when set, it runs after each switch change, after each apply-to
 * change and after each family config event.
 */
class FamilyDialog(context: Context, val updateCallback: (() -> Unit)?): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogFamilyBinding
    /**
     * Holds the only running social hour countdown; enableTimer cancels it before it starts
     * another.
     */
    private var timer: CountDownTimer? = null

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // The passed inflater and container are not used; the binding is inflated with the
        // dialog's own inflater and also set as the content view.
        binding = DialogFamilyBinding.inflate(getLayoutInflater())
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Runs on the main thread, so it can touch the views directly; only the family row is rebuilt,
     * not the safe search or social hour rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFamilyConfigUpdatedEvent(event: FamilyConfigUpdatedEvent) {
        updateFamilyProtectUI()
        updateCallback?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(FamilyDialog::class.java)

        setTwoLayerTheme()
        binding.navigator.setBackAction("") { dismiss() }

        // Fills all rows; without this call the switches have no listeners and the tips have no
        // text.
        refresh()
    }

    private fun isFamilyProtectEnabled(): Boolean {
        return FWRuntimeFeatures.isFamilyProtectEnabled(fwBox)
    }

    /**
     * Builds a new listener on each call; updateFamilyProtectUI hands it to setupSwitch every time
     * it runs.
     */
    private fun getFamilyProtectEnableListener(): ((CompoundButton, Boolean) -> Unit) {
        return { _, isOn ->
            DialogUtil.waitingForResponseStart()

            CoroutinesUtil.coroutineMain {
                // The analytics event and FamilyHelper.enableAsync run off the main thread; the
                // result is handed back to the main coroutine.
                val finalResult = CoroutinesUtil.withContextIO {
                    AnalyticsHelper.recordEvent(FamilyDialog::class.java, "family_${isOn.toOnOff()}")

                    val helper = FamilyHelper(fwBox)
                    val result = helper.enableAsync(isOn)
                    return@withContextIO result
                }

                DialogUtil.waitingForResponseDone()

                // On failure the switch goes back to its old position; in both cases the row is
                // then rebuilt from fwBox rather than from isOn.
                if (!finalResult.isValid) {
                    binding.familyProtect.rollbackSwitch()
                    DialogUtil.showErrorMessage(finalResult)
                }

                updateFamilyProtectUI()
                updateCallback?.invoke()
            }
        }
    }

    private fun updateFamilyProtectUI() {
        val isFamilyProtectEnabled = isFamilyProtectEnabled()
        binding.familyProtect.setupSwitch(isFamilyProtectEnabled, getFamilyProtectEnableListener(), R.id.family_protect)
        binding.familyProtect.adjustLayout()

        // The more-info sentence is appended to the description and linked to the
        // APP_GUIDE_FAMILY_MODE config value; the !! throws if that config is absent.
        val moreInfo = LocalizationUtil.getStringMustache(R.string.feature_moreInfo_text, "featureName", LocalizationUtil.getString(R.string.feature_title_family))
        TextUtil.setRichText(binding.tipsFamily,
                LocalizationUtil.getString(R.string.feature_desc_family_protect_detail) + " " + moreInfo,
                arrayOf(moreInfo),
                arrayOf(OnlineConfigManager.getInstance().getConfig("APP_GUIDE_FAMILY_MODE")!!.value.toString()))

        // Decides whether the family mode row is shown; it stays false whenever family protection
        // is off.
        var firstRow = false

        // Without native family support on the box, the mode row only shows while native mode is already selected
        if (isFamilyProtectEnabled && !fwBox.hasFeature("NATIVE_FAMILY")) {
            val mode = fwBox.mPolicy.app?.family?.mode
            if (mode == FamilyMode.NATIVE) {
                firstRow = isFamilyProtectEnabled
            }
        } else {
            // Reached when protection is off, which keeps the mode row hidden, or when the box has
            // NATIVE_FAMILY, which shows the row whenever protection is on.
            firstRow = isFamilyProtectEnabled
        }

        if (firstRow) {
            binding.familyProtectMode.visibility = View.VISIBLE
            // A policy with no family mode is shown as THIRD_PARTY.
            val mode = fwBox.mPolicy.app?.family?.mode ?: FamilyMode.THIRD_PARTY
            binding.familyProtectMode.setValueText(mode.text)

            binding.familyProtectMode.setClickListener {
                FamilyMode2Dialog(mContext).show()
            }
        } else {
            binding.familyProtectMode.visibility = View.GONE
        }

        updateApplyToUI("family_protect", isFamilyProtectEnabled, binding.familyProtect, binding.familyProtectApplyTo)
    }

    /**
     * Unlike family protection, a successful change here is written into fwBox.runtimeFeatures and
     * cached locally, since the row reads that state back.
     */
    private fun getSafeSearchEnableListener(): ((CompoundButton, Boolean) -> Unit) {
        return { _, isOn ->
            DialogUtil.waitingForResponseStart()

            CoroutinesUtil.coroutineMain {
                val finalResult= CoroutinesUtil.withContextIO {
                    AnalyticsHelper.recordEvent(FamilyDialog::class.java, "safe_search_${isOn.toOnOff()}")
                    val result = FWBoxApi.enableRuntimeFeatureAsync("safe_search", isOn, fwBox.group)
                    return@withContextIO result
                }

                DialogUtil.waitingForResponseDone()

                // Only a valid result updates the local runtime feature and cache; on failure the
                // switch is rolled back.
                if (finalResult.isValid) {
                    fwBox.runtimeFeatures.enableFeature(fwBox, "safe_search", isOn)
                    fwBox.updateCache()
                } else {
                    binding.safeSearch.rollbackSwitch()
                    DialogUtil.showErrorMessage(finalResult)
                }
                // The platforms row and the apply-to row both follow the requested isOn value
                // here, not the value read back from fwBox.
                updateSafeSearchPlatforms(isOn)

                updateApplyToUI("safe_search", isOn, binding.safeSearch, binding.safeSearchApplyTo)

                updateCallback?.invoke()
            }
        }
    }

    private fun updateSafeSearchUI() {
        val moreInfo = LocalizationUtil.getStringMustache(R.string.feature_moreInfo_text, "featureName", LocalizationUtil.getString(R.string.feature_title_safe_search))
        TextUtil.setRichText(binding.tipsSafeSearch,
                LocalizationUtil.getString(R.string.feature_desc_safe_search_detail) + " " + moreInfo,
                arrayOf(moreInfo),
                arrayOf(OnlineConfigManager.getInstance().getConfig("APP_GUIDE_SAFE_SEARCH")!!.value.toString()))

        // A missing safe_search runtime feature is treated as disabled in all three calls below.
        val runtimeFeature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "safe_search")
        binding.safeSearch.setupSwitch(runtimeFeature?.enabled ?: false, getSafeSearchEnableListener(), R.id.safe_search)
        binding.safeSearch.adjustLayout()

        binding.safeSearchPlatforms.setClickListener {
            SafeSearchPlatformsDialog(mContext).showFromRight()
        }

        updateSafeSearchPlatforms(runtimeFeature?.enabled ?: false)

        updateApplyToUI("safe_search", runtimeFeature?.enabled ?: false, binding.safeSearch, binding.safeSearchApplyTo)
    }

    private fun updateSafeSearchPlatforms(isEnabled: Boolean) {
        binding.safeSearchPlatforms.visibility = if (isEnabled) View.VISIBLE else View.GONE
    }

    /**
     * Turning the switch on while a rule already exists deletes that rule first and then creates a
     * new one, so the countdown starts again. Turning it off deletes the rule. The analytics event
     * is recorded before any request is sent.
     */
    private fun getSocialHourEnableListener(): ((CompoundButton, Boolean) -> Unit) {
        return { _, isOn ->
            DialogUtil.waitingForResponseStart()

            val rule = fwBox.mPolicyRules.getSocialHourRule(fwBox)
            val recordEventKey = if (isOn) "social_hour_on" else "social_hour_manually_off"
            AnalyticsHelper.recordEvent(FamilyDialog::class.java, recordEventKey)

            if (rule != null) {
                CoroutinesUtil.coroutineMain {
                    val result = CoroutinesUtil.withContextIO {
                        return@withContextIO FWPolicyApi.deletePolicyAsync(fwBox.group, rule)
                    }
                    DialogUtil.waitingForResponseDone()

                    if (result.isValid) {
                        // The rule is removed locally only after the server delete succeeds, so
                        // updateSocialHourTimer below finds no rule and hides the timer.
                        fwBox.mPolicyRules.removeRule(rule)
                        if (isOn) {
                            createRule()
                        } else {
                            updateSocialHourTimer()

                            updateCallback?.invoke()
                        }
                    } else {
                        DialogUtil.showErrorMessage(result)
                        binding.socialHour.rollbackSwitch()
                    }
                }
            } else {
                // With no existing rule there is nothing to delete; turning off only hides the
                // timer row.
                if (isOn) {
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
     * Remaining milliseconds are (timestamp + expire) * 1000 - now, with timestamp and expire in
     * seconds; e.g. timestamp 1000, expire 3600 and now 4,000,000 ms give 600,000 ms, a 10 minute
     * countdown.
     */
    private fun updateSocialHourTimer() {
        val rule = fwBox.mPolicyRules.getSocialHourRule(fwBox)
        if (rule != null) {
            enableTimer(true,(rule.timestamp.toLong() + rule.expire) * 1000 - System.currentTimeMillis())
        } else {
            enableTimer(false, 0)
        }
    }

    private fun updateSocialHourUI() {
        val moreInfo = LocalizationUtil.getStringMustache(R.string.feature_moreInfo_text, "featureName", LocalizationUtil.getString(R.string.feature_title_social_hour))
        TextUtil.setRichText(binding.tipsSocial,
                LocalizationUtil.getString(R.string.main_socialHour_description) + " " + moreInfo,
                arrayOf(moreInfo),
                arrayOf(OnlineConfigManager.getInstance().getConfig("APP_GUIDE_SOCIAL_HOUR")!!.value.toString()))

        binding.socialHour.setupSwitch(FWRuntimeFeatures.isSocialHourEnabled(fwBox), getSocialHourEnableListener(), R.id.social_hour)
        binding.socialHour.adjustLayout()

        updateSocialHourTimer()
    }

    /**
     * The apply-to row is visible only while the feature is enabled; when it shows, the feature
     * row is no longer the last row, so its last-row flag is cleared.
     */
    private fun updateApplyToUI(featureName: String, isEnabled: Boolean, featureController: ClickableRowItemSwitchView, applyToController: ClickableRowItemView) {
        applyToController.visibility = if (isEnabled) View.VISIBLE else View.GONE
        if (isEnabled) {
            featureController.setLastRowValue(false)
        } else {
            featureController.setLastRowValue(true)
        }
        featureController.adjustLayout()

        // The !! requires fwBox to hold a runtime feature for featureName, whether the feature is
        // on or off.
        val runtimeFeature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, featureName)!!

        applyToController.setClickListener {
            // After the device selection changes, the row is rebuilt with the same captured
            // isEnabled and the caller is notified.
            ApplyToDeviceDialog.createByFeature(mContext, runtimeFeature, {
                CoroutinesUtil.coroutineMain {
                    updateApplyToUI(featureName, isEnabled, featureController, applyToController)
                    updateCallback?.invoke()
                }
            }).show()
        }
        applyToController.setValueText(runtimeFeature.getApplyToText(fwBox))
    }

    /**
     * Exceptions from cancel are printed and swallowed, so enableTimer always goes on to update
     * the rows.
     */
    private fun cancelTimer() {
        try {
            if (timer != null) {
                timer!!.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the main thread; the timer row being shown makes the social hour switch row not the
     * last row, so both flags and the layout are updated together.
     */
    private fun enableTimer(enable: Boolean, remain: Long) {
        CoroutinesUtil.coroutineMain {
            cancelTimer()
            if (enable) {
                binding.socialHour.setLastRowValue(false)
                binding.socialHourTimer.visibility = View.VISIBLE

                // 启动倒计时
                startTimer(remain)
            } else {
                binding.socialHour.setLastRowValue(true)
                binding.socialHourTimer.visibility = View.GONE
            }
            binding.socialHour.adjustLayout()
        }
    }

    /**
     * Sends a create-policy command for a device-scoped, bidirectional block on the SOCIAL
     * category, matching domains only; the request runs on IO and the result is handled on the
     * main thread.
     */
    private fun createRule() {
        CoroutinesUtil.coroutineIO {
            val cmd = FWPolicyApi.buildCreatePolicyCommand(3600, FWPolicyRules.FWPolicyInputData(ScopeData(
                PolicyRuleScopeType.DEVICE
            ), "category", CategoryType.SOCIAL.value, null, InternetDirection.Bidirectional, TargetCategoryData(
                BlockDomainMode.DomainOnly), "block"))
            val result = FWBoxApi.sendCmdAsync(fwBox.group, cmd)
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseDone()

                if (result.isValid) {
                    val ruleObj = FWPolicyRules.FWPolicyRule()
                    // The new rule is parsed from the response and added to the sorted rule list,
                    // where updateSocialHourTimer looks it up.
                    ruleObj.parseFromJson(result.dataJSON)
                    fwBox.mPolicyRules.addRuleAndSort(ruleObj)
                    // The timestamp is set from the local clock in seconds plus one, and
                    // updateSocialHourTimer then computes the remaining time from it.
                    ruleObj.timestamp = System.currentTimeMillis() / 1000.0 + 1
                    updateSocialHourTimer()
                } else {
                    DialogUtil.showErrorMessage(result)
                    binding.socialHour.rollbackSwitch()
                }

                updateCallback?.invoke()
            }
        }
    }

    /**
     * Ticks every 1000 ms and shows the remaining time as HH:MM:SS; e.g. 3,725,000 ms is 3725 s,
     * which gives 1 hour, then 125 s gives 2 minutes and 5 seconds, shown as "01:02:05".
     */
    private fun startTimer(finish: Long) {
        timer = object : CountDownTimer(finish, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                var secondsLeft = millisUntilFinished / 1000
                val hours = secondsLeft / 3600
                // Values under 10 are padded with a zero; hours above 99 print all their digits.
                val hoursText = if (hours > 9) hours.toString() else "0$hours"

                secondsLeft -= hours * 3600
                val minutes = secondsLeft / 60
                val minutesText = if (minutes > 9) minutes.toString() else "0$minutes"

                secondsLeft -= minutes * 60
                val secondsText = if (secondsLeft > 9) secondsLeft.toString() else "0$secondsLeft"

                binding.socialHourTimer.setValueText("$hoursText:$minutesText:$secondsText")
            }

            // Pins the text at 00:00:00, because the last tick can show a second or more before
            // the end.
            override fun onFinish() {
                binding.socialHourTimer.setValueText("00:00:00")
                cancel()
            }
        }

        timer?.start()
    }

    /**
     * Rebuilds the rows in order on the main thread; each row also re-attaches its switch listener
     * and refreshes its apply-to row.
     */
    override fun refresh() {
        CoroutinesUtil.coroutineMain {
            updateFamilyProtectUI()
            updateSafeSearchUI()
            updateSocialHourUI()
        }
    }

}
