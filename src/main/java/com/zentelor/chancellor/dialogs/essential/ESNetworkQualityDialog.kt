/*
 * Shows one step of a multi-dialog setup flow where the user turns the internet speed and network
 * quality options on or off. Each switch starts from the shared EssentialViewModel singleton and
 * writes straight back to it, so the choices are kept if the user leaves this step and opens it
 * again. Next and Skip both advance the shared step counter and open ESStrictSecurityDialog; they
 * differ only in the networkQualitySkip flag, while dismissing this dialog moves the counter back.
 * A FWEssentialDoneEvent delivered on the main thread closes the dialog without animation.
 */
package com.zentelor.chancellor.dialogs.essential

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.common.FWEssentialDoneEvent
import com.zentelor.chancellor.databinding.DialogEssentialNetworkQualityBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ESNetworkQualityDialog(context: Context): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogEssentialNetworkQualityBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogEssentialNetworkQualityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * The event is delivered on the main thread because dismissing a dialog changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWEssentialDoneEvent(event: FWEssentialDoneEvent) {
        dismissWithoutAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(ESNetworkQualityDialog::class.java)

        binding.navigator.setTitle(this, "") {
            dismiss()
        }
        // This balances the step++ done by Next or Skip, so backing out of this screen keeps the
        // counter in line with the step on screen.
        setOnDismiss {
            EssentialViewModel.instance.step--
        }

        binding.internetSpeed.setupSwitch(EssentialViewModel.instance.internetSpeed) { _, enabled ->
            EssentialViewModel.instance.internetSpeed = enabled
        }
        binding.internetSpeed.adjustLayout()

        binding.networkQuality.setupSwitch(EssentialViewModel.instance.networkQuality) { _, enabled ->
            EssentialViewModel.instance.networkQuality = enabled
        }
        binding.networkQuality.adjustLayout()

        binding.buttonNext.setSafeOnClickListener {
            EssentialViewModel.instance.step++
            EssentialViewModel.instance.networkQualitySkip = false
            ESStrictSecurityDialog(mContext).showFromRight()
        }
        binding.buttonSkip.setSafeOnClickListener {
            EssentialViewModel.instance.step++
            EssentialViewModel.instance.networkQualitySkip = true
            ESStrictSecurityDialog(mContext).showFromRight()
        }
    }
}
