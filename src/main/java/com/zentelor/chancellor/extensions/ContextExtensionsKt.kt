/*
 * Converts dimensions between pixels and dp, and checks whether fine location permission is
 * granted.
 */
package com.zentelor.chancellor.extensions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

fun Context.px(dimen: Int) = resources.getDimension(dimen).toInt()

fun Context.dp(dimen: Int) = px(dimen) / resources.displayMetrics.density

fun Context.dp2px(dp: Int): Int {
    val dpi = resources.displayMetrics.densityDpi
    return if (dpi == 0) {
        dp
    } else {
        // Uses the 160 dpi baseline: 10 dp at 480 dpi gives 30 px. A density of zero returns dp
        // unchanged.
        dp * dpi / 160
    }
}

fun Context.isLocationEnabled() =
    ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED
