/*
 * Shows the final summary bottom sheet of the essential setup flow. It builds one card row per
 * feature (QoS, data plan, network performance, Active Protect, Ad Block) from the shared
 * EssentialViewModel singleton. When no row results, it builds them instead from the box's current
 * policy and runtime features. Rows come from createRow and are laid out in binding.container by
 * ClickableRowItemListView.makeList. In the wizard path the button saves through
 * EssentialHelper.saveAsync on an IO context; in the fallback path it only confirms. On success
 * both paths clear the essential banner flag for the box's gid, post FWEssentialDoneEvent and
 * dismiss.
 */
package com.zentelor.chancellor.dialogs.essential

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWEssentialDoneEvent
import com.zentelor.chancellor.data.TargetListItem
import com.zentelor.chancellor.databinding.DialogEssentialDoneBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.extensions.hideBack
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.showBack
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.ActiveProtectMode
import com.zentelor.chancellor.model.AdblockMode
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.DataUsagePlan
import com.zentelor.chancellor.model.FWAdBlockExt
import com.zentelor.chancellor.model.FWPolicyDNSProxy
import com.zentelor.chancellor.model.QosExtraData
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.IconTwoRowsCardView

import org.greenrobot.eventbus.EventBus

class ESDoneDialog(context: Context): AbstractBottomDialog2(context) {
    /**
     * Assigned in setBinding and read by onCreate and onBackPressed, so setBinding must run before
     * either, or the lateinit access throws.
     */
    lateinit var binding : DialogEssentialDoneBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and sets the content view here, so the
        // inflater and container arguments go unused.
        binding = DialogEssentialDoneBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }
    /**
     * The !! throws if fwBox has no runtime feature named featureName. A feature applied to all
     * devices gives the localized all-devices text. Otherwise the device count is phrased with
     * "device" only for exactly 1, e.g. 3 gives "Applied to 3 devices." and 1 gives "Applied to 1
     * device."
     */
    private fun getApplyText(featureName:String):String {
        val appliedFeature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, featureName)!!
        return if (appliedFeature.appliedToAllDevices()) {
            "${LocalizationUtil.getString(R.string.init_wizard_final_appply_devices_all)}"
        } else {
            val deviceCount = fwBox.getApplyToDeviceNumber(appliedFeature)
            "Applied to $deviceCount${if (deviceCount==1) " device." else " devices."}"
        }
    }
    /**
     * getLimitRate splits the raw rate into a scaled value and its unit; the value is shown with 0
     * decimals, followed by a space and the unit.
     */
    private fun formatLimitRate(value: Double):String {
        val limitRate = HumanReadbilityUtil.getLimitRate(value)
        return "${HumanReadbilityUtil.formatDecimal(limitRate.value, 0)} ${limitRate.unit}"
    }
    /**
     * Back is ignored while the save button shows loading, so the sheet cannot close mid-save; the
     * navigator's back handler in onCreate applies the same guard.
     */
    override fun onBackPressed() {
        if (!binding.buttonNext.isLoading) {
            dismiss()
        }
    }

    /**
     * Describes QoS as chosen in the wizard. A NaN upload or download means no limit in that
     * direction, giving four cases: neither limit, download only, upload only, or both. Each
     * limited case ends with a space so the app sentence appended below reads as a separate
     * sentence.
     */
    private fun addQosRow(m: EssentialViewModel, rows: MutableList<BaseClickableRowItemView>) {

        if (m.qos.state) {
            var description = ""
            if (m.qos.upload.isNaN() && m.qos.download.isNaN()) {
                description += LocalizationUtil.getString(R.string.init_wizard_final_qos_off_bandwidth_description)
            } else if (m.qos.upload.isNaN()) {
                description += LocalizationUtil.getStringMustache(
                    R.string.init_wizard_final_qos_description_download,
                    "download", if (!m.qos.download.isNaN()) formatLimitRate(m.qos.download) else "-")
                description += ' '
            } else if (m.qos.download.isNaN()) {
                description += LocalizationUtil.getStringMustache(
                    R.string.init_wizard_final_qos_description_upload,
                    "upload", if (!m.qos.upload.isNaN()) formatLimitRate(m.qos.upload) else "-")
                description += ' '
            } else {
                description += LocalizationUtil.getStringMustache(
                    R.string.init_wizard_final_qos_description,
                    "upload", (if (m.qos.upload.isNaN()) "-" else formatLimitRate(m.qos.upload)), "download", (if (!m.qos.download.isNaN()) formatLimitRate(m.qos.download) else "-"))
                description += ' '
            }

            // Apps are listed only when the app step was not skipped. Names are cast to
            // TargetListItem, sorted, and joined with ", ", e.g. ["Zoom","Meet"] gives "Meet,
            // Zoom".
            if (!m.qosAppsSkip) {
                val appNames = m.qos.apps.map { (it as TargetListItem).name }.sorted()
                if (appNames.isNotEmpty()) {
                    description += LocalizationUtil.getStringMustache(
                        R.string.init_wizard_final_qos_app_description,
                        "app", appNames.joinToString(", ")
                    )
                }
                // On the "navy" model the whole description, bandwidth text included, is replaced
                // by the simple text. This happens only inside the not-skipped apps branch.
                if (fwBox.model == "navy") {
                    description = LocalizationUtil.getString(R.string.init_wizard_final_qos_description_simple)
                }
            }
            // A row is added only for a non-empty description; with QoS off, the off row below is
            // always added.
            if (description.isNotEmpty()) {
                rows.add(createRow(R.drawable.feature_icon_qos, LocalizationUtil.getString(R.string.feature_title_qos), description))
            }
        } else {
            rows.add(createRow(R.drawable.feature_icon_qos, LocalizationUtil.getString(R.string.feature_title_qos), LocalizationUtil.getString(R.string.init_wizard_final_qos_off_description)))
        }

    }
    /**
     * Describes QoS from the box's live policy rather than the wizard. A template rule with NaN
     * limits is used to look up the existing QoS rule. That rule's extra data supplies the limits
     * for the same four cases as addQosRow, and no rule found means no bandwidth limit.
     */
    private fun addQosRow2(rows: MutableList<BaseClickableRowItemView>) {
        if (fwBox.mPolicy.qos?.state == true) {
            val baseRule = EssentialHelper.createQosRule(fwBox, Double.NaN, Double.NaN)
            val qosRule = baseRule.getExistingQosRule(fwBox)
            var description = ""
            if (qosRule != null) {
                val policyRule = BlockRule(fwBox, qosRule)
                val extraData = policyRule.extraData
                if (extraData != null) {
                    // This cast throws if the rule's extra data is not QosExtraData.
                    extraData as QosExtraData
                    if (extraData.uploadLimit.isNaN() && extraData.downloadLimit.isNaN()) {
                        description += LocalizationUtil.getString(R.string.init_wizard_final_qos_off_bandwidth_description)
                    } else if (extraData.uploadLimit.isNaN()){
                        description += LocalizationUtil.getStringMustache(
                            R.string.init_wizard_final_qos_description_download,
                            "download", if (!extraData.downloadLimit.isNaN()) formatLimitRate(extraData.downloadLimit) else "-")
                        description += ' '
                    } else if (extraData.downloadLimit.isNaN()){
                        description += LocalizationUtil.getStringMustache(
                            R.string.init_wizard_final_qos_description_upload,
                            "upload", if (!extraData.uploadLimit.isNaN()) formatLimitRate(extraData.uploadLimit) else "-")
                        description += ' '
                    } else {
                        description += LocalizationUtil.getStringMustache(
                            R.string.init_wizard_final_qos_description,
                            "upload", (if (extraData.uploadLimit.isNaN()) "-" else formatLimitRate(extraData.uploadLimit)), "download", (if (!extraData.downloadLimit.isNaN()) formatLimitRate(extraData.downloadLimit) else "-"))
                        description += ' '
                    }
                }
            } else {
                description += LocalizationUtil.getString(R.string.init_wizard_final_qos_off_bandwidth_description)
            }
            // Keeps only valid QoS rules that apply to all devices and carry both an app rule id
            // and an app name. The set drops duplicates. These values are then matched against app
            // ids in the store, not display names.
            val qosList = fwBox.mPolicyRules.validQosRules(fwBox).filter { it.isAllDevicesRule() && !it.appRuleID.isNullOrEmpty() && it.appName.isNotEmpty() }.map { it.appName }.toSet()

            if (qosList.isNotEmpty()) {
                // Apps are looked up by the box's gid; ids with no stored app simply contribute no
                // name.
                val qosApps = MainApplication.appContext.store.getQosApps(fwBox.gid).filter {
                    qosList.contains(it.id)
                }
                val appNames = qosApps.map {it.name}.sorted()
                description += LocalizationUtil.getStringMustache(
                    R.string.init_wizard_final_qos_app_description,
                    "app", appNames.joinToString(", ")
                )
            }
            // Unlike addQosRow, the "navy" override here applies regardless of apps.
            if (fwBox.model == "navy") {
                description = LocalizationUtil.getString(R.string.init_wizard_final_qos_description_simple)
            }
            if (description.isNotEmpty()) {
                rows.add(createRow(R.drawable.feature_icon_qos, LocalizationUtil.getString(R.string.feature_title_qos), description))
            }
        } else {
            // With QoS off in the policy, a fixed English sentence is shown instead of a localized
            // string.
            rows.add(createRow(R.drawable.feature_icon_qos, LocalizationUtil.getString(R.string.feature_title_qos), "Smart Queue is off. No bandwidth limit. No meeting apps to be prioritized."))
        }

    }

    /**
     * When the plan is enabled but dataUsage is null, no row is added at all. The total is
     * formatted with GB or TB units and the reset day comes from the plan's date.
     */
    private fun addDataPlanRow(rows: MutableList<BaseClickableRowItemView>, dataUsagePlan: Boolean, dataUsage: DataUsagePlan?) {

        if (dataUsagePlan) {
            dataUsage?.let {
                val monthDataPlan = HumanReadbilityUtil.formatBytes(it.total, "GB", "TB")
                rows.add(
                    createRow(
                        R.drawable.feature_icon_monthly_plan,
                        LocalizationUtil.getString(R.string.monthdataplan_title),
                        LocalizationUtil.getStringMustache(
                            R.string.init_wizard_final_data_plan_description,
                            "size", monthDataPlan, "day", it.date
                        )
                    )
                )
            }

        } else {
            rows.add(createRow(R.drawable.feature_icon_monthly_plan, LocalizationUtil.getString(R.string.monthdataplan_title), LocalizationUtil.getString(R.string.init_wizard_final_data_plan_off_description)))
        }

    }
    /**
     * The two flags pick one of four texts: both on, network quality only, internet speed only, or
     * both off. For example, internetSpeed=false and networkQuality=true gives the _perf
     * description.
     */
    private fun addNetworkPerformanceRow(rows: MutableList<BaseClickableRowItemView>, internetSpeed : Boolean, networkQuality: Boolean) {

        rows.add(createRow(R.drawable.ic_performance, LocalizationUtil.getString(R.string.init_wizard_final_network_perf_title),
            LocalizationUtil.getString(
                if (internetSpeed && networkQuality) R.string.init_wizard_final_network_perf_description
                else if (networkQuality) R.string.init_wizard_final_network_perf_description_perf
                else if (internetSpeed) R.string.init_wizard_final_network_perf_description_internet
                else R.string.init_wizard_final_network_perf_off_description)))

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is read right after super.onCreate, so it must already be assigned by then.
        AnalyticsHelper.recordScreenEntered(ESDoneDialog::class.java)
        binding.navigator.setTitle(this, "") {
            if (!binding.buttonNext.isLoading) {
                dismiss()
            }
        }
        val rows:MutableList<BaseClickableRowItemView> = arrayListOf()
        // The shared singleton carries every wizard step's choices and skip flags into this
        // summary.
        val m = EssentialViewModel.instance

        // When the box has no QoS or the step was skipped, the QoS row is left out entirely rather
        // than shown as off.
        if (!m.noQos && !m.qosSkip) {
            addQosRow(m, rows)
        }
        if (!m.dataUsageSkip) {
            addDataPlanRow(rows, m.dataUsageEnabled, m.dataUsage)
        }
        // Computed once and reused for the Active Protect row in both paths.
        val applyToAllDevicesDescription = LocalizationUtil.getString(R.string.init_wizard_final_appply_devices_all)
        if (!m.networkQualitySkip) {
            addNetworkPerformanceRow(rows, m.internetSpeed, m.networkQuality)
        }

        // The strictSkip flag gates both Active Protect and Ad Block rows, and each flag picks
        // STRICT over DEFAULT. Active Protect always states the all-devices text, while Ad Block
        // reports its real scope through getApplyText("adblock").
        if (!m.strictSkip) {
            rows.add(createRow(R.drawable.feature_icon_auto_block, LocalizationUtil.getString(R.string.feature_cyber_security_active_protect), "${(if(m.activeProtect) ActiveProtectMode.STRICT else ActiveProtectMode.DEFAULT).getText()} mode. ${LocalizationUtil.getString(R.string.init_wizard_final_active_protect_description)} $applyToAllDevicesDescription"))
            rows.add(createRow(R.drawable.adblock, LocalizationUtil.getString(R.string.feature_title_adblock), "${(if(m.adblock) AdblockMode.STRICT else AdblockMode.DEFAULT).title} mode. ${LocalizationUtil.getString(R.string.init_wizard_final_ad_block_description)} ${getApplyText("adblock")}"))

        }
        // Nothing was set up in the wizard: summarize the box's current settings instead
        if (rows.isEmpty()) {
            if (!m.noQos) {
                // Even in the fallback path the QoS row stays hidden for boxes flagged noQos.
                addQosRow2(rows)
            }
            // The data plan counts as on only if the runtime feature is enabled and a plan exists;
            // otherwise the off row is shown.
            addDataPlanRow(rows, fwBox.runtimeFeatures.isEnabled(fwBox,"data_plan") && fwBox.dataUsagePlan != null , fwBox.dataUsagePlan )
            // Network quality needs both the enabled network_monitor feature and an on policy
            // state; internet speed needs only its policy state.
            addNetworkPerformanceRow(rows,fwBox.mPolicy.internetSpeedTest?.state == true, fwBox.runtimeFeatures.isEnabled(fwBox,"network_monitor") && fwBox.mPolicy.networkMonitor?.state == true)

            if (fwBox.runtimeFeatures.isEnabled(fwBox, "cyber_security.autoBlock")) {
                // A missing DNS proxy policy falls back to a default-constructed one, so its
                // default mode is shown.
                val dnsProxy = fwBox.mPolicy.dnsProxy ?: FWPolicyDNSProxy()
                rows.add(createRow(R.drawable.feature_icon_auto_block, LocalizationUtil.getString(R.string.feature_cyber_security_active_protect), "${dnsProxy.mode.getText()} mode. ${LocalizationUtil.getString(R.string.init_wizard_final_active_protect_description)} $applyToAllDevicesDescription"))
            } else {
                rows.add(createRow(R.drawable.feature_icon_auto_block, LocalizationUtil.getString(R.string.feature_cyber_security_active_protect), "Active Protect is off."))
            }
            if (fwBox.runtimeFeatures.isEnabled(fwBox, "adblock")) {
                // Likewise, a missing ad block policy shows the default FWAdBlockExt mode.
                rows.add(createRow(R.drawable.adblock, LocalizationUtil.getString(R.string.feature_title_adblock), "${(fwBox.mPolicy.adBlockExt ?: FWAdBlockExt()).mode.title}"+" mode. "+LocalizationUtil.getString(R.string.init_wizard_final_ad_block_description)+" ${getApplyText("adblock")}"))
            } else {
                rows.add(createRow(R.drawable.adblock, LocalizationUtil.getString(R.string.feature_title_adblock), "Ad Block is off."))
            }

            // Nothing was chosen in the wizard, so the sheet switches its heading to the confirm
            // texts and its button to "done".
            ClickableRowItemListView.makeList(rows, binding.container)
            binding.headBlock.setTitle(LocalizationUtil.getString(
                R.string.init_wizard_final_confirm_title))
            binding.headBlock.setDescription(LocalizationUtil.getString(
                R.string.init_wizard_final_confirm_message))
            binding.buttonNext.setText(LocalizationUtil.getString(R.string.done))
            // The button saves nothing here; it only clears the banner flag, notifies listeners
            // and closes.
            binding.buttonNext.setSafeOnClickListener {
                SP.instance.setAppFeature(fwBox.gid, AppFeature.ESSENTIAL_BANNER_SHOULD_SHOW, false)
                EventBus.getDefault().post(FWEssentialDoneEvent())
                dismiss()
            }
        } else {
            // The wizard path keeps the layout's own heading and button text and applies the
            // choices on tap.
            ClickableRowItemListView.makeList(rows, binding.container)
            binding.buttonNext.setSafeOnClickListener {
                // Back is hidden and the button shows loading before the IO save, which blocks
                // back presses and repeated taps. Both are restored before the result is checked,
                // so after an error the user can retry or leave.
                CoroutinesUtil.coroutineMain {
                    binding.navigator.hideBack()
                    binding.buttonNext.showLoading()
                    val result = CoroutinesUtil.withContextIO {
                        EssentialHelper.saveAsync(fwBox)
                    }
                    binding.buttonNext.hideLoading()
                    binding.navigator.showBack()
                    // The banner flag, event and dismissal happen only on a valid result;
                    // otherwise the error is shown and the sheet stays open.
                    if (result.isValid) {
                        SP.instance.setAppFeature(fwBox.gid, AppFeature.ESSENTIAL_BANNER_SHOULD_SHOW, false)
                        EventBus.getDefault().post(FWEssentialDoneEvent())
                        dismiss()
                    } else {
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
        }
    }

    /**
     * Builds one summary card with the icon tinted in the secondary text color; the view is
     * created with null attributes.
     */
    private fun createRow(iconResId: Int, title: String, message: String): IconTwoRowsCardView {
        return IconTwoRowsCardView(context, null).apply {
            setIconColor(ColorUtil.getColorByResourceId(R.color.text_secondary))
            setIcon(iconResId)
            setTitle(title)
            setMessage(message)
        }
    }
}
