/*
 * Shows a bottom sheet listing one host's details, with a title bar whose back action dismisses it
 * and an optional network manager button. updateDeviceInfo builds the list models from
 * ItemDetailUtil and passes a callback that renames the title and rebuilds the list. Closing the
 * sheet in any way runs updateCallback.
 */
package com.zentelor.chancellor.dialogs.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.drake.brv.utils.setModels
import com.zentelor.chancellor.databinding.DialogDeviceZentelorDetailBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.setupListItems
import com.zentelor.chancellor.extensions.updateTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ItemDetailUtil
import com.zentelor.chancellor.model.FWHosts

class DeviceZentelorDetailDialog(
    context: Context,
    var mItem: FWHosts.FWHost,
    val updateCallback: (() -> Unit)? = null,
) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogDeviceZentelorDetailBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogDeviceZentelorDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun updateDeviceInfo() {
        binding.rv.setModels(
            ItemDetailUtil.buildZentelorDeviceInfo(mContext, fwBox, mItem) {
                binding.navigator.updateTitle(mItem.name2)

                updateDeviceInfo()
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(DeviceZentelorDetailDialog::class.java)

        // This runs on every dismissal, including the back action; a null updateCallback does
        // nothing.
        setOnDismiss {
            updateCallback?.invoke()
        }

        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        binding.navigator.setTitle(
            this,
            mItem.name2
        ) {
            dismiss()
        }
        // The list is set up before the first setModels call.
        binding.rv.setupListItems()
        updateDeviceInfo()

        // The manage networks button only works on boxes with the multiple_network_interfaces
        // feature; on other boxes it is hidden.
        if (fwBox.hasFeature("multiple_network_interfaces")) {
            binding.manageNetworks.setClickListener {
                NetworkManagerDialog.open(fwBox, mContext)
            }
        } else {
            binding.manageNetworks.visibility = View.GONE
        }

    }
}
