/*
 * Rebuilds a ChipGroup from a list of ChipItems, checking each chip whose value is in the given
 * set and reporting clicks through onChanged. getValues reads the checked chips back out through
 * the value that ChipItem stores in each chip's tag.
 */
package com.zentelor.chancellor.view.chip

import androidx.core.view.ViewCompat
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

fun ChipGroup.initView(items: List<ChipItem>, values:Set<String>, ensureMinTouchTargetSize:Boolean = false,
                       single:Boolean = false, onChanged: (String) -> Unit) {
    if (childCount > 0)
        removeAllViews()

    isSingleSelection = single

    // Dynamically add Chip views
    val chips = mutableListOf<Chip>()

    // The group's tag holds the initial selection joined by commas, for example "a,b".
    tag = values.joinToString(",")
    for (chipItem in items) {
        val chip = chipItem.createView(context).apply {
            // ChipGroup tracks which chips are checked by view id, so each chip needs its own id.
            id = ViewCompat.generateViewId()
            isChecked = chipItem.value in values
            setEnsureMinTouchTargetSize(ensureMinTouchTargetSize)
        }

        chips.add(chip)

        // Report the chip's value when it is clicked
        chip.setOnClickListener {
            onChanged(chipItem.value)
        }

        // Add the chip to the ChipGroup
        addView(chip)
    }
}

fun ChipGroup.getValues():List<String> {
    return checkedChipIds.map {
        // A chip whose tag is not a String shows up as an empty string rather than being left out.
        findViewById<Chip>(it).tag as? String ?: ""
    }
}
