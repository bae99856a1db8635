/*
 * Fixes the generic ListOptionsView's option type to String; attrs defaults to null.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet

class StringListOptionsView(context: Context, attrs: AttributeSet? = null) : ListOptionsView<String>(context, attrs)
