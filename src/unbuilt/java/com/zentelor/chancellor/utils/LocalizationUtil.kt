/*
 * Resolves localized strings, plurals, country names and flag drawables through the global
 * application context, and fills Mustache templates from key/value argument pairs. Most lookups
 * catch failures and return a fallback instead of throwing: the resource id as text, the
 * identifier name, or an empty string. Every call needs MainApplication.appContext to be set,
 * which happens in the application's onCreate.
 */
package com.zentelor.chancellor.utils

import androidx.annotation.DrawableRes
import com.zentelor.chancellor.R
import com.zentelor.chancellor.managers.LocalConfigManager
import com.samskivert.mustache.Mustache
import java.util.HashMap
import java.util.Locale

object LocalizationUtil {
    fun getString(resourceKey: Int): String {
        return try {
            MainApplication.appContext.getString(resourceKey)
        } catch (e: Exception) {
            resourceKey.toString()
        }
    }

    fun getNumberString(number: Int): String {
        // Returns "one" only for 1; any other value, including 0, is rendered as digits.
        return if (number == 1) {
            "one"
        } else {
            number.toString()
        }
    }

    fun getString(resourceKey: Int, vararg formatArguments: Any?): String {
        return try {
            MainApplication.appContext.getString(resourceKey, *formatArguments)
        } catch (e: Exception) {
            resourceKey.toString()
        }
    }

    fun getQuantityString(resourceKey: Int, quantity: Int): String {
        return try {
            // The quantity is passed twice, once to pick the plural form and once as the format
            // argument, so a "%d" in the resource receives it.
            MainApplication.appContext.resources.getQuantityString(resourceKey, quantity, quantity)
        } catch (e: Exception) {
            resourceKey.toString()
        }
    }

    fun getString(identifierName: String, vararg formatArguments: Any?): String {
        var str = identifierName
        // getIdentifier returns 0 for an unknown name; the resulting lookup failure is caught and
        // the name itself is returned.
        val id = MainApplication.appContext.resources.getIdentifier(identifierName, "string", MainApplication.appContext.packageName)
        try {
            str = MainApplication.appContext.getString(id, *formatArguments)
        } catch (e: Exception) {
            // do nothing
        }
        return str
    }

    fun getStringMustache(resourceKey: Int, vararg formatArguments: Any?): String {
        var format = ""
        return try {
            // Arguments must alternate key and value, as in ("count", 3, "name", null); an odd
            // count returns "" before the template is read, and a null value renders as empty
            // text.
            if (formatArguments.size % 2 != 0) return ""
            format = getString(resourceKey)
            val template = Mustache.compiler().defaultValue("").compile(format)
            val vars = HashMap<String, Any>()
            var i = 0
            while (i < formatArguments.size) {
                val key = formatArguments[i].toString()
                vars[key] = formatArguments[i + 1] ?: ""
                i += 2
            }
            template.execute(vars)
        } catch (e: Exception) {
            e.printStackTrace()
            // On a compile or render error the unfilled template text is returned, or "" if the
            // failure came before it was read.
            format
        }
    }

    fun getStringMustache(resourceKey: String, vararg formatArguments: Any?): String {
        var format = ""
        return try {
            if (formatArguments.size % 2 != 0) return ""
            // Resolves the template by resource name; an unknown name gives "", so the rendered
            // result is empty too.
            format = getString(resourceKey)
            val template = Mustache.compiler().defaultValue("").compile(format)
            val vars = HashMap<String, Any>()
            var i = 0
            while (i < formatArguments.size) {
                val key = formatArguments[i].toString()
                vars[key] = formatArguments[i + 1] ?: ""
                i += 2
            }
            template.execute(vars)
        } catch (e: Exception) {
            e.printStackTrace()
            format
        }
    }

    fun getString(identifierName: String): String {
        val id = MainApplication.appContext.resources.getIdentifier(identifierName, "string", MainApplication.appContext.packageName)
        return try {
            // Unlike the vararg overload, an unknown name yields "" rather than the name.
            if (id != 0) getString(id) else ""
        } catch (e: Exception) {
            identifierName
        }
    }

    fun getEmojiFromString(emojiString: String): String {
        if (!emojiString.contains("\\u")) {
            return emojiString
        }
        var emoji = ""
        var s = emojiString
        var index = s.indexOf("\\u")
        while (index != -1) {
            if (index != 0) {
                emoji += s.substring(0, index)
            }
            emoji += s.substring(index + 2, index + 6).toInt(16).toChar().toString()
            s = s.substring(index + 6)
            index = s.indexOf("\\u")
        }
        emoji += s
        return emoji
    }

    fun getCountryName(countryCode: String?): String {
        return try {
            val currentLocale: String = LocalConfigManager.getInstance().locale.language

            // A null code throws on the !! and, like any other failure, yields the "unknown"
            // string resource.
            val loc = Locale(currentLocale, countryCode!!.lowercase(Locale.getDefault()))
            loc.displayCountry
        } catch (e: Exception) {
            getString(R.string.unknown)
        }
    }

    @DrawableRes
    fun getFlagResId(country: String): Int {
        val res = MainApplication.appContext.resources.getIdentifier("flag_${country.lowercase(Locale.getDefault())}", "drawable", MainApplication.appContext.packageName)
        // getIdentifier returns 0 when no "flag_<code>" drawable exists, so unknown codes get the
        // placeholder flag.
        return if (res <= 0) R.drawable.flag_placeholder
        else res
    }
}
