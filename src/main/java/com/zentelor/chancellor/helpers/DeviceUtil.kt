/*
 * Reports device identity: a name made by joining the build manufacturer and model with a space,
 * and the Android ID read through the application context, or null when that lookup throws.
 */
package com.zentelor.chancellor.helpers

import android.os.Build
import android.provider.Settings
import com.zentelor.chancellor.MainApplication

object DeviceUtil {
    fun getDeviceName(): String {
      var manufacturer = Build.MANUFACTURER
      var model = Build.MODEL
      return "$manufacturer $model"
    }

    fun getDeviceID(): String? {
        return try {
            Settings.Secure.getString(MainApplication.appContext.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
