/*
 * Resolves drawable resource IDs from names at runtime, giving 0 when the lookup fails and a
 * placeholder for country flags.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.R
import java.util.Locale

object ResourceUtil {
    fun getDrawableResourceId(resourceName: String?): Int {
        try {
            val context = MainApplication.appContext
            val resources = context.resources
            return resources.getIdentifier(resourceName, "drawable", context.packageName)
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }

    fun getCountryFlagResId(countryCode: String?): Int {
        if (countryCode == null) return R.drawable.flag_placeholder
        // A code such as "DE" becomes flag_de; an unknown code yields 0, which falls back to the
        // placeholder.
        return getDrawableResourceId("flag_${countryCode.lowercase(Locale.getDefault())}")
            .takeIf { it > 0 } ?: R.drawable.flag_placeholder
    }

    fun getBoxModelIconId(model: String): Int {
        // There is no fallback here, so a missing icon returns 0.
        return getDrawableResourceId("zentelor_$model")
    }
}
