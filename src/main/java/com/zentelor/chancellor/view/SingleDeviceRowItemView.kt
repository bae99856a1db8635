/*
 * Displays one policy holder as a row: its icon, its name and an optional message. Devices then
 * get a status icon. Other holders get a view-more button that opens a tag-device dialog. The
 * layout is inflated once, and initView fills every part from the box and the item. setMessage
 * hides the message label whenever the text is empty.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.SingleDeviceRowItemViewBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.devicegroup.TagDeviceListDialog
import com.zentelor.chancellor.extensions.applyDeviceIcon
import com.zentelor.chancellor.helpers.getIconResourceId
import com.zentelor.chancellor.helpers.getMessage
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder

class SingleDeviceRowItemView(mContext: Context, attrs: AttributeSet?) : BaseClickableRowItemView(mContext, attrs) {
    /**
     * Inflating with attachToParent true adds the layout straight into this row.
     */
    val binding: SingleDeviceRowItemViewBinding = SingleDeviceRowItemViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun hideStatusIcon() {
        binding.iconStatus.visibility = GONE
    }

    fun setTitle(title: String?) {
        binding.title.text = title
    }

    fun setMessage(message: String) {
        val messageLabel = binding.message
        // An empty message hides the label. Any text from an earlier call stays set but is not
        // visible.
        if (message.isEmpty()) {
            messageLabel.visibility = GONE
        } else {
            messageLabel.visibility = VISIBLE
            messageLabel.text = message
        }
    }

    fun initView(context: Context, box: FWBox, item: IFWPolicyHolder) {
        // The cast requires every item passed here to also implement ApplyItem; any other item
        // throws ClassCastException.
        binding.icon.applyDeviceIcon((item as ApplyItem).getIconResourceId(box))
        setTitle(item.getName())
        setMessage(item.getMessage(box))
        // Devices show a status icon and hide view-more. All other holders do the reverse.
        if (item is IDevice) {
            binding.iconStatus.visibility = VISIBLE
            binding.iconStatus.setImageResource(item.getStatusIconId(box))
            binding.viewMore.visibility = GONE
        } else {
            binding.iconStatus.visibility = GONE
            binding.viewMore.visibility = VISIBLE
            binding.viewMore.setSafeOnClickListener {
                // The listener captures the context and item from this call, so a later initView
                // replaces it with a new one.
                TagDeviceListDialog(context, item, true, true).showFromRight()
            }
            // The cast requires rightPart1 to sit inside a RelativeLayout. Its end margin grows by
            // 56 dp to leave room for the view-more button, and the device branch leaves this
            // margin as it is.
            val layoutParams = binding.rightPart1.layoutParams as RelativeLayout.LayoutParams
            layoutParams.marginEnd = ScreenUtil.dp2Px(context, 56)
        }
    }
}
