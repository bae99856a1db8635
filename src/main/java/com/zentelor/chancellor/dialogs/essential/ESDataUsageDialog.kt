/*
 * Shows one step of a multi-step setup flow where the user turns data usage tracking on or off
 * and, when on, enters a plan size and a billing day. Every choice is written straight into the
 * shared EssentialViewModel singleton, and updateFormUI rebuilds the form from it after each
 * change. Next and Skip raise the shared step counter and open ESNetworkQualityDialog, while
 * dismissing this dialog lowers it again. An FWEssentialDoneEvent closes the dialog without
 * animation.
 */
package com.zentelor.chancellor.dialogs.essential

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWEssentialDoneEvent
import com.zentelor.chancellor.core.constants.Constants
import com.zentelor.chancellor.databinding.DialogEssentialDataUsageBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.SelectValueDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.view.ListOptionsView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal

class ESDataUsageDialog(context: Context) : AbstractBottomDialog2(context) {

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // binding is lateinit, so any access to it before this assignment throws.
        binding = com.zentelor.chancellor.databinding.DialogEssentialDataUsageBinding.inflate(layoutInflater)
        this.setContentView(binding.root)
        return binding.root
    }

    private lateinit var binding: DialogEssentialDataUsageBinding

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWEssentialDoneEvent(event: FWEssentialDoneEvent) {
        this@ESDataUsageDialog.dismissWithoutAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ESDataUsageDialog::class.java)
        binding.navigator.setTitle(this, "") {
            this.dismiss()
        }
        setOnDismiss {
            // Undoes the increment made by Next or Skip, so the step counter falls back as this
            // dialog closes.
            EssentialViewModel.instance.step = EssentialViewModel.instance.step-1
        }
        // Index 0 means enabled and index 1 disabled. The initial selection mirrors the stored
        // flag, and each tap stores i == 0 and then rebuilds the form.
        ListOptionsView<String>(mContext, null).apply {
            setupView(arrayListOf(
                LocalizationUtil.getString(R.string.init_wizard_data_enable_title),
                LocalizationUtil.getString(R.string.init_wizard_data_disable_title)
            ), { i, _ ->
                EssentialViewModel.instance.dataUsageEnabled = i == 0
                updateFormUI()
            }, if (EssentialViewModel.instance.dataUsageEnabled) 0 else 1)
            this@ESDataUsageDialog.binding.optionsContainer.addView(this)
        }
        updateFormUI()
        updateButtons()
        // Next and Skip differ only in dataUsageSkip. Both open the next dialog on top without
        // closing this one.
        binding.buttonNext.setSafeOnClickListener {
            val viewModel = EssentialViewModel.instance
            viewModel.step = viewModel.step+1
            EssentialViewModel.instance.dataUsageSkip = false
            ESNetworkQualityDialog(mContext).showFromRight()
        }
        binding.buttonSkip.setSafeOnClickListener {
            val viewModel = EssentialViewModel.instance
            viewModel.step = viewModel.step+1
            EssentialViewModel.instance.dataUsageSkip = true
            ESNetworkQualityDialog(mContext).showFromRight()
        }
    }

    private fun updateButtons() {
        val viewModel = EssentialViewModel.instance
        // Next is disabled only when tracking is on and the plan field is empty. With tracking off
        // the form is hidden, so an empty field does not block the button.
        if (viewModel.dataUsageEnabled && binding.dataUsagePlan.editText.text.isEmpty()) {
            binding.buttonNext.enable(false)
        } else {
            binding.buttonNext.enable(true)
        }
    }

    fun updateFormUI() {
        val viewModel = EssentialViewModel.instance
        binding.formContainer.visibility = if(viewModel.dataUsageEnabled) View.VISIBLE else View.GONE
        val dataUsage = viewModel.dataUsage
        val vlAndUnit = HumanReadbilityUtil.getBytes(dataUsage.total, "GB", "TB")
        // NaN shows as an empty field. Going through BigDecimal avoids scientific notation, so
        // 1.5E10 displays as 15000000000.
        val displayVal = if (vlAndUnit.value.isNaN()) "" else BigDecimal(vlAndUnit.value.toString()).toPlainString()
        binding.dataUsagePlan.setKeyText(LocalizationUtil.getString(R.string.feature_title_data_plan_plan))
        binding.dataUsagePlan.editText.setHint("1")
        binding.dataUsagePlan.editText.setText(displayVal)
        binding.dataUsagePlan.setupView(Constants.DATA_USAGE_UNITS, vlAndUnit.unit)
        // An empty field leaves total unchanged. Button state is rechecked only here on blur and
        // once in onCreate, not on each keystroke.
        binding.dataUsagePlan.setOnInputBlurred {
            if (binding.dataUsagePlan.editText.text.isNotEmpty()) {
                dataUsage.total = binding.dataUsagePlan.dataUsageValue
            }
            updateButtons()
        }
        binding.date.showTopLine(true)
        binding.date.setValueText(HumanReadbilityUtil.convertDateOfMonth(dataUsage.date))
        binding.date.setClickListener {
            // Offers days 1 to 31, with the stored day preselected.
            val dialog = SelectValueDialog(
                mContext,
                (1..31).toList(),
                dataUsage.date,
                LocalizationUtil.getString(R.string.done)
            )
            // On submit the chosen day is stored and the whole form is rebuilt. This also resets
            // the plan text from dataUsage.total and installs its listeners again.
            dialog.initDialog = { dialog_ ->
                dialog_.setKeyText(LocalizationUtil.getString(R.string.dateUsage_setting_date_input_title))
                dialog_.submitAction = {
                    dataUsage.date = it
                    updateFormUI()
                    dialog.dismiss()
                }
            }
            dialog.show()
        }
    }
}
