/*
 * Command-line converter that reads each iOS Localizable.strings file listed in LOCALE_SRC and
 * rewrites the matching Android values strings.xml. Each line is matched as "key" = "value", the
 * key is turned into a resource name, and the value is escaped and given positional format
 * arguments. English has to be processed first. It fills defaultKeys and defaultKeyParams, and
 * every later locale keeps only keys known from English, takes English's casing for them, and has
 * its {{{...}}} placeholders checked against English's. Mismatches collect in paramsWarn and are
 * printed after every locale is done.
 */
package com.zentelor.chancellor.utils

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Order matters: "en" must come first because other locales are filtered against the keys it
 * records.
 */
private val LOCALE_SRC = arrayOf(
    "en", "zh-Hans", "es", "it", "ja", "nl-NL"
)
private val iOSLinePattern = Pattern.compile("\"(.+)\"[ ]*=[ ]*\"(.*)\"")
private val defaultKeys = HashMap<String, String>()
private val defaultKeyParams = HashMap<String, MutableSet<String>>()
private val paramsWarn = HashMap<String, MutableSet<String>>()

/*
run with following program arguments:
<iOS localization dir>/ <android values dir path>
 */
fun main(args: Array<String>) {
    // The iOS path is concatenated directly with "<locale>.lproj", so it needs a trailing
    // separator.
    val iOSLocaleDir: String = args[0]
    val androidLocaleDir: String = args[1]

    for (locale in LOCALE_SRC) {
        val localeFile = File("$iOSLocaleDir$locale.lproj/Localizable.strings")
        if (!localeFile.exists()) {
            continue
        }
        // Only the first two letters are used, so "zh-Hans" writes to the "-zh" folder and "nl-NL"
        // to the "-nl" folder.
        processLocaleFile(androidLocaleDir, locale.substring(0, 2), localeFile)
    }

    if (paramsWarn.isNotEmpty()) {
        println("WARN: found params not consistent in ${paramsWarn.size} locale files")
        for ((key, value) in paramsWarn) {
            println("keys list below in '$key' locale files has inconsistent params:")
            for (k in value) {
                println(k)
            }
            println("=============================")
        }
    }
}

private fun processLocaleFile(androidLocaleDir: String, localeName: String, file: File) {
    // English writes into the given values path itself, and other locales append "-xx" to it. The
    // Android path should therefore end in "values" with no trailing slash.
    val subDir = if ("en" == localeName) { "" } else { "-$localeName" }
    val valuesDir = File("$androidLocaleDir$subDir")
    if (!valuesDir.exists()) {
        valuesDir.mkdir()
    }

    val localeResourceFileName = "${valuesDir.absolutePath}/strings.xml"
    val localeResourceFile = File(localeResourceFileName)
    if (!localeResourceFile.exists()) {
        localeResourceFile.createNewFile()
    }
    println("updating '${localeResourceFile.absolutePath}' from '${file.absolutePath}'")

    var br = BufferedReader(FileReader(file))
    // FileWriter truncates any existing strings.xml, so each run regenerates the file completely.
    val wr = BufferedWriter(FileWriter(localeResourceFile))

    wr.write("<resources xmlns:tools=\"http://schemas.android.com/tools\">\n")

    // Collects lowercased keys already written for this locale, so repeats are skipped, also
    // across the English locales.txt lines.
    val keysNoDefault = HashSet<String>()
    var line: String?
    while (br.readLine().also { line = it } != null) {
        if (line!!.trim { it <= ' ' } == "") {
            continue
        }
        processLine(wr, line!!, localeName, keysNoDefault)
    }

    if ("en" == localeName) {
        // for en locale, keys from locales.txt are added as default keys too
        val securityLocaleFileName = "${
            valuesDir.absolutePath.replace("values", "raw")
        }/locales.txt"
        val securityLocaleFile = File(securityLocaleFileName)
        br = BufferedReader(FileReader(securityLocaleFile))
        while (br.readLine().also { line = it } != null) {
            if (line!!.trim { it <= ' ' } == "") {
                continue
            }
            processLine(wr, line!!, localeName, keysNoDefault)
        }
    }

    // An empty content_description entry is appended to every generated file.
    wr.write("<string name=\"content_description\" />\n")
    wr.write("</resources>")
    wr.flush()

    br.close()
    wr.close()
}

