/*
 * Shows a bottom-sheet warning about switching to bridge mode and records an analytics screen
 * entry on creation. The close icon and the main button both just dismiss it. The learn link opens
 * a web page chosen by a key.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.databinding.DialogSwitchToBridgeModeWarningBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper

class SwitchToBridgeModeWarningDialog: AbstractBottomDialog2 {

    private lateinit var binding: DialogSwitchToBridgeModeWarningBinding
    constructor(context: Context):super(context)

    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        binding = DialogSwitchToBridgeModeWarningBinding.inflate(layoutInflater)
        // The inflated root is set as the dialog's content view here, as well as being returned to
        // the caller.
        this.setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(SwitchToBridgeModeWarningDialog::class.java)

        binding.nav.navClose.setOnClickListener {
            dismiss()
        }


        setTwoLayerStatusBar()

        binding.button.setOnClickListener {
            dismiss()
        }

        // The URL is not written here: WebViewActivity resolves it from this key, and mContext
        // comes from the base dialog.
        binding.learnLink.setOnClickListener { WebViewActivity.openWithUrlKey(mContext, "SWITCH_TO_BRIDGE_MODE_WARNING_URL") }
    }
}
