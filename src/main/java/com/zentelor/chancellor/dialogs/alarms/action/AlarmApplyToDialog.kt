/*
 * Shows a titled bottom sheet that lists AlarmApplyToItem choices as tappable rows and reports
 * which one the user picks. The list is built in onCreate through ListOptionsView, which calls
 * back here to build each row; tapping a row passes its position in mItems to callback and then
 * closes the sheet. Tapping other closes both the parent and this sheet.
 */
package com.zentelor.chancellor.dialogs.alarms.action

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.AlarmApplyToItem
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.databinding.DialogAlarmApplyToBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getIPDisplay
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.ListOptionsView

/**
 * mIndex is passed to ListOptionsView as the preset selection, and callback receives a position in
 * mItems.
 */
class AlarmApplyToDialog(
    context: Context,
    val title: String,
    val mItems: List<AlarmApplyToItem>,
    val mIndex: Int,
    val callback: (index: Int) -> Unit,
    val dismissParent: () -> Unit,
): AbstractBottomDialog2(context) {
    override fun isBottomSheetDialog(): Boolean = true

    private lateinit var binding: DialogAlarmApplyToBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAlarmApplyToBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Only works once setBinding has run, or the lateinit binding throws; the cast needs the
     * dialog view's layout params to be FrameLayout.LayoutParams.
     */
    fun setHeight(height: Int) {
        val params = binding.dialog.layoutParams as FrameLayout.LayoutParams
        params.height = height
        binding.dialog.layoutParams = params
    }


    /**
     * Optional hook that receives this dialog in onCreate, after super.onCreate and before the
     * listeners, title and option list are set up.
     */
    var initDialog: ((AlarmApplyToDialog) -> Unit)? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initDialog?.invoke(this)

        AnalyticsHelper.recordScreenEntered(this::class.java)

        binding.navBack.navClose.setOnClickListener {
            dismiss()
        }

        ColorUtil.setupStatusBarColor(this, ColorUtil.getColorByResourceId(android.R.color.transparent))

        // dismissParent runs first, then this sheet closes without animation, so both close
        // together.
        other?.setSafeOnClickListener {
            dismissParent()
            dismissWithoutAnimation()
        }
        binding.navTitle.setText(title)

        val view = ListOptionsView<AlarmApplyToItem>(mContext, null)
        view.setupView(mItems, { selectIndex, _ ->
            callback(selectIndex)
            dismiss()
        }, mIndex, { i ->
            val v = ClickableRowItemView(mContext, null)

            val item = mItems[i]

            v.setLight(true)
            v.setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
            v.setHeadIcon(item.getIconResourceId(fwBox), ColorUtil.getColorByResourceId(R.color.primary_blue))

            v.setKeyText(item.getValueText(fwBox))
            // Value and message start blank, so only a matching policyHolder type below fills the
            // message.
            v.setValueText("")
            v.setMessage("")
            // For example, an FWTag whose getDevices(fwBox) returns three devices shows the count
            // string with count set to 3.
            if (item.policyHolder != null) {
                if (item.policyHolder is IDevice) {
                    v.setMessage((item.policyHolder as IDevice).getIPDisplay())
                } else if (item.policyHolder is FWTag) {
                    v.setMessage(LocalizationUtil.getStringMustache(R.string.nm_lan_device_count, "count", (item.policyHolder as FWTag).getDevices(fwBox).size))
                } else if (item.policyHolder is FWNetwork) {
                    v.setMessage((item.policyHolder as FWNetwork).intf.ipv4Pack.ipWithSubnet)
                }
            }

            return@setupView v

        })
        binding.optionsContainer.addView(view)
    }
}
