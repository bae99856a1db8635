// Stand-in for AAChartCore-Kotlin's gradient helper (com.github.aachartmodel), a chart renderer: builds the gradient description it is asked for.
package com.github.aachartmodel.aainfographics.aatools

enum class AALinearGradientDirection { ToBottom }

object AAGradientColor {
    /** A two-stop linear gradient: its direction and the colours at its start and end. */
    fun linearGradient(direction: AALinearGradientDirection, startColor: String, endColor: String): Map<String, Any> =
        mapOf("direction" to direction, "stops" to arrayOf(arrayOf(0, startColor), arrayOf(1, endColor)))
}
