/*
 * Shows one speed test server's sponsor and location in a bottom dialog, with a button that
 * removes the server through the caller's callback. onCreate reads the binding that setBinding
 * assigns, so setBinding must run before onCreate uses it.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.data.FWSpeedTestServer
import com.zentelor.chancellor.databinding.DialogInternetSpeedTestDetailServer2Binding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper

class InternetSpeedTestDetailServer2Dialog(
    context: Context, val server: FWSpeedTestServer, val removeCallback: () -> Unit)
    : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogInternetSpeedTestDetailServer2Binding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogInternetSpeedTestDetailServer2Binding.inflate(layoutInflater)

        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(InternetSpeedTestDetailServer2Dialog::class.java)

        binding.navigator.setTitle(this, "Server") { dismiss() }

        // A server with no sponsor shows empty text instead of failing on null.
        binding.viewProvider.setValueText(server.sponsor ?: "")
        binding.viewLocation.setValueText(server.locationText)

        // The callback runs before dismiss, so the caller removes the server while this dialog is
        // still open. The dialog then closes without any result of its own.
        binding.removeThisServer.setClickListener {
            removeCallback.invoke()
            dismiss()
        }
    }
}
