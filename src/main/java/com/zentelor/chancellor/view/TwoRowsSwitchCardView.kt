/*
 * Declares a card row with a title, a message and a switch, whose text and top and bottom padding
 * come from XML attributes at inflation. Callers put in the starting switch state and a change
 * callback through setupSwitch, and can later set or flip the switch through the other setters.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewTwoRowsSwitchCardBinding

class TwoRowsSwitchCardView(context: Context, attrs: AttributeSet?) : BaseClickableRowItemView(context, attrs) {

  /**
   * Inflated with attachToParent true, so the layout becomes a child of this view; it must be
   * declared above init because init reaches it through setTitle.
   */
  private val binding = ViewTwoRowsSwitchCardBinding.inflate(LayoutInflater.from(context), this, true)
  init {
    // A missing title or message becomes an empty string, and both padding flags default to false;
    // the typed array is recycled before the text is applied.
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TwoRowsSwitchCardView)
    val title = typedArray.getString(R.styleable.TwoRowsSwitchCardView_title)?: ""
    val message = typedArray.getString(R.styleable.TwoRowsSwitchCardView_message)?: ""
    setFirstRow(typedArray.getBoolean(R.styleable.TwoRowsSwitchCardView_hasFirstRowPadding, false))
    setLastRow(typedArray.getBoolean(R.styleable.TwoRowsSwitchCardView_hasLastRowPadding, false))
    typedArray.recycle()

    setTitle(title)
    setMessage(message)

  }

  fun setTitle(title: String) {
    binding.title.text = title
  }

  fun setMessage(message: String) {
    binding.message.text = message
  }

  /**
   * The state is set before the listener is attached, so the new callback is not handed the
   * starting value.
   */
  fun setupSwitch(isChecked: Boolean, onChanged: (buttonView: CompoundButton, isChecked: Boolean) -> Unit) {
    binding.switchButton.setCheckedImmediatelyNoEvent(isChecked)
    binding.switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
      onChanged.invoke(buttonView, isChecked)
    }
  }

  /**
   * Flips whatever the switch now shows; after a user toggle this puts back the earlier value.
   */
  fun rollbackSwitch() {
    setSwitchChecked(!binding.switchButton.isChecked)
  }

  fun setSwitchChecked(isChecked: Boolean) {
    binding.switchButton.setCheckedImmediatelyNoEvent(isChecked)
  }

}
