/*
 * A navigation bar row with a title, an optional label and left and right action areas whose
 * clicks go to caller lambdas through setSafeOnClickListener. Changing either text reruns the
 * width check so the label is sized against the title; initView applies the nav bar icon color to
 * the right icon.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.FwboxHomeNavigatorBinding
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener

class BoxHomeNavigator : LinearLayout {
    private val binding = FwboxHomeNavigatorBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun updateTitle(title: String) {
        binding.title.text = title
        adjustTitleLabelWidth()
    }

    fun setLeftClick(click: () -> Unit) {
        binding.leftAction.setSafeOnClickListener {
            click()
        }
    }

    fun setRightClick(click: () -> Unit) {
        binding.rightAction.setSafeOnClickListener {
            click()
        }
    }

    fun updateLabel(label: String) {
        // An empty string hides the label, and the width check then leaves its width untouched.
        binding.label.isVisible = label.isNotEmpty()
        binding.label.text = label
        adjustTitleLabelWidth()
    }

    // Shrinks the label when title and label together exceed the available width, down to a 32dp minimum
    private fun adjustTitleLabelWidth() {
        binding.title.requestLayout()

        if (binding.label.isVisible) {
            val windowLeftSpace = (ScreenUtil.getWindowWidth(context) - ScreenUtil.dp2Px(context, 122f + 2f))
            var titleWidth = ScreenUtil.getMeasuredWidth(context, binding.title)
            val labelWidth = ScreenUtil.getMeasuredWidth(context, binding.label)

            (binding.label.layoutParams as LinearLayout.LayoutParams).also {
                // Reset on every pass so an earlier shrink is undone once both texts fit again.
                it.width = LinearLayout.LayoutParams.WRAP_CONTENT

                if ((titleWidth + labelWidth) > windowLeftSpace) {
                    // titleWidth now holds the space left for the label; at density 1 on a 360px
                    // window the space is 236, so a 200px title leaves 36 while a 220px title
                    // leaves 16, raised to 32.
                    titleWidth = (windowLeftSpace - titleWidth).toInt()

                    it.width = if (titleWidth < ScreenUtil.dp2Px(context, 32f).toInt()) {
                        ScreenUtil.dp2Px(context, 32f).toInt()
                    } else {
                        titleWidth.toInt()
                    }
                }
                binding.label.layoutParams = it
            }
        }
    }

    fun initView() {
        ColorUtil.setupNavBarIconColor(binding.rightIcon)
    }
}
