/*
 * Shows the safe-launch failure screen as a bottom dialog with two exits. One retries by reopening
 * the safe-launch progress step, and the other continues to the manual DHCP wizard. Back presses
 * are ignored, so one of these buttons must be used.
 */
package com.zentelor.chancellor.dialogs.pairing.safelaunch

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.databinding.DialogSafeLaunchFailedBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper

class SafeLaunchFailDialog(context: Context) :
    AbstractBottomDialog2(context) {

    private lateinit var binding: DialogSafeLaunchFailedBinding

    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        binding = DialogSafeLaunchFailedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(SafeLaunchFailDialog::class.java)

        setTwoLayerStatusBar()


        binding.tryAgain.setOnClickListener {
            SafeLaunchDialog.gotoProgress(mContext)
            // The next step is opened first, and this dialog is then dismissed after a delay; the
            // next button follows the same order.
            dismissDelay()
        }
        binding.next.setOnClickListener {
            SafeLaunchManualDHCPWizardDialog(mContext).show()
            dismissDelay()
        }

    }


    override fun onBackPressed() {}
}
