/*
 * Shows a full-size dialog with the device control shortcut card in FULL mode for one
 * IFWPolicyHolder. On creation it records screen entry in analytics. It then sets a header whose
 * action dismisses the dialog, and initialises and draws the card. While subscribed on EventBus,
 * each FWPolicyChangedEvent triggers refresh(), which runs the base refresh and then redraws the
 * card.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.databinding.DialogDeviceControlFullBinding
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.shortcut.DeviceControlShortcutViewType
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceControlFullDialog(
    context: Context,
    val mItem: IFWPolicyHolder,
    val callback: () -> Unit
) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogDeviceControlFullBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogDeviceControlFullBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Delivered on the main thread, because refresh() updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        refresh()
    }

    /**
     * The base refresh runs first, and the card is redrawn afterwards.
     */
    override fun refresh() {
        super.refresh()

        binding.deviceControlShortcut.updateView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(DeviceControlFullDialog::class.java)

        // header
        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.device_control_more_title)) {
            dismiss()
        }

        // control shortcut card
        binding.deviceControlShortcut.initView(mContext, fwBox, mItem, DeviceControlShortcutViewType.FULL, this@DeviceControlFullDialog::class.java)
        binding.deviceControlShortcut.updateView()
    }
}
