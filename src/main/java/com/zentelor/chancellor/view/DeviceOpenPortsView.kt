/*
 * Fills a settings row with the current state of the box's device service scan feature and opens a
 * dialog to change it. When the dialog reports back, initView runs again against the current box
 * so the row shows the new state.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewDeviceOpenPortsBinding
import com.zentelor.chancellor.dialogs.ApplyToDeviceSwitchDialog
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox

class DeviceOpenPortsView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {

    private val binding: ViewDeviceOpenPortsBinding
    init {
        binding = ViewDeviceOpenPortsBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun initView(context: Context, box: FWBox) {
        with(binding.manage) {
            showTopLine(true)
        }

        // Without this feature the row keeps only its top line, with no value text and no click
        // handler.
        val feat = box.runtimeFeatures.getRuntimeFeature(box, "device_service_scan") ?: return

        if (feat.enabled) {
            binding.manage.setValueText(feat.getApplyToText(box))
            binding.manage.setValueTextColor(ContextCompat.getColor(context, R.color.text_primary))
        } else {
            binding.manage.setValueText(LocalizationUtil.getString(R.string.off))
            binding.manage.setValueTextColor(ContextCompat.getColor(context, R.color.text_description))
        }

        binding.manage.setClickListener {
            ApplyToDeviceSwitchDialog(context, feat) {
                // Each rerun sets a new click listener that replaces the previous one, and it uses
                // the manager's current box, which must be non-null.
                initView(context, FWBoxManager.instance.currentBox!!)
            }.show()
        }
    }
}
