/*
 * Helpers for strings and styled TextView text: random strings, bold or font spans placed by
 * finding phrases inside a full text, clickable links, a masked copy of JSON for logging, port
 * labels and ASCII flattening. The bold helpers record each phrase's start index in a map, so a
 * phrase repeated in the input claims its next free occurrence. The URL-based setRichText wraps
 * each URL in a click lambda and hands off to the click-based overload, which sets plain text
 * first and then applies the links through LinkBuilder. No function keeps state between calls.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.data.PortDescription
import com.zentelor.chancellor.managers.LocalConfigManager
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder

import java.security.SecureRandom
import java.text.Normalizer
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern

object TextUtil {
    fun getRandomString(length: Int): String {
        val characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"
        val characterSize = characters.length
        val random = Random()
        val sb = StringBuilder()
        while (sb.length < length) {
            // nextFloat is in [0,1), so scaling by the 36 characters gives an index from 0 to 35;
            // a length of zero or less returns an empty string.
            val index = (random.nextFloat() * characterSize).toInt()
            sb.append(characters.get(index))
        }
        return sb.toString()
    }

    /**
     * Draws n characters with SecureRandom from a 55-character set that leaves out 0, 1, l, o, I,
     * L and O; an n of zero or less gives an empty string.
     */
    fun getRandPassword(n: Int): String {
        val validChars: String = "23456789abcdefghijkmnpqrstuvwxyzABCDEFGHJKMNPQRSTUVWXYZ"
        val rnd = SecureRandom()
        val builder = StringBuilder()

        for (i in 0..<n) {
            builder.append(validChars[rnd.nextInt(validChars.length)])
        }

        return builder.toString()
    }

    /**
     * Every regex match of boldPattern becomes a bold phrase; if the same match text occurs more
     * than once, each copy is bolded at a later position through the start-index check in the font
     * variant.
     */
    fun setRichTextWithPattern(textView: TextView, fullText: String, boldPattern: String) {
        val boldText = getSubStrings(fullText, boldPattern)
        setRichTextWithBoldTexts(textView, fullText, *boldText)
    }

    /**
     * Returns the spannable instead of setting it on a view; a null or empty boldTexts gives the
     * text with no spans.
     */
    fun getRichTextWithBoldTexts(fullText: String, boldTexts: Array<String>? = null): SpannableString {
        val text = SpannableString(fullText)
        val boldTextRangeDict = HashMap<Int, Int>() // <startIndex, endIndex> The range is [startIndex, endIndex)

        if (boldTexts != null) {
            for (boldText in boldTexts) {
                // Phrases that are empty or made only of whitespace or control characters are
                // skipped, since indexOf of an empty string would match at 0.
                if (boldText.trim { it <= ' ' }.isEmpty()) {
                    continue
                }

                var startIndex = fullText.indexOf(boldText, 0)
                if (startIndex < 0)
                    continue

                // avoid conflict
                while (boldTextRangeDict.containsKey(startIndex))
                    // A start already claimed by an earlier entry is passed over: for fullText "a
                    // b a" and boldTexts ["a","a"], the first entry takes [0,1) and the second
                    // moves from 0 to index 4, giving [4,5).
                    startIndex = fullText.indexOf(boldText, startIndex + 1)
                // indexOf gives -1 when no unclaimed occurrence is left, and -1 is never a key, so
                // the loop stops there and the entry is dropped.
                if (startIndex < 0)
                    continue

                val endIndex = startIndex + boldText.length
                boldTextRangeDict[startIndex] = endIndex
            }
        }

        // Each span is independent, so the HashMap's unordered iteration does not change the
        // result.
        for ((startIndex, endIndex) in boldTextRangeDict) {
            text.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return text
    }

    fun setRichTextWithBoldTexts(textView: TextView, fullText: String, vararg boldTexts: String) {
        setRichTextWithBoldTextsWithFont(textView, fullText, arrayOf(*boldTexts))
    }

    /**
     * font is a font resource id; the default -1 means plain bold.
     */
    fun setRichTextWithBoldTextsWithFont(textView: TextView, fullText: String, boldTexts: Array<String>,
                                         font: Int = -1) {
        val text = SpannableString(fullText)
        val boldTextRangeDict = HashMap<Int, Int>() // <startIndex, endIndex> The range is [startIndex, endIndex)

        for (boldText in boldTexts) {
            if (boldText.trim { it <= ' ' }.isEmpty()) {
                continue
            }

            var startIndex = fullText.indexOf(boldText, 0)
            if (startIndex < 0)
                continue

            // avoid conflict
            while (boldTextRangeDict.containsKey(startIndex))
                startIndex = fullText.indexOf(boldText, startIndex + 1)
            if (startIndex < 0)
                continue

            val endIndex = startIndex + boldText.length
            boldTextRangeDict[startIndex] = endIndex
        }

        // font
        val typeface: Typeface? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && font != -1) {
                val context = MainApplication.appContext
                context.getResources().getFont(font)
            } else {
                null
            }

        for ((startIndex, endIndex) in boldTextRangeDict) {
            // TypefaceSpan(Typeface) needs API 28, so on API 26 and 27 a loaded font is not used
            // and the ranges fall back to bold.
            if (typeface != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && font != -1)
                text.setSpan(
                    TypefaceSpan(typeface),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            else
                text.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
        }

        textView.text = text
    }

    fun setRichTextAllBold(textView: TextView, resourceId: Int, vararg params: String) {
        val fullText = LocalizationUtil.getStringMustache(resourceId, *params)
        // Takes the params at odd indices 1, 3, 5 and so on; for ("name","Bob","n","3") the bold
        // phrases are "Bob" and "3", and the integer division ignores a trailing unpaired param.
        val boldTexts = Array<String>(
            params.size / 2,
            { i ->
                params.get(i * 2 + 1)
            })
        setRichTextWithBoldTexts(textView, fullText, *boldTexts)
    }

    /**
     * Each linkTexts[i] is paired with clicks[i]; if the sizes differ or the arrays are empty,
     * only the plain text is set.
     */
    fun setRichTextWithLinks(
        textView: TextView, fullText: String, linkTexts: Array<String>, clicks: Array<() -> Unit>,
        linkColorId: Int = R.color.primary_blue
    ) {
        // The plain text is set first so that the LinkBuilder pass below works on this text; when
        // there are no links, this is all the call does.
        textView.text = fullText

        val links = ArrayList<Link>()
        if (linkTexts.size == clicks.size && linkTexts.isNotEmpty()) {
            linkTexts.indices.forEach { index ->
                val onElementClick = clicks[index]
                val link = Link(linkTexts[index])
                    .setTextColor(ColorUtil.getColorByResourceId(linkColorId))
                    .setTextColorOfHighlightedLink(ColorUtil.getColorByResourceId(R.color.control_button_inactive))
                    .setUnderlined(false)
                    .setOnClickListener(object : Link.OnClickListener {
                        @Override
                        override fun onClick(clickedText: String) {
                            onElementClick()
                        }
                    })
                links.add(link)
            }
        }
        if (links.size > 0) {
            val linkBuilder = LinkBuilder.on(textView)
            for (link in links) {
                linkBuilder.addLink(link)
            }
            linkBuilder.build()
        }
    }

    fun setRichText(
        textView: TextView, fullText: String, linkTexts: Array<String>, urls: Array<String>,
        boldTexts: Array<String> = arrayOf(), @ColorRes linkColorId: Int = R.color.primary_red,
        userBuildInBrowser: Boolean = true
    ) {
        val clicks = ArrayList<() -> Unit>()
        // Each lambda reads urls[i] only when tapped, and BaseActivity.currentActivity must be
        // non-null at that moment or the !! throws.
        for (i in urls.indices) {
            clicks.add {
                val url = urls[i]
                // true opens the URL in WebViewActivity; false hands it to whatever app handles
                // ACTION_VIEW.
                if (userBuildInBrowser) {
                    WebViewActivity.open(BaseActivity.currentActivity!!, url)
                } else {
                    BaseActivity.currentActivity!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }
        }
        // clicks is a List, so this call resolves to the click-based overload, which drops every
        // link when urls and linkTexts differ in size.
        setRichText(textView, fullText, linkTexts, clicks, boldTexts, linkColorId)
    }

    fun setRichText(textView: TextView, fullText: String, linkTexts: Array<String>, clicks: List<() -> Unit>,
                    boldTexts: Array<String> = arrayOf(), @ColorRes linkColorId: Int = R.color.primary_red) {
        textView.text = fullText

        val links = ArrayList<Link>()
        if (linkTexts.size == clicks.size && linkTexts.isNotEmpty()) {
            linkTexts.indices.forEach {
                val onElementClick = clicks[it]
                val link = Link(linkTexts[it])
                    .setTextColor(ColorUtil.getColorByResourceId(linkColorId))
                    .setTextColorOfHighlightedLink(ColorUtil.getColorByResourceId(R.color.control_button_inactive))
                    .setUnderlined(false)
                    .setOnClickListener(object : Link.OnClickListener {
                        @Override
                        override fun onClick(clickedText: String) {
                            onElementClick()
                        }
                    })
                links.add(link)
            }
        }
        // Bold phrases become Links with no click listener and zero highlight alpha, drawn bold in
        // text_primary; they are added even when the link arrays were rejected.
        if (boldTexts.isNotEmpty()) {
            boldTexts.indices.forEach {
                val boldText = boldTexts[it]
                val link = Link(boldText)
                    .setBold(true)
                    .setUnderlined(false)
                    .setHighlightAlpha(0f)
                    .setTextColor(ColorUtil.getColorByResourceId(R.color.text_primary))
                links.add(link)
            }

        }
        if (links.size > 0) {
            val linkBuilder = LinkBuilder.on(textView)
            for (link in links) {
                linkBuilder.addLink(link)
            }
            linkBuilder.build()
        }
    }

    /**
     * Wrapping the pattern in a group makes group(1) the whole match; an invalid pattern makes
     * compile throw PatternSyntaxException, and zero-length matches give empty strings, which the
     * bold helpers skip.
     */
    private fun getSubStrings(text: String, pattern: String): Array<String> {
        val p = Pattern.compile("(" + pattern + ")")
        val m = p.matcher(text)
        val subStrings = ArrayList<String>()

        while (m.find()) {
            val subString = m.group(1)!!
            subStrings.add(subString)
        }

        return subStrings.toTypedArray()
    }

    /**
     * Joins description and displayMessage with one space, so both spans start at
     * description.length, the joining space; SPAN_INCLUSIVE_INCLUSIVE lets the spans grow when
     * text is inserted at their edges.
     */
    fun buildDescriptionWithGuideLink(
        context: Context,
        description: String,
        url: String,
        displayMessage: String,
        linkColorId: Int
    ): CharSequence {
        val linkStartIndex = description.length
        val linkEndIndex = linkStartIndex + displayMessage.length
        val content: CharSequence = "$description $displayMessage"
        val spannableString = SpannableString(content)
        val urlSpan: URLSpan = URLSpanNoUnderline(url)
        spannableString.setSpan(
            urlSpan,
            linkStartIndex,
            linkEndIndex,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, linkColorId)),
            linkStartIndex,
            linkEndIndex + 1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannableString
    }

    fun isUUID(text: String): Boolean {
        // matches() requires the whole string to be in the 8-4-4-4-12 hex form, in either letter
        // case; "123e4567-e89b-12d3-a456-426614174000" passes, while the same value in braces or
        // with spaces fails, and the version and variant digits are not checked.
        val r = Pattern.compile("[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}")
        return r.matcher(text).matches()
    }

    fun maskSensitiveInfoInJSON(json: String): String {
        // In developer mode the JSON is returned unmasked.
        if (LocalConfigManager.instance.isDeveloperModeEnabled) {
            return json
        }

        // Define the fields you want to mask
        val sensitiveFields = arrayOf<String?>(
            "remoteSupportPassword",
            "password",
            "publicKey",
            "privateKey",
            "pass",
            "username",
            "ssh",
            "ovpnfile",
            "access_token",
            "key",
            "content",
            "jwt",
            "psk",
            "wpa_passphrase",
            "wep_key0",
            "sae_password"

        )

        // Create a pattern for all sensitive fields
        val regexBuilder = StringBuilder()
        // Builds one alternative per field, each with its own capturing group holding the quoted
        // key, the colon and any whitespace after it, followed by a double-quoted string value;
        // numbers, booleans and objects under these keys are not matched and stay as they are.
        for (i in sensitiveFields.indices) {
            val field = sensitiveFields[i]
            if (i > 0) {
                regexBuilder.append("|")
            }
            // Keys must match exactly, quotes included, so "pass" does not match a "password" key.
            regexBuilder.append("(\"")
                .append(field)
                .append("\":\\s*)\"[^\"]*\"") // matches any field pattern
        }
        // Replace the sensitive fields with "*"
        val regex1 = Regex(regexBuilder.toString())
        // Only the alternative that matched has a non-empty group, so nonEmptyGroups holds the
        // whole match followed by that key prefix; {"psk": "abc"} becomes {"psk": "*"}.
        var masked = regex1.replace(json) { matchResult ->
            // Unmatched groups are empty, keep only the matched ones
            val nonEmptyGroups = matchResult.groupValues.filterNotNull().filter { it.isNotEmpty() }

            // Use the matched field prefix if available, otherwise the full match
            if (nonEmptyGroups.size > 1) {
                nonEmptyGroups[1] + "\"*\""
            } else {
                // Fallback to the matched value
                matchResult.value
            }
        }
        // Handle "password":[*] separately
        val passwordArrayRegex = Regex("(\"password\":)\\[[^\\]]*\\]")
        // Handles a password whose value is an array written with no space after the colon:
        // {"password":["a","b"]} becomes {"password":[*]}.
        masked = passwordArrayRegex.replace(masked) { matchResult ->
            val nonEmptyGroups = matchResult.groupValues.filter { it.isNotEmpty() }
            if (nonEmptyGroups.size > 1) {
                nonEmptyGroups[1] + "[*]" // replace the password array with "*"
            } else {
                matchResult.value
            }
        }
        return masked
    }

    fun getPortText(port: String, protocol: String, description: PortDescription?): String {
        return if (description != null) {
            // The protocol is uppercased and put first unless it is empty or "dns"; ("80","tcp", a
            // description named HTTP) gives "TCP 80 (HTTP)", and ("53","dns",null) gives "53".
            val prefix = if (protocol.isNotEmpty() && protocol != "dns") "${protocol.uppercase(Locale.getDefault())} " else ""
            "$prefix$port (${description.name})"
        } else if (protocol.isNotEmpty() && protocol != "dns") {
            "${protocol.uppercase(Locale.getDefault())} $port"
        } else {
            port
        }
    }

    /**
     * Cuts at the last dot, so a three-part version string keeps its first two parts.
     */
    fun getAppMajorVersion(): String {
        "1.61.88".let { fullVersion ->
            return fullVersion.substring(0, fullVersion.lastIndexOf('.'))
        }
    }

    fun flattenToAscii(value: String): String {
        val stringBuilder = StringBuilder(value.length)
        // NFD splits accented letters into a base letter plus combining marks, which lie above
        // U+007F and are dropped; "é" becomes "e", while a character with no ASCII base, such as
        // "ß", disappears.
        val normalized = Normalizer.normalize(value, Normalizer.Form.NFD)
        normalized.toCharArray().forEach {
            if (it <= '\u007F') stringBuilder.append(it)
        }
        return stringBuilder.toString()
    }
}
