/*
 * A settings row with an optional tinted head icon, a key label, a value text and a toggle switch.
 * The constructor inflates the layout and passes attribute values into the inherited light, margin
 * and row-position state and into setHeadIcon, then hides the bottom line on the last row.
 * setValueText updates the text and then re-runs the margin, width and layout adjustments in that
 * order. setupSwitch sets the state silently before attaching the caller's listener.
 * rollbackSwitch inverts the switch on the main coroutine without firing that listener.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.ClickableRowItemSwitchComplexBinding
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.kyleduo.switchbutton.SwitchButton
import com.orhanobut.logger.Logger

class ClickableRowItemSwitchComplexView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseClickableRowItemView(context, attrs) {

    private val binding: ClickableRowItemSwitchComplexBinding

    init {
        binding = ClickableRowItemSwitchComplexBinding.inflate(LayoutInflater.from(context), this, true)

        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                it, R.styleable.ClickableRowItemView, 0, 0
            )
            firstRow = typedArray.getBoolean(R.styleable.ClickableRowItemView_firstRow, false)
            lastRow = typedArray.getBoolean(R.styleable.ClickableRowItemView_lastRow, false)

            val keyText = typedArray.getString(R.styleable.ClickableRowItemView_keyText) ?: ""
            val light = typedArray.getBoolean(R.styleable.ClickableRowItemView_light, false)
            // -1 marks a missing icon, and setHeadIcon responds to it by hiding the icon view.
            val iconId = typedArray.getResourceId(R.styleable.ClickableRowItemView_headIcon, -1)
            val iconColor = typedArray.getColor(R.styleable.ClickableRowItemView_headIconColor, ContextCompat.getColor(context, R.color.text_secondary))
            // -1f is kept when the attribute is absent and is handed on as the inherited
            // startEndMargin.
            val startEndMargin = typedArray.getDimension(R.styleable.ClickableRowItemView_startEndMargin, -1f)

            this.isLight = light
            this.startEndMargin = startEndMargin
            setHeadIcon(iconId, iconColor)
            binding.settingKey.text = keyText

            typedArray.recycle()
        }

        // This runs even when attrs is null, in which case lastRow keeps the value it already had.
        bottomLine?.visibility = if (lastRow) View.GONE else View.VISIBLE
    }

    val switchButton: SwitchButton by lazy {
        binding.settingSwitch
    }

    fun setKeyTextFont(font: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Resources.getFont exists only from API 26, so on older devices the call changes
            // nothing.
            binding.settingKey.typeface = resources.getFont(font)
        }
    }

    // Property form of setKeyText, as the callers assign it.
    var keyText: String = ""
        /**
         * The setter is renamed for the JVM because its default name would clash with the
         * setKeyText(String) method below.
         */
        @JvmName("assignKeyText") set(value) {
            field = value
            setKeyText(value)
        }

    fun setKeyText(keyText: String) {
        binding.settingKey.text = keyText
    }

    fun setValueText(valueText: String) {
        binding.settingValue.text = valueText
        adjustValueTextMargin()
        adjustValueTextWidth()
        adjustLayout()
    }

    fun adjustValueTextWidth() {
        val leftPart = binding.leftPart
        val rightPart = binding.rightPart
        // Available width is the window width less 16dp in pixels; for example, a 1080px window at
        // density 3 gives 1080 - 48 = 1032.
        val parentMaxWidth = ScreenUtil.getWindowWidth(context) - ScreenUtil.dp2Px(context, 16)
        ScreenUtil.adjustTwoColumnWidth(context, parentMaxWidth, leftPart, rightPart, binding.settingValue.text.toString())
    }

    fun setHeadIcon(@DrawableRes icon: Int, @ColorInt iconColor: Int = -1) {
        // An iconColor of -1, the same int as opaque white, means the existing tint is left alone.
        if (icon != -1) {
            binding.headIcon.visibility = VISIBLE
            if (iconColor != -1) {
                binding.headIcon.setColorFilter(iconColor)
            }
            binding.headIcon.setImageResource(icon)
        } else {
            binding.headIcon.visibility = GONE
        }
    }

    fun setupSwitch(checked: Boolean, listener: ((view: CompoundButton, checked: Boolean) -> Unit)?, tag: Any? = null) {
        val settingSwitch = switchButton
        settingSwitch.visibility = View.VISIBLE
        // The state is set before the new listener is attached and without an event, so setup
        // never triggers a callback.
        settingSwitch.setCheckedImmediatelyNoEvent(checked)
        settingSwitch.tag = tag
        // A null listener still replaces any earlier one, leaving a listener that does nothing.
        settingSwitch.setOnCheckedChangeListener { view, isChecked ->
            listener?.invoke(view, isChecked)
        }
        adjustLayout()
    }

    // The form the callers use with the listener as a trailing lambda.
    fun setupSwitch(checked: Boolean, listener: (view: CompoundButton, checked: Boolean) -> Unit) =
        setupSwitch(checked, listener, null)

    fun rollbackSwitch() {
        try {
            CoroutinesUtil.coroutineMain {
                // The current checked state is inverted and applied with no event, so the change
                // is not reported back to the listener.
                setSwitchChecked(!switchButton.isChecked)
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    fun setSwitchChecked(checked: Boolean) {
        switchButton.setCheckedImmediatelyNoEvent(checked)
    }

}
