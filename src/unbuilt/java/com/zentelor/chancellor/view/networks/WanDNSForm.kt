/*
 * Provides an editable form for a network's two DNS server addresses. initView stores the network,
 * loads the current values, attaches validators, and installs blur handlers that write edits
 * straight back into the network's ipv4Pack. The first DNS field can be made optional; the second
 * is always optional. update refreshes only the first field.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.EditableValueRowItemView

class WanDNSForm : LinearLayout {

    /**
     * Set only by initView. initIPValues reads it, so it must run after this assignment, or it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mNetwork: FWNetwork
    val mContext: Context

    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        this.mContext = mContext
        View.inflate(context, R.layout.wan_dns_form, this)
    }

    /**
     * Builds a new list on each call, with dns1 before dns2.
     */
    fun getEditableValueRowItems(): List<EditableValueRowItemView> {
        return arrayListOf(
          findViewById<EditableValueRowItemView>(R.id.dns1),
          findViewById<EditableValueRowItemView>(R.id.dns2),
        )
    }

    fun initView(network: FWNetwork, onChanged: (() -> Unit), dns1Required: Boolean = true) {
        mNetwork = network

        initIPValues()
        initValidators(dns1Required)
        ClickableRowItemListView.makeList(arrayOf(
          findViewById(R.id.dns1),
          findViewById(R.id.dns2),
        ))

        // On blur, the network is flagged as edited and changed, the text is stored in ipv4Pack,
        // and then onChanged runs, so the callback sees the updated network.
        findViewById<EditableValueRowItemView>(R.id.dns1).setOnInputBlurred { network.edited = true
            network.configChanged = true
            network.intf.ipv4Pack.dns1 = it
            onChanged() }
        findViewById<EditableValueRowItemView>(R.id.dns2).setOnInputBlurred { network.edited = true
            network.configChanged = true
            network.intf.ipv4Pack.dns2 = it
            onChanged() }

        if (!dns1Required) {
            findViewById<EditableValueRowItemView>(R.id.dns1)
              .setHint(LocalizationUtil.getString(R.string.optional))
        }
    }

    private fun initIPValues() {
        var ipv4Pack = mNetwork.intf.ipv4Pack
        findViewById<EditableValueRowItemView>(R.id.dns1).valueText = ipv4Pack.dns1
        findViewById<EditableValueRowItemView>(R.id.dns2).valueText = ipv4Pack.dns2
    }

    /**
     * Only dns1 is refreshed; dns2 keeps whatever is in its field.
     */
    fun update(ipv4Pack: FWIPV4Pack) {
        findViewById<EditableValueRowItemView>(R.id.dns1).valueText = ipv4Pack.dns1
    }

    private fun initValidators(dns1Required: Boolean) {
        arrayOf(
          findViewById<EditableValueRowItemView>(R.id.dns1),
          findViewById<EditableValueRowItemView>(R.id.dns2)
        ).forEach {
            // The or combines both input classes into one inputType value.
            it.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_CLASS_TEXT
            it.validate = func@{inputString ->
                var errors: ArrayList<String> = arrayListOf()

                // An empty field passes, with a null result, for dns1 only when dns1Required is
                // false, and for dns2 always.
                if (dns1Required == false &&
                  findViewById<EditableValueRowItemView>(R.id.dns1) == it && inputString == "") {
                    return@func null
                } else if (arrayListOf(findViewById<EditableValueRowItemView>(R.id.dns2)).contains(it) && inputString == "") {
                    return@func null
                }

                // Any other empty input reports the missing-value error and stops, so the IP check
                // never sees an empty string.
                if (inputString.isEmpty()) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                    return@func errors.toList()
                }

                if (!FWNetwork.isIpValid(inputString)) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error))
                    return@func errors.toList()
                }

                // A valid address returns an empty error list here, while an allowed empty field
                // returns null.
                return@func errors.toList()
            }
        }
    }
}
