/*
 * Converts iOS Localizable.strings files into Android strings.xml resources, writing one values
 * folder per locale. main walks LOCALE_SRC in order; processLocaleFile reads each file line by
 * line and hands non-blank lines to processLine, which parses key and value with the regex and
 * writes one string element. English must be handled first: it fills defaultKeys and
 * defaultKeyParams, which later locales use to restore key case, drop keys English lacks and check
 * triple-brace params. Mismatches collect in paramsWarn and are printed after all locales.
 */
package com.zentelor.chancellor.helpers

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

private val LOCALE_SRC = arrayOf("en", "zh-Hans", "es", "it", "ja", "nl-NL")
/**
 * find() is used, so a trailing semicolon or text around the quoted pair is ignored; group 1 is
 * the key, group 2 the value.
 */
private val iOSLinePattern: Pattern = Pattern.compile("\"(.+)\"[ ]*=[ ]*\"(.*)\"")

//to verify translation params consistency with default values
private val defaultKeys: MutableMap<String, String> = HashMap() // ios resource keys of the default locale, [lowercase, original key]
/**
 * Holds only English keys whose value contains at least one triple-brace token.
 */
private val defaultKeyParams: MutableMap<String, MutableSet<String>> = HashMap() // [key, list of params]

/**
 * Two-letter locale code to the keys whose translation uses a token absent from the English value.
 */
private val paramsWarn: MutableMap<String, MutableSet<String>> = HashMap()

@Throws(IOException::class)
fun main(args: Array<String>) {
  val srcDir = args[0]
  // srcDir is joined straight to the locale name, so it needs a trailing separator; dstDir is the
  // values folder path itself, e.g. "res/values".
  val dstDir = args[1]

  LOCALE_SRC.forEach { locale ->
    val localeFile = File("$srcDir${locale}.lproj/Localizable.strings")
    if (localeFile.exists()) {
      // Only two letters are kept, so "zh-Hans" becomes "zh" and "nl-NL" becomes "nl".
      processLocaleFile(dstDir, locale.substring(0, 2), localeFile)
    }
  }

  if (!paramsWarn.isEmpty()) {
    println("WARN: found params not consistent in ${paramsWarn.size} locale files")

    paramsWarn.forEach { entry ->
      println("keys list below in '${entry.key}' locale files has inconsistent params:")
      entry.value.forEach { println(it) }
      println("=============================")
    }
  }
}

@Throws(IOException::class)
private fun processLocaleFile(androidLocaleDir: String, localeName: String, file: File) {
  // English writes into dstDir itself; others get a suffix, e.g. "res/values" with "ja" gives
  // "res/values-ja".
  val valuesFolder = File("$androidLocaleDir${if (localeName == "en") "" else "-${localeName}"}")
  if (!valuesFolder.exists()) {
    valuesFolder.mkdir()
  }

  val xmlFile = File("${valuesFolder.absolutePath}/strings.xml")
  if (!xmlFile.exists()) {
    xmlFile.createNewFile()
  }

  println("updating '${xmlFile.absolutePath}' from '${file.absolutePath}'")

  var fileReader = BufferedReader(FileReader(file))
  // FileWriter without append truncates, so each run rewrites strings.xml from scratch.
  val xmlWriter = BufferedWriter(FileWriter(xmlFile))

  xmlWriter.write("<resources xmlns:tools=\"http://schemas.android.com/tools\">\n")

  // Lowercased keys seen so far, shared by the strings pass and the locales.txt pass so a key
  // repeated across both is written once.
  val resourceKeys = HashSet<String>()

  var line = fileReader.readLine()
  while (line != null) {
    if (line.trim { it <= ' ' } != "") {
      processLine(xmlWriter, line, localeName, resourceKeys)
    }

    line = fileReader.readLine()
  }

  // for english to locale help, add content from locales.txt into resources
  if (localeName == "en") {
    // For "res/values" this reads "res/raw/locales.txt"; the replace acts on the whole absolute
    // path.
    val localesFile = File(valuesFolder.absolutePath.replace("values", "raw") + "/locales.txt")
    fileReader = BufferedReader(FileReader(localesFile))

    line = fileReader.readLine()
    while (line != null) {
      if (line.trim { it <= ' ' } != "") {
        processLine(xmlWriter, line, localeName, resourceKeys)
      }

      line = fileReader.readLine()
    }
  }

  xmlWriter.write("<string name=\"content_description\" />\n")
  xmlWriter.write("</resources>")

  xmlWriter.flush()
  fileReader.close()
  xmlWriter.close()
}

