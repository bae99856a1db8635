/*
 * Returns a display name for the phone. It uses the Secure setting "bluetooth_name" when it can be
 * read and is not empty. Otherwise it builds the name from Build.MANUFACTURER and Build.MODEL, and
 * capitalize upper-cases the start of each word.
 */
package com.zentelor.chancellor.helpers

import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.zentelor.chancellor.MainApplication
import kotlin.text.startsWith

object PhoneDeviceName {
    fun getDeviceName(): String? {
        val name: String? = try {
            Settings.Secure.getString(
                MainApplication.appContext.contentResolver,
                "bluetooth_name"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (TextUtils.isEmpty(name)) {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // The startsWith check is case-sensitive. For example, manufacturer "samsung" and
            // model "samsung SM-G991B" give "Samsung SM-G991B", so the brand is not repeated.
            return if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else {
                capitalize(manufacturer) + " " + model
            }
        }
        return name
    }

    private fun capitalize(str: String?): String? {
        if (TextUtils.isEmpty(str)) {
            return str
        }
        val arr = str!!.toCharArray()
        var capitalizeNext = true
        var phrase = ""
        for (c in arr) {
            // The first letter, and each letter after whitespace, is upper-cased; digits or
            // symbols before that letter leave the flag set.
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
