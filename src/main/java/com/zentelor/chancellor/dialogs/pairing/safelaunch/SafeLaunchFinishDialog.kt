/*
 * Shows the final safe-launch screen as a bottom dialog whose single button closes it and opens
 * the FWBox home activity.
 */
package com.zentelor.chancellor.dialogs.pairing.safelaunch

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.databinding.DialogSafeLaunchFinishBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper

class SafeLaunchFinishDialog(context: Context) :
    AbstractBottomDialog2(context) {

    private lateinit var binding: DialogSafeLaunchFinishBinding


    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {

        binding = DialogSafeLaunchFinishBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(SafeLaunchFinishDialog::class.java)

        setTwoLayerStatusBar()


        binding.btnFinish.setOnClickListener {
            // Closes at once with no exit animation, then opens the home activity from the
            // dialog's context.
            dismissWithoutAnimation()
            FWBoxHomeActivity.open(mContext)
        }

    }

    /**
     * Left empty so a back press cannot close the dialog; finishing has to go through the button.
     */
    override fun onBackPressed() {}

}
