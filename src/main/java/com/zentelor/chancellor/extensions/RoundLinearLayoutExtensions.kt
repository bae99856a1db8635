/*
 * Styles rounded rows stacked into one grouped block: corners round only at the block's outer
 * ends, and a divider marks every row but the last.
 */
package com.zentelor.chancellor.extensions

import android.view.View
import com.zentelor.chancellor.R
import com.kproduce.roundcorners.RoundLinearLayout

fun RoundLinearLayout.decorateSimpleSelectItemRow(total: Int, position: Int, light:Boolean) {
    setItemBackground(total, position, light)
    // With total 3, positions 0 and 1 show the divider and position 2 does not; a single row never
    // does.
    if (total > 1 && position != total - 1) {
        findViewById<View>(R.id.bottom_line)?.visibility = View.VISIBLE
    }
}

fun RoundLinearLayout.adjustRadius(firstRow: Boolean, lastRow: Boolean) {
    val rad = context.dp(R.dimen.row_background_radius)
    if (firstRow && lastRow) {
        setRadius(rad)
    } else {
        if (firstRow) {
            setRadiusTop(rad)
            setRadiusBottom(0f)
        } else if (lastRow) {
            setRadiusTop(0f)
            setRadiusBottom(rad)
        } else {
            setRadius(0f)
        }
    }
    setStrokeWidth(0f)
}

fun RoundLinearLayout.setItemBackground(total: Int, position: Int, light:Boolean) {
    adjustRadius(position == 0, position == total - 1)
    setBackgroundResource(if(light) R.drawable.background_selector_row_light else R.drawable.background_selector_row)
}
