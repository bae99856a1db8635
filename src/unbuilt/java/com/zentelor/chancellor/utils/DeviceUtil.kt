/*
 * Reports the device's manufacturer and model and reads its Settings.Secure ANDROID_ID.
 */
package com.zentelor.chancellor.utils

import android.os.Build
import android.provider.Settings

object DeviceUtil {
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return "$manufacturer $model"
    }

    fun getDeviceID(): String? {
        // Any exception from the lookup is printed and turned into null.
        return try {
            Settings.Secure.getString(MainApplication.appContext.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
