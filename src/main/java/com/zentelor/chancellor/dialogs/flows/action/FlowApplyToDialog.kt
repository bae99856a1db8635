/*
 * Shows a bottom sheet listing FlowApplyToItem choices with the one at mIndex preselected, passes
 * the picked index to callback and then closes. The binding is lateinit, so setBinding must assign
 * it before onCreate reads it. onCreate sizes the sheet, wires the close actions and fills
 * optionsContainer with one generated row per item.
 */
package com.zentelor.chancellor.dialogs.flows.action

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.databinding.DialogFlowApplyToBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.flows.helpers.FlowApplyToItem
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getIPDisplay
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.ListOptionsView

class FlowApplyToDialog(
    context: Context,
    val mItems: List<FlowApplyToItem>,
    val mIndex: Int,
    val mHeight: Int,
    val callback: (Int)->Unit,
    val dismissParent: () -> Unit) : AbstractBottomDialog2(context) {

    override fun isBottomSheetDialog(): Boolean = true
    private lateinit var binding: DialogFlowApplyToBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater; the inflater and container arguments are
        // not used.
        binding = DialogFlowApplyToBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(this::class.java)
        binding.navBack.navClose.setOnClickListener { dismiss() }
        // mHeight becomes a fixed height for the sheet body; the layout params are treated as
        // FrameLayout.LayoutParams.
        binding.dialog.updateLayoutParams<FrameLayout.LayoutParams> { height = mHeight }
        ColorUtil.setupStatusBarColor(this, ColorUtil.getColorByResourceId(android.R.color.transparent))
        // Tapping other closes the parent before this dialog, and this dialog closes without
        // animation.
        other?.setSafeOnClickListener {
            dismissParent()
            this.dismissWithoutAnimation()
        }

        val lov = ListOptionsView<FlowApplyToItem>(mContext, null).apply {
            setupView(mItems, { newIndex, _ ->
                callback(newIndex)
                // callback has already received the new index when the sheet closes.
                dismiss()
            }, mIndex, { index ->
                val crv = ClickableRowItemView(mContext, null)
                val item = mItems[index]
                crv.setLight(true)
                crv.setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
                crv.setHeadIcon(item.getIconResourceId(fwBox), ColorUtil.getColorByResourceId(R.color.primary_blue))
                crv.setKeyText(item.getValueText(fwBox))
                // Value text and message are cleared first, so a policyHolder that matches none of
                // the types below shows no subtitle.
                crv.setValueText("")
                crv.setMessage("")
                // The subtitle depends on the holder type: an IP for a device, the tag's device
                // count for a tag, and the IPv4 address with subnet for a network.
                when (item.policyHolder) {
                    is IDevice -> crv.setMessage((item.policyHolder as IDevice).getIPDisplay())
                    is FWTag -> crv.setMessage(LocalizationUtil.getStringMustache(
                        R.string.nm_lan_device_count,
                        "count", (item.policyHolder as FWTag).getDevices(fwBox).size
                    ))
                    is FWNetwork -> crv.setMessage((item.policyHolder as FWNetwork).intf.ipv4Pack.ipWithSubnet)
                }

                crv
            })
        }
        binding.optionsContainer.addView(lov)
    }
}
