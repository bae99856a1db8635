/*
 * A bottom-sheet wizard step with two protection switches, adblock and activeProtect. Each switch
 * writes its state straight into the shared EssentialViewModel instance. Next and Skip both open
 * ESDoneDialog from the right and differ only in the strictSkip flag they record. Any dismissal
 * moves the shared step counter back by one. A posted FWEssentialDoneEvent closes the dialog
 * without animation.
 */
package com.zentelor.chancellor.dialogs.essential

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.common.FWEssentialDoneEvent
import com.zentelor.chancellor.databinding.DialogEssentialStrictSecurityBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ESStrictSecurityDialog(context: Context) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogEssentialStrictSecurityBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // The dialog's own layoutInflater is used and the inflater parameter is ignored; the
        // content view is also set here.
        binding = DialogEssentialStrictSecurityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where dismissing a dialog is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWEssentialDoneEvent(event: FWEssentialDoneEvent) {
        dismissWithoutAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ESStrictSecurityDialog::class.java)

        binding.navigator.setTitle(this, "") { dismiss() }
        // Any dismissal runs this, including the navigator's close action, so the shared step
        // drops by one each time, e.g. from 3 to 2.
        setOnDismiss {
            EssentialViewModel.instance.step--
        }

        // The switch starts from the model's value, and each change is written back at once.
        binding.activeProtect.setupSwitch(EssentialViewModel.instance.activeProtect) { _, isChecked ->
            EssentialViewModel.instance.activeProtect = isChecked
        }
        binding.activeProtect.adjustLayout()

        binding.adblock.setupSwitch(EssentialViewModel.instance.adblock) { _, isChecked ->
            EssentialViewModel.instance.adblock = isChecked
        }
        binding.adblock.adjustLayout()

        // Opening the next step does not dismiss this one, so step is not decremented here.
        binding.buttonNext.setSafeOnClickListener {
            EssentialViewModel.instance.strictSkip = false
            ESDoneDialog(mContext).showFromRight()
        }
        binding.buttonSkip.setSafeOnClickListener {
            EssentialViewModel.instance.strictSkip = true
            ESDoneDialog(mContext).showFromRight()
        }
    }
}
