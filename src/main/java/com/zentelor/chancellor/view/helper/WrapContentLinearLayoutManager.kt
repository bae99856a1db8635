package com.zentelor.chancellor.view.helper

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical list layout for the row lists built by ListViewHelper; it measures its rows, so a list
 * with wrap_content height is exactly as tall as its rows.
 */
class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    init {
        isAutoMeasureEnabled = true
    }
}
