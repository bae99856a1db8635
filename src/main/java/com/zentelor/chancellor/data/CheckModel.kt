/*
 * Observable item for data binding that pairs an ApplyItem with a checked flag.
 */
package com.zentelor.chancellor.data

import androidx.databinding.BaseObservable
import com.zentelor.chancellor.delegate.ApplyItem

data class CheckModel(
    val data: ApplyItem,
    var isChecked: Boolean = false
): BaseObservable()
