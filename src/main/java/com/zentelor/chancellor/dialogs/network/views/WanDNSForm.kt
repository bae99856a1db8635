/*
 * Shows and edits the two IPv4 DNS server entries of an FWNetwork inside a layout that is inflated
 * when the view is constructed. initView must run before the rows are used. It stores the network,
 * fills both rows from its ipv4Pack, and installs validators and blur handlers. On blur, a handler
 * writes the row's text back into that same pack, marks the network as edited and changed, and
 * then calls onChanged.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.EditableValueRowItemView

class WanDNSForm : LinearLayout {
    /**
     * Looked up on every access rather than cached, so it resolves only after init has inflated
     * the layout. Each lookup returns the same view from the tree, which the identity check in
     * initValidators relies on.
     */
    private val dns1 get() = findViewById<EditableValueRowItemView>(R.id.dns1)
    private val dns2 get() = findViewById<EditableValueRowItemView>(R.id.dns2)
    /**
     * Set only by initView. initIPValues reads it, so it must run after the assignment or it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mNetwork: FWNetwork

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        inflate(context, R.layout.wan_dns_form, this)
    }

    fun getEditableValueRowItems(): List<EditableValueRowItemView> {
        return arrayListOf(
            dns1,
            dns2
        )
    }

    fun initView(network: FWNetwork, onChanged: () -> Unit, dns1Required: Boolean = true) {
        mNetwork = network
        initIPValues()
        initValidators(dns1Required)
        ClickableRowItemListView.makeList(
            arrayOf(
                dns1 as BaseClickableRowItemView,
                dns2
            )
        )
        // The text goes straight into the network's live ipv4Pack, so the caller's FWNetwork
        // object itself changes. Both flags are set before onChanged, so the callback already sees
        // them.
        dns1.onInputBlurred = {
            network.edited = true
            network.configChanged = true
            network.intf.ipv4Pack.dns1 = it
            onChanged()
        }
        dns2.onInputBlurred = {
            network.edited = true
            network.configChanged = true
            network.intf.ipv4Pack.dns2 = it
            onChanged()
        }
        if (!dns1Required) {
            val message = LocalizationUtil.getString(R.string.optional)
            dns1.setHint(message)
        }
    }

    private fun initIPValues() {
        val ipv4 = mNetwork.intf.ipv4Pack
        dns1.setValueText(ipv4.dns1)
        dns2.setValueText(ipv4.dns2)
    }

    /**
     * Refreshes only the dns1 row from the given pack; the dns2 row and mNetwork stay as they
     * were.
     */
    fun update(ipv4Pack: FWIPV4Pack) {
        dns1.setValueText(ipv4Pack.dns1)
    }

    private fun initValidators(dns1Required: Boolean) {
        for (view in arrayOf(dns1, dns2)) {
            // Both rows get the phone keypad input type.
            view.setInputType(InputType.TYPE_CLASS_PHONE)
            // The lambda has three outcomes: null when an empty value is allowed, a one-message
            // list for a missing or invalid address, and an empty list for a valid one. For
            // example, dns1 with dns1Required true and "" gives the missing-value message, and
            // with dns1Required false it gives null.
            view.validate = setValidate@{ value ->
                val errors: MutableList<String> = ArrayList()
                // An empty value is accepted for optional fields
                if (!dns1Required && dns1 === view && value == "") {
                    return@setValidate null
                }
                // dns2 is always optional whatever dns1Required says, so an empty second server is
                // always accepted.
                if (arrayListOf(dns2).contains(view as EditableValueRowItemView) && value == "") {
                    return@setValidate null
                }
                if (value.isEmpty()) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                    return@setValidate errors.toList()
                }
                // Reached only for non-empty text; FWNetwork.isIpValid decides whether it is
                // accepted.
                if (!FWNetwork.isIpValid(value)) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error))
                    return@setValidate errors.toList()
                }
                errors.toList()
            }
        }
    }
}
