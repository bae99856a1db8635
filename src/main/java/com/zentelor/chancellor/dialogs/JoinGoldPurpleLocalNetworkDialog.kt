/*
 * Bottom dialog that helps the user join a local network. It records an analytics event when the
 * screen opens and runs an optional callback when dismissed. For the purple and pse box models it
 * replaces the description and image with model-specific ones. Other models keep the layout's
 * defaults.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogJoinGoldLocalNetworkBinding
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil

class JoinGoldPurpleLocalNetworkDialog(context: Context, val finishCallback: (() -> Unit)? = null) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogJoinGoldLocalNetworkBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // The binding is inflated with the dialog's own layoutInflater, not the inflater
        // parameter. It is also set as the content view here, as well as being returned.
        binding = DialogJoinGoldLocalNetworkBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(JoinGoldPurpleLocalNetworkDialog::class.java)
        // The title is empty, and the navigator's back action only dismisses the dialog.
        binding.navigator.setTitle(this, "") {
            dismiss()
        }
        setOnDismiss {
            finishCallback?.invoke()
        }
        // Only these two models match. Purple gets its own description and any other match gets
        // the pse one, but both show the purple image.
        if (setOf("purple", "pse").contains(fwBox.model)) {
            binding.headBlock.setDescription(LocalizationUtil.getString( if (fwBox.model == "purple") com.zentelor.chancellor.R.string.connect_device_help_description_purple else com.zentelor.chancellor.R.string.connect_device_help_description_pse))
            binding.imageView.setImageResource(R.drawable.join_local_network_purple)
        }
    }
}
