package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The spinning loading indicator of rows, buttons and navigators. It spins whenever it is
 * visible; callers show and hide it through visibility.
 */
class LoadingIconView(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs) {
    init {
        isIndeterminate = true
    }
}
