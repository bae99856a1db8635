/*
 * A card-style row with an icon, a title, a message and a switch, set up from XML attributes in
 * the constructor. Callers wire the switch through setupSwitch, which sets the initial state and
 * the change callback. Later they can set or invert the state with setSwitchChecked and
 * rollbackSwitch.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewIconTwoRowsSwitchCardBinding

class IconTwoRowsSwitchCardView : BaseClickableRowItemView {
    private val binding: ViewIconTwoRowsSwitchCardBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ViewIconTwoRowsSwitchCardBinding.inflate(LayoutInflater.from(context), this, true)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTwoRowsSwitchCardView)
        val title = typedArray.getString(R.styleable.IconTwoRowsSwitchCardView_title) ?: ""
        val message = typedArray.getString(R.styleable.IconTwoRowsSwitchCardView_message) ?: ""
        val firstRow = typedArray.getBoolean(R.styleable.IconTwoRowsSwitchCardView_firstRow, false)
        val lastRow = typedArray.getBoolean(R.styleable.IconTwoRowsSwitchCardView_lastRow, false)
        // -1 marks a missing icon attribute; in that case neither the icon nor the icon color is
        // set.
        val iconResId = typedArray.getResourceId(R.styleable.IconTwoRowsSwitchCardView_icon, -1)
        val iconColor = typedArray.getColor(
            R.styleable.IconTwoRowsSwitchCardView_iconColor,
            ContextCompat.getColor(context, R.color.text_secondary)
        )
        typedArray.recycle()

        setFirstRow(firstRow)
        setLastRow(lastRow)
        setTitle(title)
        setMessage(message)
        if (iconResId != -1) {
            setIcon(iconResId)
            setIconColor(iconColor)
        }
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    /**
     * Text is set as given; an empty message leaves the line visible but blank.
     */
    fun setMessage(message: String) {
        binding.message.text = message
    }

    fun setIcon(@DrawableRes icon: Int) {
        binding.icon.setImageResource(icon)
    }

    fun setIconColor(@ColorInt color: Int) {
        binding.icon.setColorFilter(color)
    }

    fun setupSwitch(checked: Boolean, onChanged: (CompoundButton, Boolean) -> Unit) {
        binding.switchButton.run {
            // The state is set before the listener is attached, so the callback passed here is not
            // invoked for this initial value.
            setCheckedImmediatelyNoEvent(checked)
            setOnCheckedChangeListener { buttonView, isChecked ->
                onChanged(buttonView, isChecked)
            }
        }
    }

    /**
     * This inverts the current state, so checked becomes unchecked. Called right after onChanged
     * reports a toggle, it puts the switch back where it was.
     */
    fun rollbackSwitch() {
        setSwitchChecked(!binding.switchButton.isChecked)
    }

    fun setSwitchChecked(checked: Boolean) {
        binding.switchButton.setCheckedImmediatelyNoEvent(checked)
    }
}
