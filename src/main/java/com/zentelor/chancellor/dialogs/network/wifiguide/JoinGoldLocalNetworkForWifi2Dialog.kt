/*
 * Shows help for joining the box's local network, with a close control in the nav bar and a button
 * at the bottom, and each of them only dismisses. setBinding inflates the view binding and stores
 * it in the lateinit field, which onCreate reads, so setBinding must run first. For the models
 * "purple" and "pse" the description and image are replaced, and every other model keeps the
 * layout's defaults.
 */
package com.zentelor.chancellor.dialogs.network.wifiguide

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogJoinGoldLocalNetworkForWifi2Binding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener

class JoinGoldLocalNetworkForWifi2Dialog(context: Context): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogJoinGoldLocalNetworkForWifi2Binding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        val binding = DialogJoinGoldLocalNetworkForWifi2Binding.inflate(layoutInflater)
        this.binding = binding
        // The same root view is set as the content view and returned to the caller.
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(JoinGoldLocalNetworkForWifi2Dialog::class.java)

        setTwoLayerStatusBar()

        binding.nav.navClose.setSafeOnClickListener {
            dismiss()
        }

        // "purple" gets its own text and every other model in the set gets the pse text; both use
        // the purple image.
        if (setOf("purple", "pse").contains(fwBox.model)) {
            binding.headBlock.setDescription(LocalizationUtil.getString(if (fwBox.model == "purple") R.string.connect_device_help_description_purple else R.string.connect_device_help_description_pse))
            binding.imageView.setImageResource(R.drawable.join_local_network_purple)
        }

        binding.button.setSafeOnClickListener {
            dismiss()
        }
    }
}