private fun parseResourceKey(matcher: Matcher): String {
  // Example: "Settings.Sound-On:" becomes "Settings_Sound_On_" and then "Settings_Sound_On" after
  // trimEnd. The words continue, default and switch get a leading underscore.
  return (matcher.group(1) ?: "").replace(":".toRegex(), "_").replace("\\.".toRegex(), "_")
    .run {
      when (this) {
        "continue" -> "_continue"
        "default" -> "_default"
        else -> this
      }
    }.run { if (this == "switch") "_switch" else this }.replace(" ".toRegex(), "_").replace("-".toRegex(), "_").apply {
      if (contains("{")) {
        println("test:$this")
      }
    }.trimEnd('_')
}

private fun parseResourceValue(matcher: Matcher): String {
  // Placeholders are numbered left to right, so "%@ of %d" becomes "%1$s of %2$s".
  var count = 1
  // "&" is escaped before "<" and ">" so the "&" of "&lt;" is not escaped again.
  return (matcher.group(2) ?: "").replace("'".toRegex(), "\\\\'")
    .replace("&".toRegex(), "&amp;")
    .replace("<".toRegex(), "&lt;")
    .replace(">".toRegex(), "&gt;")
    .replace("% @".toRegex(), "%@")
    .replace("% d".toRegex(), "%d")
    .replace("\$@", "\$s")
    .replace("U2022".toRegex(), "\u2022")
    .replace("...", "\u2026")
    .run {
      if (endsWith("will be turned off")) replace("will be turned off", "will be off") else this
    }.run {
      var str = this
      // number each placeholder positionally: %1$s, %2$s, ...
      while (str.contains("%@") || str.contains("%d") || str.contains("%0.0f")) {
        // The escaped dollar puts a literal "$s" in the replacement; an iOS "%1$@" was already
        // rewritten to "%1$s" above and is not renumbered.
        str = str.replaceFirst("%@|%d|%0\\.0f".toRegex(), "%${count++}\\\$s")
      }
      return@run str
    }
}

@Throws(IOException::class)
private fun processLine(xmlWriter: BufferedWriter, line: String, localeName: String, resourceKeys: MutableSet<String>) {
  val matcher = iOSLinePattern.matcher(line)
  if (matcher.find()) {
    var resourceKey = parseResourceKey(matcher)
    // Keys compare case-insensitively, so the first spelling wins and later ones are only
    // reported.
    if (resourceKeys.contains(resourceKey.lowercase(Locale.getDefault()))) {
      println("duplicate key: '$line' in $localeName")
      return
    } else {
      resourceKeys.add(resourceKey.lowercase(Locale.getDefault()))
    }

    val resourceValue = parseResourceValue(matcher)

    val result = StringBuilder("<string ")
    if ("en" == localeName) {
      result.append("tools:ignore=\"MissingTranslation\"")
      defaultKeys[resourceKey.lowercase(Locale.getDefault())] = resourceKey

      findParams(resourceKey, resourceValue)
    } else {
      // Translations with no English counterpart are dropped without a message.
      if (defaultKeys.containsKey(resourceKey.lowercase(Locale.getDefault()))) {
        // remap to default key name to make resource key lowercase consistent
        resourceKey = defaultKeys[resourceKey.lowercase(Locale.getDefault())]!!

        validateParams(localeName, resourceKey, resourceValue)
      } else {
        return
      }
    }
    xmlWriter.write(result.append(" name=\"").append(resourceKey).append("\">").append(resourceValue).append("</string>\n").toString())
  } else {
    println("failed to process '$line' in $localeName")
  }
}

/**
 * Matches tokens like "{{{name}}}" whose inner text has no braces.
 */
private val PATTERN_PARAM = Pattern.compile("\\{\\{\\{[^{}]+\\}\\}\\}")
private fun findParams(key: String, value: String?) {
  if (value != null) {
    val matcher = PATTERN_PARAM.matcher(value)
    var params: MutableSet<String>? = null
    while (matcher.find()) {
      if (params == null) {
        params = HashSet()
      }

      params.add(matcher.group())
    }

    if (params != null) {
      defaultKeyParams[key] = params
    }
  }
}

private fun validateParams(locale: String, key: String, value: String?) {
  if (value != null) {
    val matcher = PATTERN_PARAM.matcher(value)

    val params = defaultKeyParams[key]
    while (matcher.find()) {
      // A key is flagged when any token is missing from the English set, or English had none.
      // Tokens present in English but absent from the translation are not checked.
      if (params == null || !params.contains(matcher.group())) {
        if (!paramsWarn.containsKey(locale)) {
          paramsWarn[locale] = HashSet()
        }

        paramsWarn[locale]!!.add(key)

        break
      }
    }
  }
}
