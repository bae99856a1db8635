/*
 * Returns a display name for the phone. It uses the Bluetooth name from secure settings when that
 * is readable and non-empty. Otherwise it builds a name from the manufacturer and model.
 */
package com.zentelor.chancellor.utils

import android.os.Build
import android.provider.Settings
import android.text.TextUtils

object PhoneDeviceName {
    fun getDeviceName(): String? {
        var name: String?
        try {
            name = Settings.Secure.getString(
                MainApplication.appContext.contentResolver,
                "bluetooth_name"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            name = null
        }

        if (TextUtils.isEmpty(name)) {
            val manufacture = Build.MANUFACTURER
            val model = Build.MODEL
            // The case-sensitive prefix check avoids repeating the maker. For example,
            // manufacturer "foo" and model "Bar 2" give "Foo Bar 2".
            name = if (model.startsWith(manufacture)) {
                capitalize(model)
            } else {
                capitalize(manufacture) + " " + model
            }
        }

        return name
    }

    private fun capitalize(str: String): String? {
        if (TextUtils.isEmpty(str)) {
            return str
        }
        val arr = str.toCharArray()
        var capitalizeNext = true

        var phrase = ""
        for (c in arr) {
            // Uppercases the first letter after the start or after whitespace. Digits leave the
            // flag set, so "4g phone" becomes "4G Phone".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c)
                capitalizeNext = false
                continue
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true
            }
            phrase += c
        }
        return phrase
    }
}
