/*
 * A settings-style row whose constructor reads styled XML attributes and applies them through the
 * same public setters callers use later. One trailing icon slot is shared by the info, tick and
 * show-more modes, so whichever of showInfo, showTick or setShowMore runs last decides its image,
 * size and visibility.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.BlockTargetItemViewBinding
import com.zentelor.chancellor.extensions.dp2px
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.setLongClickCopyAction
import com.zentelor.chancellor.helpers.setSafeOnClickListener

class BlockTargetItemView : BaseClickableRowItemView {

    private val binding = BlockTargetItemViewBinding.inflate(LayoutInflater.from(context), this, true)
    val badgeTag: TextView by lazy { binding.badgeTag }
    val icon: ImageView by lazy { binding.icon }

    /**
     * Attributes are read by raw index rather than generated constants, so these indices must
     * match the attribute order in the BlockTargetItemView styleable declaration.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val attrArray = context.obtainStyledAttributes(attrs, R.styleable.BlockTargetItemView)
        var showMore = false
        var keyText: String? = null
        var iconResId = -1
        var iconColor = -1
        var isFirstRow = false
        var isLastRow = false

        attrArray.apply {
            isFirstRow = getBoolean(0, false)
            isLastRow = getBoolean(4, false)
            showMore = getBoolean(5, false)
            keyText = getString(3)
            iconResId = getResourceId(1, -1)
            iconColor = getColor(2, -1)
        }.recycle()

        // setShowMore always runs here, so without the attribute the trailing slot starts hidden;
        // -1 marks an absent icon or color and skips those setters.
        setFirstRow(isFirstRow)
        setLastRow(isLastRow)
        setShowMore(showMore)
        setKeyText(keyText)

        if (iconResId != -1) {
            setIcon(iconResId)
        }
        if(iconColor != -1) {
            setIconColor(iconColor)
        }
    }

    /**
     * Unless originalColor is true the image is tinted with the secondary text color; a later
     * setIconColor replaces that tint, which is how an XML color wins.
     */
    fun setIcon(iconResId: Int, originalColor: Boolean = false) {
        binding.icon.setImageResource(iconResId)
        if (!originalColor) {
            binding.icon.setColorFilter(ColorUtil.getColorByResourceId(R.color.text_secondary))
        }
    }

    /**
     * Only visibility depends on show; the 24dp info glyph replaces any tick or arrow either way.
     */
    fun showInfo(show: Boolean) {
        binding.endIconContainer.isVisible = show
        setEndIconSize(binding.endIcon.context.dp2px(24))
        binding.endIcon.setImageResource(R.drawable.ic_info)
    }

    private fun setEndIconSize(size: Int) {
        binding.endIcon.layoutParams =
            (binding.endIcon.layoutParams as RelativeLayout.LayoutParams).apply {
                width = size
                height = size
            }
    }

    fun setInfoClick(callback: () -> Unit) {
        binding.endIconContainer.setOnClickListener { callback() }
    }


    override fun showTick(show: Boolean) {
        binding.endIconContainer.isVisible = show
        binding.endIcon.setImageResource(R.drawable.ic_checkmark)
        setEndIconSize(binding.endIcon.context.dp2px(14))
    }

    fun setShowMore(show: Boolean) {
        binding.endIconContainer.isVisible = show
        binding.endIcon.setImageResource(R.drawable.arrow2)
        setEndIconSize(binding.endIcon.context.dp2px(14))
    }

    fun setKeyText(keyText: String?) {
        binding.settingKey.text = keyText
        adjustLayout()
    }


    fun setIconColor(color: Int) {
        binding.icon.setColorFilter(color)
    }

    /**
     * Below API 26 the call does nothing and the key keeps its current typeface.
     */
    fun setKeyTextFont(font: Int) {
        if (Build.VERSION.SDK_INT >= 26) {
            binding.settingKey.typeface = resources.getFont(font)
        }
    }

    fun showBeta(show: Boolean) {
        binding.beta.isVisible = show
    }

    /**
     * Taps on the key go to onClickListener; a long press copies the text read at that moment, so
     * later setKeyText changes are copied.
     */
    fun setKeyLongClickTextCopy() {
        binding.settingKey.apply {

            setSafeOnClickListener {
                onClickListener.onClick(it)
            }

            setLongClickCopyAction(
                this@BlockTargetItemView.context,
                getText = { binding.settingKey.text.toString() },
            )
        }
    }
}
