package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet

/**
 * The round check box of the selectable rows; initConfig (ViewExtensions) sets its unchecked
 * colours.
 */
class CustomCheckBox(context: Context, attrs: AttributeSet?) : net.igenius.customcheckbox.CustomCheckBox(context, attrs)
