/*
 * Shows a bottom-sheet dialog with one button per WAN interface from the device's network
 * configuration. Tapping a button opens the speed-test dialog for that WAN and closes this one. If
 * the configuration is null, the dialog shows only its close control.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogInternetSpeedTestSelectWanBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.view.ButtonItemView

class InternetSpeedTestSelectWanDialog(context: Context)
    : AbstractBottomDialog2(context) {

    override fun isBottomSheetDialog(): Boolean = true

    /**
     * Stores the inflated binding for later use; onCreate reads binding, so this must run before
     * it or the lateinit access throws.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogInternetSpeedTestSelectWanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private lateinit var binding: DialogInternetSpeedTestSelectWanBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(InternetSpeedTestSelectWanDialog::class.java)

        binding.navBack.navClose.setOnClickListener { dismiss() }

        // A null configuration or WAN list skips the loop through the safe calls, leaving the
        // container empty.
        val networkConfig = fwBox.networkConfig

        // One button per WAN; picking one starts the speed test on it
        networkConfig?.sortedWanInterfaces?.forEach { wan ->
            val view = ButtonItemView(mContext, null).apply {
                keyText = wan.name2
                bodyHeight = mContext.resources.getDimension(R.dimen.button_height)
                isLight = true
                setClickListener {
                    // The new dialog is shown before this one is dismissed, with the same context
                    // and the chosen WAN.
                    InternetSpeedTestingDialog(mContext, wan, "network_performance").show()
                    dismiss()
                }
            }

            // The cast needs ButtonItemView to carry LinearLayout.LayoutParams already;
            // reassigning them afterwards applies the new top margin.
            val params = view.layoutParams as LinearLayout.LayoutParams
            params.topMargin = mContext.resources.getDimension(R.dimen.size_normal).toInt()
            view.layoutParams = params

            binding.container.addView(view)
        }
    }
}
