/*
 * Edits PPPoE credentials for a network. initView marks both rows required, groups them into one
 * list, and seeds them from the interface when it is PPPoE. It also installs blur handlers that
 * flag the network as edited and changed, write the value back, and notify the caller.
 * setInputPlaceholders sets the hint texts independently and can be called separately.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkPPPoE
import com.zentelor.chancellor.databinding.ViewWanPppoeFormBinding
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.EditableValueRowItemView

class WanPPPOEForm : LinearLayout {

    /**
     * Assigned in initView, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mNetwork: FWNetwork

    private val binding = ViewWanPppoeFormBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun getEditableValueRowItems(): List<EditableValueRowItemView> {
        return arrayListOf(binding.username, binding.password)
    }

    fun initView(network: FWNetwork, onChanged: () -> Unit) {
        mNetwork = network

        binding.username.setRequired(true)
        binding.password.setRequired(true)
        binding.password.isPasswordField = true

        ClickableRowItemListView.makeList(
            binding.username,
            binding.password,
        )

        if (network.intf is FWNetworkPPPoE) {
            binding.username.setValueText((network.intf as FWNetworkPPPoE).userName)
            binding.password.setValueText((network.intf as FWNetworkPPPoE).password)
        }
        // The safe cast means a non-PPPoE interface still gets its flags set and onChanged called,
        // but the typed value is not stored.
        binding.username.onInputBlurred = {
            network.edited = true
            network.configChanged = true
            (network.intf as? FWNetworkPPPoE)?.userName = it
            onChanged()
        }
        binding.password.onInputBlurred = {
            network.edited = true
            network.configChanged = true
            (network.intf as? FWNetworkPPPoE)?.password = it
            onChanged()
        }
    }

    fun setInputPlaceholders() {
        binding.username.setHint(LocalizationUtil.getString(R.string.nm_create_pppoe_username_placeholder))
        binding.password.setHint(LocalizationUtil.getString(R.string.nm_create_pppoe_password_placeholder))
    }
}
