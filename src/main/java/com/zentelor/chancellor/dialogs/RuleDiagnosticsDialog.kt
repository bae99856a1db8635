/*
 * Lets the user test which policy rule would match traffic between a chosen device or network and
 * a typed host, with optional port. It can also start from a recorded flow. check() is the single
 * entry point: it clears earlier results, then resolves the answer in one of three ways. Networks
 * are handled locally, a flow's own rule id is reused when it still applies, and otherwise the box
 * is asked with an "acl:check" command. Whichever way resolves it, the answer goes through
 * setRuleView or the empty state. checkJob holds only the remote query so that dismissing the
 * dialog can cancel it, and editing a rule from the result list re-runs check().
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogRuleDiagnosticsBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.rules.ApplyToDeviceListDialog
import com.zentelor.chancellor.dialogs.rules.DeleteRuleDialog
import com.zentelor.chancellor.dialogs.rules.EditRuleDialog
import com.zentelor.chancellor.dialogs.rules.IngressFirewallDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.alphaEnable
import com.zentelor.chancellor.helpers.getIconResourceId
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.VPNServerProfile
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.IconThreeRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.json.JSONObject
import java.util.Locale

/**
 * applyTo is mutable because the device picker replaces it. flowItem, when present, supplies
 * protocol, ports, direction and a rule id that refine the query.
 */
