package com.zentelor.chancellor.dialogs.essential

import com.zentelor.chancellor.delegate.ApplyItem
import kotlin.math.roundToInt

data class EssentialQos(
    var state: Boolean = true,
    var upload: Double = Double.NaN,
    var download: Double = Double.NaN,
    var apps: List<ApplyItem> = listOf())
{
    /**
     * Values up to 100 are scaled to 95% and rounded; larger values are stored as NaN.
     */
    fun setSpeed(upload: Int, download: Int) {
        // Example: 50 gives 47.5, which rounds to 48; 101 gives NaN.
        this.upload = if (upload <= 100) (upload * 0.95).roundToInt().toDouble() else Double.NaN
        this.download = if (download <= 100) (download * 0.95).roundToInt().toDouble() else Double.NaN
    }
}
