/*
 * Shows a bottom dialog with instructions for turning off a DHCP server. It records a
 * screen-entered analytics event and fills two text views with localized text joined to links
 * whose values come from online config. The navigator title is empty and its close action
 * dismisses the dialog.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogWizardDisableDhcpServerBinding
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.OnlineConfigManager

class WizardDisableDHCPServerDialog(context: Context) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogWizardDisableDhcpServerBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogWizardDisableDhcpServerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(WizardDisableDHCPServerDialog::class.java)

        binding.navigator.setTitle(mContext, "") { dismiss() }
        setTwoLayerTheme()

        // LinkMovementMethod lets clickable spans in the built text respond to taps; without it
        // the link would show but do nothing.
        binding.headBlock.textDescription.movementMethod = LinkMovementMethod.getInstance()
        val finalText = LocalizationUtil.getString(R.string.wizard_dhcp_disable_dhcp_server_description)
        // The link value is the dhcp_mode config entry as a string; the !! throws
        // NullPointerException if that key has no config.
        binding.headBlock.textDescription.text = TextUtil.buildDescriptionWithGuideLink(
            mContext,
            finalText, OnlineConfigManager.getInstance().getConfig("dhcp_mode")!!.value.toString(),
            LocalizationUtil.getString(R.string.wizard_dhcp_disable_dhcp_server_moreInfo), R.color.primary_red
        )

        binding.viewInstructions.movementMethod = LinkMovementMethod.getInstance()
        // Requires mContext to be a BaseActivity, or the cast throws ClassCastException; the link
        // value comes from APP_GUIDE_WIZARD_DISABLE_DHCP.
        binding.viewInstructions.text = TextUtil.buildDescriptionWithGuideLink(
            mContext as BaseActivity,
            LocalizationUtil.getString(R.string.wizard_dhcp_disable_dhcp_server_instruction), OnlineConfigManager.getInstance().getConfig("APP_GUIDE_WIZARD_DISABLE_DHCP")!!.value.toString(),
            LocalizationUtil.getString(R.string.wizard_dhcp_disable_dhcp_server_instruction_workaround), R.color.primary_red)

    }
}
