package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * The wheel picker of the time, value and weight rows. Setting value in code does not fire the
 * change listener; only a user's scroll does.
 */
class NumberPickerView(context: Context, attrs: AttributeSet?) : NumberPicker(context, attrs)
