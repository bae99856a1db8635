/*
 * Bottom sheet that announces a discovered FWService, showing its model image and offering to pair
 * it. While the dialog exists, a shared flag in GlobalStatusController reads true; it is set in
 * onCreate and cleared only in the dismiss listener. If it receives an FWServiceRemovedEvent, the
 * dialog closes itself. The pair button hands the service's gid and model to
 * AddNewDeviceFoundDialog and then dismisses this one.
 */
package com.zentelor.chancellor.dialogs.pairing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.common.FWServiceRemovedEvent
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.databinding.DialogNewDeviceFoundBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.setModelImage
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWService
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewDeviceFoundDialog(context: Context, val fwService: FWService) :
    AbstractBottomDialog2(context) {
    private lateinit var binding: DialogNewDeviceFoundBinding

    override fun isBottomSheetDialog(): Boolean {
        return true
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogNewDeviceFoundBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Delivered on the main thread, so dismiss can be called directly. It closes for any removal
     * event, without checking which service was removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWServiceRemovedEvent(event: FWServiceRemovedEvent) {
        Logger.d("onFWServiceRemovedEvent")

        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Other code can read this flag to tell whether this dialog is already on screen.
        GlobalStatusController.getInstance().isNewDeviceFoundDialogVisible = true

        AnalyticsHelper.recordScreenEntered(NewDeviceFoundDialog::class.java)

        binding.navClose.setOnClickListener { dismiss() }

        setOnDismiss {
            GlobalStatusController.getInstance().isNewDeviceFoundDialogVisible = false
        }

        binding.icon.setModelImage(fwService.model)

        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            if (fwService.internalIpAddress.isNullOrEmpty() == false) {
                binding.message.text = binding.message.text.toString() + " " + fwService.internalIpAddress
            }
        }

        binding.btnPair.setOnClickListener {
            // This cast requires the dialog's context to be a BaseActivity; any other context
            // throws ClassCastException.
            AddNewDeviceFoundDialog(mContext as BaseActivity, fwService.gid, fwService.model).show()
            // Dismissing here also clears the visibility flag through the dismiss listener.
            dismiss()
        }
    }
}
