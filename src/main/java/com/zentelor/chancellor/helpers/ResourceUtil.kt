package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import java.util.Locale

object ResourceUtil {
    /**
     * Get drawable resource id
     * @param resourceName - name of resource
     * @return drawable id, return 0 if an exception occurs
     */
    fun getDrawableResourceId(resourceName: String?): Int {
        try {
            return MainApplication.appContext.resources
                .getIdentifier(resourceName, "drawable", MainApplication.appContext.packageName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun getCountryFlagResId(countryCode: String?): Int {
        return if (countryCode == null) {
            R.drawable.flag_placeholder
        } else {
            // Lowercased because Android resource names are lowercase; an unknown code also falls
            // back to the placeholder.
            getDrawableResourceId("flag_" + countryCode.lowercase(Locale.getDefault()))
                .takeIf { it > 0 } ?: R.drawable.flag_placeholder
        }
    }

    /**
     * Get box model icon resource id
     * @param model model string
     * @return box model icon resource id
     */
    fun getBoxModelIconId(model: String): Int {
        // The model is not lowercased, so it must match the drawable name exactly; 0 means no
        // icon.
        return getDrawableResourceId("zentelor_" + model)
    }
}
