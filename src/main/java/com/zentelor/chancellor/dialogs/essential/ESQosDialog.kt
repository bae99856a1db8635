/*
 * A bottom-dialog step edits the QoS switch and the upload and download bandwidth limits, all kept
 * in the shared EssentialViewModel.instance. onCreate sets up the switch and both inputs, then
 * wires Next and Skip. Each input writes back to vm.qos when it loses focus. Next validates the
 * inputs and then opens ESQosAppsDialog or ESDataUsageDialog. Skip sets qosSkip and goes straight
 * to data usage. A FWEssentialDoneEvent on the main thread closes the dialog without animation.
 */
package com.zentelor.chancellor.dialogs.essential

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWEssentialDoneEvent
import com.zentelor.chancellor.databinding.DialogEssentialQosBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ESQosDialog(context: Context): AbstractBottomDialog2(context) {
    /**
     * Assigned in setBinding, and every other method reads it.
     */
    private lateinit var binding: DialogEssentialQosBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater; the inflater and container parameters are
        // not used.
        binding = DialogEssentialQosBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWEssentialDoneEvent(event: FWEssentialDoneEvent) {
        dismissWithoutAnimation()
    }

    private fun updateForm() {
        val vm = EssentialViewModel.instance
        vm.qos.let { qos ->
            binding.upload.text.setText(if (qos.upload.isNaN()) "" else "${qos.upload.toInt()}")
        }
        binding.upload.setOnInputBlurred {
            EssentialViewModel.instance.qos.upload = if (it.isEmpty())
                Double.NaN
            else
                it.toDouble()
        }
        binding.upload.setValidate {
            val errors = arrayListOf<String>()
            // "20000" fails the range check and "1234567" fails the length check; text that does
            // not parse as a number adds no error here.
            if (it.toDoubleOrNull()?.let { it < 0.001 || it > 10000 } == true || it.length > 6) {
                errors.add("The bandwidth limit must be within the range of 1 Kbps to 10,000 Mbps.")
            }
            errors
        }

        // Runs after the text and handlers are set on the upload field.
        binding.upload.adjustLayout()

        vm.qos.let { qos ->
            binding.download.text.setText(if (qos.download.isNaN()) "" else "${qos.download.toInt()}")
        }
        binding.download.setOnInputBlurred {
            EssentialViewModel.instance.qos.download = if (it.isEmpty())
                Double.NaN
            else
                it.toDouble()
        }
        binding.download.setValidate {
            val errors = arrayListOf<String>()
            if (it.toIntOrNull()?.let { it < 0.001 || it > 10000 } == true || it.length > 6) {
                errors.add("The bandwidth limit must be within the range of 1 Kbps to 10,000 Mbps.")
            }
            errors
        }

        binding.download.adjustLayout()
    }

    private fun updateFormVisible() {
        val vm = EssentialViewModel.instance

        // The bandwidth form is shown only when QoS is on and every internet speed is below 100M
        val isShow = fwBox.model != "navy" && vm.qos.state && vm.internetSpeedMap.values.all { it.below100M() }
        binding.formContainer.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(ESQosDialog::class.java)

        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        setOnDismiss {
            val vm = EssentialViewModel.instance
            // Lowers the shared step counter, which Next and Skip raise before opening the data
            // usage dialog.
            vm.step -= 1
        }

        mEditViewItems.add(binding.upload)
        mEditViewItems.add(binding.download)
        // Blurring on keyboard changes makes each input's blur handler write its value into
        // vm.qos.
        onKeyboardChanged {
            blurAllInputs()
        }

        val qos = EssentialViewModel.instance.qos
        binding.enabler.apply {
            keyText = LocalizationUtil.getString(
                if (fwBox.model == "navy") R.string.feature_title_qos_simple
                else R.string.feature_title_qos
            )
            // Flipping the switch saves the state and shows or hides the form at once.
            setupSwitch(qos.state) { _, isOn ->
                EssentialViewModel.instance.qos.state = isOn
                updateFormVisible()
            }
            setKeyTextFont(R.font.sf_ui_text_semibold)
        }.adjustLayout()

        updateForm()
        updateFormVisible()

        binding.buttonNext.setSafeOnClickListener {
            // beforeSave runs first; an input error then stops Next before qosSkip or the step
            // changes.
            beforeSave()
            if (hasInputError()) {
                return@setSafeOnClickListener
            }

            val vm = EssentialViewModel.instance
            vm.qosSkip = false

            // step is raised only on the data usage path; the QoS apps path leaves it unchanged.
            if (fwBox.model == "navy" || !vm.qos.state) {
                vm.step++
                ESDataUsageDialog(mContext).showFromRight()
            } else if (vm.qos.state) {
                val dlg = ESQosAppsDialog(mContext)
                dlg.showFromRight()
            }
        }

        binding.buttonSkip.setSafeOnClickListener {
            // Skip does not validate, so whatever is in vm.qos stays there.
            EssentialViewModel.instance.qosSkip = true

            EssentialViewModel.instance.step++
            val dlg = ESDataUsageDialog(mContext)
            dlg.showFromRight()
        }
    }
}
