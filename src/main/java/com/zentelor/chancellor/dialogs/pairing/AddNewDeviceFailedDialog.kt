/*
 * Shows the device-not-found screen for a model and lets the user retry. The content splits on
 * whether BoxFeatureManager reports the "bluetooth" feature for the model. Bluetooth models get a
 * description and power-on image chosen from fixed model sets, with the guide text hidden and the
 * image's side margins cleared. Other models keep the guide text with its highlighted pattern,
 * plus the blue guide image for "blue" or "navy". Retrying opens a new AddNewDeviceCountDownDialog
 * for the same model and leaves through dismissDelay, as the connect step does.
 */
package com.zentelor.chancellor.dialogs.pairing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogAddNewDeviceFailedBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.BoxFeatureManager

class AddNewDeviceFailedDialog(
    context: Context,
    val model: String
) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogAddNewDeviceFailedBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAddNewDeviceFailedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(AddNewDeviceFailedDialog::class.java)
        setTwoLayerStatusBar()
        binding.nav.navClose.setOnClickListener {
            dismiss()
        }
        if (BoxFeatureManager.getInstance().hasFeature("bluetooth", model)) {
            binding.guide.visibility = View.GONE

            // Only "purple" and "pse" get the purple text. Every other bluetooth model, including
            // unlisted ones, falls back to the gold description.
            if (setOf("purple", "pse").contains(model)){
                binding.headBlock.setDescription(LocalizationUtil.getString(R.string.wizard_not_found_purple_desc))
            } else {
                binding.headBlock.setDescription(LocalizationUtil.getString(R.string.wizard_not_found_gold_desc))
            }

            // Unlike the description, the image has no fallback. For example, "gold" gets
            // connectgold_power and "pse" gets power_on_purple, but a bluetooth model in neither
            // set keeps the layout's image.
            if (setOf("gold", "gse", "goldpro", "gold_plus").contains(model)) {
                binding.image.setImageResource(R.drawable.connectgold_power)
            } else if (setOf("purple", "pse").contains(model)) {
                binding.image.setImageResource(R.drawable.power_on_purple)
            }
            // The cast requires the image's parent to be a LinearLayout. Zeroing the start and end
            // margins removes the side insets the layout gives the image.
            val layoutParams = binding.image.layoutParams as LinearLayout.LayoutParams
            layoutParams.marginStart = 0
            layoutParams.marginEnd = 0
            binding.image.layoutParams = layoutParams
        } else {
            // Non-bluetooth models other than "blue" and "navy" keep the layout's default image.
            when (model) {
                "blue", "navy" -> {
                    binding.image.setImageResource(R.drawable.add_new_device_guide_blue)
                }
            }
            // The pattern string picks out which part of the guide text is styled as highlighted.
            TextUtil.setRichTextWithPattern(binding.guide,
                LocalizationUtil.getString(R.string.wizard_not_found_guide),
                LocalizationUtil.getString(R.string.wizard_not_found_guide_highlightPattern)
            )
        }

        // A retry does not restart the search or the cloud bind. It only shows a new countdown for
        // the same model before this screen is dismissed.
        binding.button.setOnClickListener {
            val countDownDialog = AddNewDeviceCountDownDialog(mContext, model)
            countDownDialog.show()
            dismissDelay()
        }
    }
}
