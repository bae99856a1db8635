/*
 * Classifies the current device from the application context's resources. isFold compares the
 * display width against a per-brand value, and isTablet checks the configuration's screen-size
 * class.
 */
package com.zentelor.chancellor.helpers

import android.content.res.Configuration
import com.zentelor.chancellor.MainApplication

object FoldableDeviceUtils {

    /**
     * Returns false only when a brand check matches and the width equals that brand's value. A
     * device that matches none of the brand checks returns true.
     */
    fun isFold():Boolean{
        val width = MainApplication.appContext.resources?.displayMetrics?.widthPixels
        if (SystemUtils.isSamsungFold()){
            return width != 1768

        } else if (SystemUtils.isHuaWeiFoldDevice() || SystemUtils.isGoogleFoldDevice()){
            return width != 2200

        }else if (SystemUtils.isVivoFoldDevice() || SystemUtils.isXiaomiFoldDevice()){
            return width != 1916
        }
        return true
    }


    fun isTablet(): Boolean {
        val configuration = MainApplication.appContext.resources.configuration
        // The mask keeps only the size bits of screenLayout, so large and xlarge count as a tablet
        // while small and normal do not.
        val screenLayout = configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE
    }

}
