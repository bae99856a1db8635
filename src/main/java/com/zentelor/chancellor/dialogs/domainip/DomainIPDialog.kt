/*
 * Shows a bottom sheet about a single domain-or-IP string and offers two follow-up actions on it.
 * The title, row label and tip text come from whether NetworkUtil.isIPValid accepts the string;
 * every other string is presented as a domain. Each action builds a child dialog, gives it a
 * callback that dismisses this sheet, makes it copy this sheet's height through its initDialog
 * hook, and slides it in from the right.
 */
package com.zentelor.chancellor.dialogs.domainip

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogDomainIpBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener

class DomainIPDialog(context: Context, val domainOrIP: String) : AbstractBottomDialog2(context) {

    override fun isBottomSheetDialog(): Boolean = true

    lateinit var binding: DialogDomainIpBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates from the dialog's own layoutInflater; the inflater and container passed in are
        // not used.
        binding = DialogDomainIpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(this::class.java)

        binding.navBack.navClose.setSafeOnClickListener {
            dismiss()
        }

        // The value cell may wrap onto several lines, and a long press on it copies the text.
        binding.rowTarget.supportMultiLines()
        binding.rowTarget.setValueLongClickTextCopy(mContext)

        // A string for which isIPValid returns false, such as example.com, takes the Domain
        // branch; no domain check happens here.
        if (NetworkUtil.isIPValid(domainOrIP)) {
            binding.title.text = "IP Address"
            binding.rowTarget.setKeyText("IP Address")
            binding.lookupTips.text = LocalizationUtil.getString(R.string.intel_look_up_ip_tips)
        } else {
            binding.title.text = "Domain"
            binding.rowTarget.setKeyText("Domain")
            binding.lookupTips.text =
                LocalizationUtil.getString(R.string.intel_look_up_domain_tips)
        }
        binding.rowTarget.setValueText(domainOrIP)

        binding.lookup.setClickListener {
            // SecurityInfoDialog stores this lambda as dismissParent and calls it before closing
            // itself, so this sheet closes as well.
            val dialog = SecurityInfoDialog(mContext, domainOrIP, {
                dismiss()
            })
            // The height is read when the button is tapped, so the child gets this sheet's
            // laid-out height, not a fixed value.
            dialog.initDialog = { dd ->
                dd.setHeight(binding.dialog.height)
            }
            dialog.showFromRight()
        }
        binding.addToTargetList.setClickListener {
            val dialog = AddToTargetListDialog(mContext, domainOrIP, {
                dismiss()
            }, {
                dismiss()
            })
            dialog.initDialog = { dd ->
                dd.setHeight(binding.dialog.height)
            }
            dialog.showFromRight()
        }
    }
}
