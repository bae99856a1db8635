package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.managers.LocalConfigManager
import com.samskivert.mustache.Mustache
import com.samskivert.mustache.Template

import java.util.HashMap
import java.util.Locale

object LocalizationUtil {

	fun getString(resourceKey: Int): String {
		return try {
			MainApplication.appContext.getString(resourceKey)
		} catch (e: Exception) {
			"$resourceKey"
		}
	}

	/**
	 * Only 1 is spelled out as a word. Every other number is returned as digits.
	 */
	fun getNumberString(number: Int): String {
		return when (number) {
			1 -> "one"
			else -> "$number"
		}
	}

	fun getString(resourceKey: Int, vararg formatArguments: Any?): String {
		return try {
			MainApplication.appContext.getString(resourceKey, *formatArguments)
		} catch (e: Exception) {
			"$resourceKey"
		}
	}

	fun getQuantityString(resourceKey: Int, quantity: Int): String {
		return try {
			// The quantity is passed twice: once to choose the plural form and once as the format
			// argument.
			MainApplication.appContext.resources.getQuantityString(resourceKey, quantity, quantity)
		} catch (e: Exception) {
			"$resourceKey"
		}
	}

	fun getString(identifierName: String, vararg formatArguments: Any?): String {
		// getIdentifier returns 0 for an unknown name. getString(0, ...) then throws, and the name
		// itself is returned.
		val id = MainApplication.appContext.resources.getIdentifier(identifierName, "string", MainApplication.appContext.packageName)

		return try {
			MainApplication.appContext.getString(id, *formatArguments)
		} catch (e: Exception) {
			identifierName
		}
	}

	/**
	 * Arguments alternate between name and value, and an odd count returns "". Null values become
	 * "", and defaultValue("") makes unknown template variables render empty. For example,
	 * ("count", 3) renders {{count}} as 3. If rendering fails, the raw template text is returned.
	 */
	fun getStringMustache(resourceKey: Int, vararg formatArguments: Any?): String {
		var str = ""
		return try {
			if (formatArguments.size % 2 != 0) {
				return ""
			}
			str = getString(resourceKey)
			val t: Template = Mustache.compiler().defaultValue("").compile(str)
			val object2 = HashMap<String, Any>()

			var i = 0
			while (i < formatArguments.size) {
				object2["${formatArguments[i]}"] = formatArguments[i + 1] ?: ""
				i += 2
			}

			t.execute(object2)
		} catch (e: Exception) {
			e.printStackTrace()
			str
		}
	}

	fun getStringMustache(resourceKey: String, vararg formatArguments: Any?): String {
		var str = ""
		return try {
			if (formatArguments.size % 2 != 0) {
				return ""
			}
			// Unlike the Int overload, an unknown name resolves to "", so the template renders
			// empty.
			str = getString(resourceKey)
			val t: Template = Mustache.compiler().defaultValue("").compile(str)
			val object2 = HashMap<String, Any>()

			var i = 0
			while (i < formatArguments.size) {
				object2["${formatArguments[i]}"] = formatArguments[i + 1] ?: ""
				i += 2
			}

			t.execute(object2)
		} catch (e: Exception) {
			e.printStackTrace()
			str
		}
	}

	fun getString(identifierName: String): String {
		val id = MainApplication.appContext.resources.getIdentifier(identifierName, "string", MainApplication.appContext.packageName)

		return try {
			// Unlike the vararg overload, an unknown name gives "" rather than the name itself.
			if (id == 0) "" else getString(id)
		} catch (e: Exception) {
			identifierName
		}
	}

	fun getEmojiFromString(emojiString: String): String {
		if (!emojiString.contains("\\u")) {
			return emojiString
		}

		var str1 = emojiString
		var result = ""
		var index = str1.indexOf("\\u")

		while (index != -1) {
			if (index != 0) {
				result += str1.substring(0, index)
			}

			val res = str1.substring(index + 2, index + 6)
			str1 = str1.substring(index + 6)
			val c = res.toInt(16).toChar()
			result += c
			index = str1.indexOf("\\u")
		}

		result += str1

		return result
	}

	fun getCountryName(countryCode: String?): String {
		if (countryCode.isNullOrEmpty()) {
			return getString(R.string.unknown)
		}

		return try {
			val locale = LocalConfigManager.instance.locale
			// The configured locale chooses the language of the country name. For example, code
			// "DE" under an English locale gives "Germany".
			val l = Locale(locale.language, countryCode.lowercase(Locale.getDefault()))
			l.getDisplayCountry(locale)
		} catch (e: Exception) {
			getString(R.string.unknown)
		}
	}

	fun getFlagResId(country: String): Int {
		// The code is lowercased into a drawable name, so "US" looks up flag_us. Any code without
		// a matching drawable falls back to the placeholder.
		val id = MainApplication.appContext.resources.getIdentifier("flag_${country.lowercase(Locale.getDefault())}", "drawable", MainApplication.appContext.packageName)
		return if (id <= 0) R.drawable.flag_placeholder else id
	}
}
