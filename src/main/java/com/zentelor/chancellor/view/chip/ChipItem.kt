package com.zentelor.chancellor.view.chip

import android.content.Context
import androidx.core.view.ViewCompat
import com.google.android.material.chip.Chip

/**
 * Pairs a chip's label with the value it stands for. createView stores the value in the chip's
 * tag, which is where getValues reads it back.
 */
data class ChipItem(val text: String, val value: String) {
    fun createView(context: Context): Chip {
        val chip = Chip(context)
        chip.id = ViewCompat.generateViewId()
        chip.text = text
        chip.tag = value
        chip.initView()
        return chip
    }
}