class RuleDiagnosticsDialog(context: Context, val target: String, var applyTo: ApplyItem?, private val flowItem: FWFlowDetailHistory? = null) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogRuleDiagnosticsBinding
    /**
     * Only the IO coroutine of the remote path is stored here; the delayed main-thread paths in
     * check() are not.
     */
    var checkJob: Job? = null
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogRuleDiagnosticsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * The button is enabled only when the text parses as an IP or domain (optionally with port)
     * and a target is set. An empty field or a missing target keeps it dimmed.
     */
    private fun updateButtonState() {
        val text = binding.domainName.value
        binding.button.alphaEnable(
            text.isNotEmpty()
                    && ((InputValidator.isIPWithPort(text, false) || InputValidator.isDomainWithPort(text, false)))
                    && applyTo != null
        )
    }

    private fun setRuleView(rule: FWPolicyRules.FWPolicyRule) {
        // In router mode a firewall rule is not listed. The ingress firewall notice is shown
        // instead, and its dialog's callback runs check() again so the result reflects any change
        // made there.
        if (fwBox.isRouterMode && rule.isFirewallRule()) {
            binding.blockedByIngressFirewall.visibility = View.VISIBLE
            binding.showInRules.setSafeOnClickListener {
                IngressFirewallDialog(mContext) { check() }.showFromRight()
            }
        } else {
            // A single-element list reuses the same list rendering as multi-rule results, and the
            // section title becomes the rule's action title.
            setRulesView(arrayListOf(rule))
            binding.rulesTitle.text = rule.actionTitle
        }
    }

    private fun setRulesView(rules: List<FWPolicyRules.FWPolicyRule>) {
        // An empty list hides the section rather than showing an empty container; the no-match
        // branch of check() relies on this.
        if (rules.isNotEmpty()) {
            binding.rulesSection.visibility = View.VISIBLE
            ClickableRowItemListView.setAdapter(binding.rulesContainer, object : ClickableRowItemListViewAdapter {
                override fun getCount(): Int {
                    return rules.size
                }

                override fun getItemView(index: Int): BaseClickableRowItemView {
                    return createRuleView(rules[index])
                }
            })
        } else {
            binding.rulesSection.visibility = View.GONE
        }
    }

    private fun check() {
        // Every result view is hidden first, so only the branch that finishes decides what is
        // visible. The button stays dimmed until that branch completes.
        binding.button.alphaEnable(false)
        binding.loading.visibility = View.VISIBLE
        binding.listEmpty.visibility = View.GONE
        binding.blockedByZentelor.visibility = View.GONE
        binding.blockedByIngressFirewall.visibility = View.GONE
        binding.rulesSection.visibility = View.GONE

        // Networks never reach the remote query. The 200 ms delay only keeps the loading indicator
        // visible before the local decision.
        if (applyTo is FWNetwork) {
            CoroutinesUtil.coroutineMain {
                delay(200)
                networkApplyCheck()
                binding.button.alphaEnable(true)
                binding.loading.visibility = View.GONE
            }
            return
        }

        // This shortcut applies only when the flow carries a rule id, targets the same item now
        // selected, and the field still holds the flow's destination. Changing either the target
        // or the text forces a fresh query.
        if (flowItem != null && !flowItem.pid.isNullOrEmpty() && flowItem.getTarget(fwBox) == applyTo && binding.domainName.value == flowItem.destName) {
            // If the flow's rule is no longer among the valid normal rules, the code falls through
            // to the remote check instead of showing a stale rule.
            val pr = fwBox.mPolicyRules.validNormalRules(fwBox).find { rule -> rule.pid == flowItem.pid }
            if (pr != null) {
                CoroutinesUtil.coroutineMain {
                    delay(200)
                    setRuleView(pr)
                    binding.listEmpty.visibility = View.GONE
                    binding.button.alphaEnable(true)
                    binding.loading.visibility = View.GONE
                }
                return
            }
        }

        checkJob = CoroutinesUtil.coroutineIO {
            val data = JSONObject()
            // localMac identifies the source: a VPN server profile is sent as a fixed identifier,
            // a device as its targetKey, and any other item by its key.
            data.put(
                "localMac",
                when (applyTo) {
                    is VPNServerProfile -> "fishboneVPN1"
                    is IDevice -> (applyTo as IDevice).targetKey
                    else -> applyTo?.key
                }
            )
            // Type and value are derived from the same field text. For example, a host name with
            // ":443" is sent as a domain, with target and port split out by FWTargetWithPort.
            data.put("remoteType", if (InputValidator.isDomainWithPort(binding.domainName.value)) "domain" else  "ip")
            val targetWithPort = FWTargetWithPort.parse(binding.domainName.value)
            data.put("remoteVal", targetWithPort.target)
            data.put("remotePort", targetWithPort.remotePort)
            data.put("protocol", targetWithPort.protocol)
            // Without a flow, the query is always outbound.
            data.put("direction", if (flowItem?.isInbound == true) "inbound" else "outbound")
            // Flow details override the parsed protocol and remote port only when the flow belongs
            // to the selected target. In that case only the first local and first remote port are
            // sent, each converted to integer text.
            if (flowItem != null && flowItem.getTarget(fwBox) == applyTo) {
                if (flowItem.protocol.isNotEmpty()) {
                    data.put("protocol", flowItem.protocol)
                }
                if (flowItem.devicePorts.isNotEmpty()) {
                    data.put("localPort", flowItem.devicePorts[0].toInt().toString())
                }
                if (flowItem.ports.isNotEmpty()) {
                    data.put("remotePort", flowItem.ports[0].toInt().toString())
                }
            }

            // This call suspends on the IO coroutine. All view updates are then posted back to the
            // main thread.
            val result = FWBoxApi.doCmdAsync(fwBox.group, "acl:check", data)
            CoroutinesUtil.coroutineMain {
                binding.button.alphaEnable(true)
                binding.loading.visibility = View.GONE
                if (result.isValid) {
                    val dataJson = result.dataJSON
                    val ruleData = dataJson?.optJSONObject("matchedRule")
                    // A matchedRule object is parsed into a rule and rendered. Its absence is the
                    // "no rule found" case, not an error.
                    if (ruleData != null) {
                        val pr = FWPolicyRules.FWPolicyRule()
                        pr.parseFromJson(ruleData)
                        setRuleView(pr)
                        binding.listEmpty.visibility = View.GONE
                    } else {
                        binding.listEmpty.visibility = View.VISIBLE
                        binding.textEmpty.text = LocalizationUtil.getStringMustache(
                            R.string.policy_diag_notfound_description,
                            arrayOf(
                                "domain",
                                binding.domainName.value,
                                "device",
                                getApplyToDisplay()
                            )
                        )

                        // The extra hint with a link from online config appears only when
                        // diagnosing a recorded flow.
                        if (flowItem != null) {
                            TextUtil.setRichText(
                                binding.textEmpty2,
                                LocalizationUtil.getString(R.string.policy_diag_flow_block_tips),
                                arrayOf(LocalizationUtil.getString(R.string.policy_diag_flow_block_tips_highlight)),
                                arrayOf(OnlineConfigManager.getInstance().getConfig("BLOCKED_FLOWS_URL")!!.value.toString())
                            )
                            binding.textEmpty2.visibility = View.VISIBLE
                        } else {
                            binding.textEmpty2.visibility = View.GONE
                        }

                        setRulesView(arrayListOf())
                    }
                } else {
                    // Only an invalid response reaches here. The button and loading state were
                    // already restored above, so the user can retry.
                    DialogUtil.showErrorMessage(result)
                }
            }
        }
    }

    private fun createRuleView(rule: FWPolicyRules.FWPolicyRule): BaseClickableRowItemView {
        val v = IconThreeRowItemView(mContext, null)
        v.initRule(fwBox, rule)
        v.setClickListener {
            // Auto-created rules can only be deleted from here, while other rules open the editor.
            // Either dialog's callback re-runs check() on the main thread to refresh the verdict.
            if (rule.isAuto()) {
                DeleteRuleDialog(mContext, rule) {
                    CoroutinesUtil.coroutineMain {
                        check()
                    }
                }.show()
            } else {
                EditRuleDialog(mContext, rule, null) {
                    CoroutinesUtil.coroutineMain {
                        check()
                    }
                }.show()
            }
        }
        return v
    }

    /**
     * Builds the target label used in the no-match text and the device field. Only networks and
     * inbound device flows get a protocol and port suffix; the ports come from the device side for
     * inbound flows and from the remote side otherwise.
     */
    private fun getApplyToDisplay(): String {
        var protocol: String? = null
        var port: String? = null
        if (applyTo is FWNetwork) {
            // protocol 47 is GRE
            if (flowItem?.protocol == "47") {
                // A GRE flow has no ports, so only the network name is returned, or empty text
                // when it has none.
                return (applyTo as FWNetwork).name2 ?: ""
            }
            protocol = flowItem?.protocol?.uppercase(Locale.getDefault())
            if (flowItem?.isInbound == true) {
                port = flowItem.devicePorts.joinToString(", ")
            } else {
                port = flowItem?.ports?.joinToString(", ")
            }
            return (applyTo as FWNetwork).name2 +", " + LocalizationUtil.getStringMustache(
                R.string.policy_diag_flow_block_port,
                arrayOf(
                    "protocol",
                    protocol,
                    "port",
                    port
                )
            )
        }
        // Outbound device flows skip this block and fall through to the plain item name at the
        // end.
        if (applyTo is IDevice) {
            if (flowItem?.isInbound == true) {
                protocol = flowItem.protocol.uppercase(Locale.getDefault())
                port = flowItem.devicePorts.joinToString(", ")
                return (applyTo as IDevice).name2 + ", " + LocalizationUtil.getStringMustache(
                    R.string.policy_diag_flow_block_port,
                    arrayOf(
                        "protocol",
                        protocol,
                        "port",
                        port
                    )
                )
            }
        }
        if (applyTo is VPNServerProfile) {
            // A VPN server profile always shows the localized base VPN name rather than its own
            // name.
            return LocalizationUtil.getString(R.string.nm_template_base_vpn1_name)
        }
        return applyTo?.getName() ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(RuleDiagnosticsDialog::class.java)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The back action also closes the keyboard that may have been opened for the host field.
        binding.navigator.setTitle(this, "") {
            dismiss()
            DialogUtil.closeKeyboard(binding.domainName.editText)
        }

        // Cancelling here stops a remote check that finishes after the dialog is gone from
        // touching its views.
        setOnDismiss {
            checkJob?.cancel()
        }

        binding.domainName.inputType = InputType.TYPE_TEXT_VARIATION_URI
        // With no preset target the field is focused and the keyboard opened; otherwise the text
        // is prefilled and the keyboard stays closed.
        if (target.isEmpty()) {
            binding.domainName.editText.requestFocus()
            DialogUtil.showKeyboard()
        } else {
            binding.domainName.value = target
        }

        binding.deviceName.editText.setSafeOnClickListener {
            DialogUtil.closeKeyboard(binding.domainName.editText)

            // The picker offers policy-capable devices only, excluding the one already selected.
            val list = fwBox.getSelectableItems(null) { item -> item.canApplyPolicy() }.filter { item ->
                item is IDevice && item.key != applyTo?.key
            }

            ApplyToDeviceListDialog(mContext, LocalizationUtil.getString(R.string.device), { list}, false) { item ->
                applyTo = (item ?: FWHosts.FWHost().apply { mac = "all" }) as ApplyItem
                binding.deviceName.value = applyTo!!.getName()
                binding.deviceName.setHeadIcon(applyTo!!.getIconResourceId(fwBox), ColorUtil.getColorByResourceId(R.color.text_secondary))
                updateButtonState()
            }.show()
        }

        // Validation runs on blur, not on each keystroke. Empty text clears the error instead of
        // showing one.
        binding.domainName.setOnBlurCallback { text ->
            if (text.isNotEmpty() && !InputValidator.isIPWithPort(text, false) && !InputValidator.isDomainWithPort(text, false)) {
                binding.domainName.showError(LocalizationUtil.getString(R.string.policy_diag_domain_error))
            } else {
                binding.domainName.showError(emptyList())
            }
            updateButtonState()
        }

        binding.button.alphaEnable(false)
        binding.button.setSafeOnClickListener {
            // Guards against clicks that arrive before a target is chosen, since check() needs
            // applyTo to build its query.
            if (applyTo == null) {
                return@setSafeOnClickListener
            }

            check()
        }

        // Returning false lets the touch continue to child views after the keyboard is dismissed.
        binding.dialog.setOnTouchListener { v, _ ->
            v.performClick()
            if (binding.domainName.editText.isFocused) {
                DialogUtil.closeKeyboard(binding.domainName.editText)
                binding.domainName.editText.clearFocus()
            }
            false
        }

        onKeyboardChanged {
            if (binding.domainName.editText.isFocused) {
                binding.domainName.editText.clearFocus()
            }
        }

        // A preset target starts the check at once through the button's click listener, so the
        // dialog opens already showing a result.
        if (applyTo != null) {
            binding.deviceName.value = getApplyToDisplay()
            binding.button.performClick()
        }
        updateButtonState()
    }

    /**
     * An enabled firewall rule explains the block for non-WAN networks. Otherwise, or for WAN
     * networks, the blockedByZentelor notice is shown with the flow's protocol and ports.
     */
    private fun networkApplyCheck() {
        // Only the first firewall rule in the full list is considered, whether or not it is
        // enabled. The enabled flag is tested next.
        val fwRule = fwBox.mPolicyRules.listPolicyRules.find { rule -> rule.isFirewallRule() }
        if (fwRule != null && fwRule.enabled && applyTo !is FWWanNetwork) {
            setRuleView(fwRule)
        } else {
            binding.blockedByZentelor.visibility = View.VISIBLE
            val protocol = flowItem?.protocol?.uppercase(Locale.getDefault())
            // Port choice mirrors getApplyToDisplay: device-side ports for inbound flows, remote
            // ports otherwise. Without a flow, protocol and port are null.
            val port = if (flowItem?.isInbound == true) {
                flowItem.devicePorts.joinToString(", ")
            } else {
                flowItem?.ports?.joinToString(", ")
            }
            binding.blockedByZentelorContent.text = LocalizationUtil.getStringMustache(
                R.string.policy_diag_block_by_zentelor_description,
                arrayOf("target", LocalizationUtil.getStringMustache(
                    R.string.policy_diag_flow_block_port,
                    arrayOf(
                        "protocol",
                        protocol,
                        "port",
                        port
                    )
                ), "wan", applyTo?.getName())
            )
        }
    }
}
