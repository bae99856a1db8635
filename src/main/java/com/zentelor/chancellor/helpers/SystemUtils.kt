package com.zentelor.chancellor.helpers

import android.os.Build

/**
 * Recognises foldable phones by maker and model name, for the layout choices in
 * FoldableDeviceUtils.
 */
object SystemUtils {
    private fun isMaker(name: String) = Build.MANUFACTURER.equals(name, ignoreCase = true)

    private fun modelStartsWith(vararg prefixes: String) = prefixes.any { Build.MODEL.startsWith(it, ignoreCase = true) }

    /** Galaxy Z Fold models: SM-F900 (Fold) and SM-F9x6 (Z Fold2 onwards). */
    fun isSamsungFold(): Boolean = isMaker("samsung") && modelStartsWith("SM-F9")

    /** Mate X series. */
    fun isHuaWeiFoldDevice(): Boolean = isMaker("HUAWEI") && modelStartsWith("TAH-", "TET-", "PAL-", "ALT-")

    fun isGoogleFoldDevice(): Boolean = isMaker("Google") && Build.MODEL.contains("Fold", ignoreCase = true)

    /** X Fold series. */
    fun isVivoFoldDevice(): Boolean = isMaker("vivo") && modelStartsWith("V2178A", "V2229A", "V2266A", "V2303A")

    /** MIX Fold series. */
    fun isXiaomiFoldDevice(): Boolean = isMaker("Xiaomi") && modelStartsWith("M2011J18C", "22061218C", "2308CPXD0C")
}