private fun parseResourceKey(matcher: Matcher): String {
    // Colons, dots, spaces and hyphens are mapped to form a valid resource name, and "continue"
    // and "switch" get a leading underscore because they are Java keywords. For example,
    // "settings.wi-fi:title" becomes "settings_wi_fi_title".
    var key = (matcher.group(1)?:"").replace(":".toRegex(),"_").replace("\\.".toRegex(), "_")
    if (key == "continue") {
        key = "_continue"
    }
    return (if (key == "switch") "_switch" else key)
        .replace(" ".toRegex(), "")
        .replace("-".toRegex(), "_")
}

private fun parseResourceValue(matcher: Matcher): String {
    // Ampersands are escaped before < and >, so the entities produced are not escaped twice. "$@"
    // becomes "$s", so an iOS "%1$@" turns into Android's "%1$s".
    var value = (matcher.group(2)?:"").replace("'".toRegex(), "\\\\'")
        .replace("&".toRegex(), "&amp;")
        .replace("<".toRegex(), "&lt;")
        .replace(">".toRegex(), "&gt;")
        .replace("% @".toRegex(), "%@")
        .replace("% d".toRegex(), "%d")
        .replace("\$@", "\$s")
        .replace("U2022".toRegex(), "\u2022")
        .replace("...", "\u2026")

    var index = 1
    // Each remaining %@, %d or %0.0f is replaced in order by a positional string argument, so
    // "Used %d of %@" becomes "Used %1$s of %2$s".
    while (value.contains("%@") || value.contains("%d") || value.contains("%0.0f")) {
        val sPattern: Pattern = Pattern.compile("%@|%d|%0\\.0f")
        val sMatcher = sPattern.matcher(value)
        value = sMatcher.replaceFirst("%$index\\\$s")
        index++
    }

    return value
}

private fun processLine(wr: BufferedWriter, line: String, localeName: String, keys: MutableSet<String>) {
    val matcher = iOSLinePattern.matcher(line)
    if (!matcher.find()) {
        println("failed to process '$line' in $localeName")
        return
    }

    val key = parseResourceKey(matcher)
    // Keys are compared case-insensitively, so "OK" after "ok" is reported as a duplicate and
    // dropped.
    if (keys.contains(key.lowercase(Locale.getDefault()))) {
        println("duplicate key: '$line' in $localeName")
        return
    }
    keys.add(key.lowercase(Locale.getDefault()))
    val value = parseResourceValue(matcher)

    val xml = StringBuilder().append("<string ")
    val resKey: String
    if ("en" == localeName) {
        xml.append("tools:ignore=\"MissingTranslation\"")
        defaultKeys[key.lowercase(Locale.getDefault())] = key
        resKey = key
        findParams(key, value)
    } else {
        // Translations for keys English never defined are dropped silently.
        if (!defaultKeys.containsKey(key.lowercase(Locale.getDefault()))) {
            return
        }
        resKey = defaultKeys[key.lowercase(Locale.getDefault())]!!
        validateParams(localeName, resKey, value)
    }
    wr.write(
        xml.append(" name=\"").append(resKey).append("\">").append(value).append("</string>")
            .append("\n").toString()
    )
}

/**
 * Matches triple-brace placeholders such as {{{name}}}.
 */
private val PATTERN_PARAM = Pattern.compile("\\{\\{\\{[^{}]+\\}\\}\\}")

private fun findParams(key: String, value: String?) {
    if (value == null) {
        return
    }
    val matcher = PATTERN_PARAM.matcher(value)
    var set : MutableSet<String>? = null
    while(matcher.find()) {
        if (set == null) {
            set = HashSet<String>()
        }
        set.add(matcher.group())
    }
    if (set != null) {
        // A set is stored only when the English value has at least one placeholder.
        defaultKeyParams[key] = set
    }
}

private fun validateParams(locale: String, key: String, value: String?) {
    if (value == null) {
        return
    }
    val matcher = PATTERN_PARAM.matcher(value)
    val params = defaultKeyParams[key]
    // The first placeholder in a translation that English lacks records the key under the locale
    // and ends the check. Placeholders present in English but absent from the translation are not
    // flagged.
    while(matcher.find()) {
        if (params != null && params.contains(matcher.group())) {
            continue
        }
        if (!paramsWarn.containsKey(locale)) {
            paramsWarn[locale] = HashSet()
        }
        paramsWarn[locale]!!.add(key)
        return
    }
}
