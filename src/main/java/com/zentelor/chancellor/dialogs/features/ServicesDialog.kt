/*
 * Builds a bottom-sheet dialog where the user can switch three box services on or off: DNS over
 * HTTPS, the Unbound resolver and NTP redirect. onCreate sets the title and header, then refresh
 * rebuilds each section from fwBox's runtime features. Each switch sends its request on an IO
 * coroutine. On success it updates the cached runtime feature on the main thread, calls refresh
 * and fires updateCallback; on failure it rolls the switch back and shows the error. The apply-to
 * dialogs and the DNS rules dialog also call refresh when they finish.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchDOHConfigsEvent
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.databinding.DialogServicesBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ApplyToDeviceDialog
import com.zentelor.chancellor.dialogs.features.dnsrules.DNSRulesDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.view.ClickableRowItemListView
import org.greenrobot.eventbus.EventBus

/**
 * updateCallback is optional and runs only after a switch request succeeds, not when an apply-to
 * or child dialog closes.
 */
class ServicesDialog(context: Context, private val updateCallback: (() -> Unit)?) : AbstractBottomDialog2(context) {
    /**
     * This is lateinit, so reading it before setBinding has assigned it throws.
     */
    lateinit var binding : DialogServicesBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // This inflates with the dialog's own layoutInflater and ignores the inflater and
        // container parameters.
        binding = DialogServicesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ServicesDialog::class.java)

        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        // This is the same condition updateNtp uses to show the NTP section, so the NTP-specific
        // description appears only when that section is visible.
        if (fwBox.hasFeature("NTP") && (fwBox.isRouterMode || fwBox.isBridgeMode())) {
            binding.headBlock.setDescription(LocalizationUtil.getString(R.string.feature_desc_service))
        }

        refresh()
    }

    /**
     * This rebuilds every section from current fwBox state. It runs from onCreate, after each
     * successful toggle, and when an apply-to, settings or rules dialog finishes.
     */
    override fun refresh() {
        updateDOH()
        updateUnbound()
        updateNtp()
    }

    /**
     * The tip text is set before the feature lookup, so it appears even when the box reports no
     * "doh" runtime feature; the rest of the section is then left as it is.
     */
    private fun updateDOH() {
        val featureName = LocalizationUtil.getString(R.string.feature_title_doh)
        val moreInfo = LocalizationUtil.getStringMustache(R.string.feature_moreInfo_text, "featureName", featureName)
        // The moreInfo phrase is linked to the APP_GUIDE_DOH online config value, and the !!
        // throws if that config is missing.
        TextUtil.setRichText(
            binding.dohTips,
            "Send DNS requests over HTTPS instead of plain text. $moreInfo",
            arrayOf(moreInfo),
            arrayOf(OnlineConfigManager.getInstance().getConfig("APP_GUIDE_DOH")!!.value.toString())
        )

        val runtimeFeature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "doh") ?: return

        binding.dohEnabler.setupSwitch(runtimeFeature.enabled, { _, isChecked ->
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                // The feature is looked up again inside the coroutine. The request sends the
                // inverse of its stored enabled flag, not isChecked. For example, if the stored
                // value is false and the user turns the switch on, the request sends true.
                val _runtimeFeature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "doh")!!
                val config = FWBoxApi.enableRuntimeFeatureAsync("doh", !_runtimeFeature.enabled, fwBox.group)
                if (config.isValid) {
                    CoroutinesUtil.coroutineMain {
                        DialogUtil.waitingForResponseDone()
                        // The local flag is set from isChecked only after the box has accepted the
                        // change.
                        fwBox.runtimeFeatures.enableFeature(fwBox, _runtimeFeature.name, isChecked)
                        fwBox.updateCache()
                        refresh()
                        if (updateCallback != null)
                            updateCallback.invoke()
                        if (isChecked)
                            // Only enabling DoH posts this event, so subscribers fetch DoH
                            // configs; disabling posts nothing.
                            EventBus.getDefault().post(FWFetchDOHConfigsEvent(fwBox))
                    }
                } else {
                    binding.dohEnabler.rollbackSwitch()
                    DialogUtil.showErrorMessage(config)
                }
            }
        })
        binding.dohSettings.setClickListener {
            // The callback is empty, so closing the settings dialog does not refresh this one.
            val dialog = DOHSettingsDialog(mContext) {}
            dialog.showFromRight()
        }

        binding.dohApplyTo.valueText = runtimeFeature.getApplyToText(fwBox)
        binding.dohApplyTo.setClickListener {
            ApplyToDeviceDialog.createByFeature(mContext, runtimeFeature,
                finishCallback = {
                    refresh()
                }
            ).show()
        }

        // When enabled, the settings and apply-to rows are shown and grouped with the switch;
        // otherwise only the switch row forms the list.
        if (runtimeFeature.enabled) {
            binding.dohAdvancedOptions.visibility = View.VISIBLE
            ClickableRowItemListView.makeList(binding.dohEnabler, binding.dohSettings, binding.dohApplyTo)
        } else {
            binding.dohAdvancedOptions.visibility = View.GONE
            ClickableRowItemListView.makeList(binding.dohEnabler)
        }
    }

    /**
     * This returns early when the box lacks either the "unbound" runtime feature or the UNBOUND
     * feature; the section is only ever made visible here. It is public and is also rerun by
     * itself from the DNS-over-VPN dialog's callback.
     */
    fun updateUnbound() {
        val runtimeFeature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "unbound") ?: return
        if (!fwBox.hasFeature("UNBOUND")) return

        val featureName = LocalizationUtil.getString(R.string.feature_title_unbound)
        val moreInfo = LocalizationUtil.getStringMustache(R.string.feature_moreInfo_text, "featureName", featureName)
        TextUtil.setRichText(
            binding.unboundTips,
            "Use a validating, recursive, caching DNS resolver. $moreInfo",
            arrayOf(moreInfo),
            arrayOf(OnlineConfigManager.getInstance().getConfig("APP_GUIDE_UNBOUND")!!.value.toString())
        )
        binding.unboundSection.visibility = View.VISIBLE

        binding.unboundEnabler.setupSwitch(runtimeFeature.enabled, { _, isChecked ->
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                val _runtimeFeature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "unbound")!!
                // Unlike DoH and NTP, this sends a single-command batch built directly from
                // isChecked and checks the result with isBatchValid.
                val cmds = mutableListOf(FWBoxApi.buildRuntimeFeatureCommand("unbound", isChecked))
                val config = FWBoxApi.batchCmdAsync(cmds)
                if (config.isBatchValid()) {
                    CoroutinesUtil.coroutineMain {
                        DialogUtil.waitingForResponseDone()
                        fwBox.runtimeFeatures.enableFeature(fwBox, _runtimeFeature.name, isChecked)
                        fwBox.updateCache()
                        refresh()
                        if (updateCallback != null)
                            updateCallback.invoke()
                    }
                } else {
                    binding.unboundEnabler.rollbackSwitch()
                    DialogUtil.showErrorMessage(config)
                }
            }
        })

        // This row needs three things: support for the feature, at least one VPN client profile,
        // and Unbound already enabled.
        if (fwBox.hasFeature("UNBOUND_DNS_OVER_VPN") && fwBox.vpnClientProfiles.isNotEmpty() && runtimeFeature.enabled) {
            binding.dnsOverVpn.visibility = View.VISIBLE
            binding.dnsOverVpn.setClickListener {
                val dialog = UnboundDNSOverVPNDialog(mContext) {
                    updateUnbound()
                }
                dialog.show()
            }
            val vpnClient = fwBox.unboundConfig?.vpnClient
            // The value shows "off" unless the Unbound VPN client is on with a non-empty profileId
            // that matches a known profile. An id with no matching profile still shows "off".
            var text = LocalizationUtil.getString(R.string.off)
            if (vpnClient?.state == true && vpnClient.profileId.isNotEmpty()) {
                fwBox.vpnClientProfiles.firstOrNull { it.profileId == vpnClient.profileId }?.let {
                    text = it.name
                }
            }
            binding.dnsOverVpn.valueText = text
        } else {
            binding.dnsOverVpn.visibility = View.GONE
        }

        binding.unboundApplyTo.valueText = runtimeFeature.getApplyToText(fwBox)
        binding.unboundApplyTo.setClickListener {
            ApplyToDeviceDialog.createByFeature(mContext, runtimeFeature,
                finishCallback = {
                    refresh()
                }
            ).show()
        }

        // The apply-to row is hidden while Unbound is off, matching the DoH section's grouping
        // rule.
        if (runtimeFeature.enabled) {
            binding.unboundApplyTo.visibility = View.VISIBLE
            ClickableRowItemListView.makeList(binding.unboundEnabler, binding.unboundApplyTo)
        } else {
            binding.unboundApplyTo.visibility = View.GONE
            ClickableRowItemListView.makeList(binding.unboundEnabler)
        }

        // The rules section shows the count of valid DNS rules only; this code never hides it when
        // ADDRESS_RULE is absent.
        if (fwBox.hasFeature("ADDRESS_RULE")) {
            binding.dnsRulesSection.visibility = View.VISIBLE
            TextUtil.setRichText(
                binding.dnsRulesTips,
                "Create DNS overrides to resolve specific domain names to a set of IP addresses. ${LocalizationUtil.getString(R.string.policy_dns_rule_tips_highlight)}",
                arrayOf(LocalizationUtil.getString(R.string.policy_dns_rule_tips_highlight)),
                arrayOf(OnlineConfigManager.getInstance().getConfig("APP_GUIDE_DNS_RULE")!!.value.toString())
            )
            // The count is taken again on each refresh, so it updates after the rules dialog
            // finishes.
            binding.dnsRules.valueText = fwBox.mPolicyRules.validDnsRules().size.toString()
            binding.dnsRules.setClickListener {
                DNSRulesDialog(mContext) {
                    refresh()
                }.showFromRight()
            }
        }
    }

    /**
     * Returns early when the box reports no "ntp_redirect" runtime feature.
     */
    private fun updateNtp() {
        val runtimeFeature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "ntp_redirect") ?: return

        // The switch below is wired even when the section is hidden.
        binding.ntpSection.visibility = if (fwBox.hasFeature("NTP") && (fwBox.isRouterMode || fwBox.isBridgeMode()))
            View.VISIBLE else View.GONE

        binding.ntpEnabler.setupSwitch(runtimeFeature.enabled, { _, isChecked ->
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                val _runtimeFeature =
                    fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "ntp_redirect")!!
                val config =
                    FWBoxApi.enableRuntimeFeatureAsync("ntp_redirect", !_runtimeFeature.enabled, fwBox.group)
                val value = if (isChecked) "ntp_redirect_on" else "ntp_redirect_off"
                // The analytics event is recorded before the result is checked, so failed toggles
                // are counted too.
                AnalyticsHelper.recordEvent(ServicesDialog::class.java, value)
                if (config.isValid) {
                    CoroutinesUtil.coroutineMain {
                        DialogUtil.waitingForResponseDone()
                        // Local state follows isChecked once the box accepts the change. The
                        // refresh that follows then shows or hides the apply-to row.
                        fwBox.runtimeFeatures.enableFeature(fwBox, _runtimeFeature.name, isChecked)
                        fwBox.updateCache()
                        refresh()
                        if (updateCallback != null)
                            updateCallback.invoke()
                    }
                } else {
                    binding.ntpEnabler.rollbackSwitch()
                    DialogUtil.showErrorMessage(config)
                }
            }
        })

        // The row text describes which devices the feature applies to; closing the device dialog
        // refreshes every section.
        binding.ntpApplyTo.valueText = runtimeFeature.getApplyToText(fwBox)
        binding.ntpApplyTo.setClickListener {
            ApplyToDeviceDialog.createByFeature(mContext, runtimeFeature,
                finishCallback = {
                    refresh()
                }
            ).show()
        }

        // Enabled NTP groups the switch with the apply-to row; disabled leaves the switch alone.
        if (runtimeFeature.enabled) {
            binding.ntpApplyTo.visibility = View.VISIBLE
            ClickableRowItemListView.makeList(binding.ntpEnabler, binding.ntpApplyTo)
        } else {
            binding.ntpApplyTo.visibility = View.GONE
            ClickableRowItemListView.makeList(binding.ntpEnabler)
        }
    }
}
