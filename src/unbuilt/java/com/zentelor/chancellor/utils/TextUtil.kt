/*
 * Builds styled text for TextViews and supplies small string helpers: random strings, UUID checks,
 * JSON masking, port labels and a shortened version string. The bold-text paths share one scheme.
 * Each requested phrase is found in the full text, its start offset is stored as a map key so a
 * repeated phrase claims its next occurrence, and a span is then set for every start/end pair.
 * setRichTextWithPattern and setRichTextAllBold only work out the bold phrases and pass them to
 * setRichTextWithBoldTexts, which calls the font-aware variant with no font. The link paths first
 * put the plain text on the view, then build Link objects for the Klinker LinkBuilder.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.BaseActivity
import com.zentelor.chancellor.activities.WebViewActivity
import com.zentelor.chancellor.data.PortDescription
import com.zentelor.chancellor.managers.LocalConfigManager
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder

import java.security.SecureRandom
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern

object TextUtil {

    /**
     * Draws from uppercase letters and digits with java.util.Random. nextFloat is below 1, so the
     * index stays in 0..35. A length of zero or less returns an empty string.
     */
    fun getRandomString(length: Int): String {
        val pattern = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"
        val stringBuilder = StringBuilder()
        val random = Random()
        while (stringBuilder.length < length) {
            stringBuilder.append(pattern[(random.nextFloat() * pattern.length).toInt()])
        }
        return stringBuilder.toString()
    }

    /**
     * Uses SecureRandom over an alphabet that leaves out 0, 1, l, o, I, L and O. A length of zero
     * or less returns an empty string.
     */
    fun getRandPassword(length:Int):String {
        val  secureRandom =  SecureRandom()
        val stringBuilder:StringBuilder = StringBuilder()

        val baseStr = "23456789abcdefghijkmnpqrstuvwxyzABCDEFGHJKMNPQRSTUVWXYZ";

        if (length > 0) {
            for ( i in 0  until length) {
                stringBuilder.append(baseStr[secureRandom.nextInt(baseStr.length)])
            }
        }
        return stringBuilder.toString()
    }

    /**
     * boldPattern is a regular expression, and each of its matches in fullText becomes a bold
     * phrase.
     */
    fun setRichTextWithPattern(textView: TextView, fullText: String, boldPattern: String) {
        val boldTexts = getSubStrings(fullText, boldPattern)
        setRichTextWithBoldTexts(textView, fullText, *boldTexts)
    }

    /**
     * Runs the same search as setRichTextWithBoldTextsWithFont but returns the string with bold
     * spans instead of setting a view. Null boldTexts gives the text without styling.
     */
    fun getRichTextWithBoldTexts(fullText: String, boldTexts: Array<String>? = null): SpannableString {
        val spannableString = SpannableString(fullText)
        val indexPairs = HashMap<Int, Int>()

        boldTexts?.forEach { boldText ->

            // Trim surrounding whitespace to skip blank bold texts
            val length = boldText.length - 1
            var startIndex = 0
            var startFound = false
            var endIndex = length

            // Example "  ab ": startIndex moves to 2, then endIndex falls from 4 to 3 at 'b', so
            // the trimmed part "ab" is not empty. For "" endIndex is -1, the loop never runs and
            // the phrase counts as blank.
            while (startIndex <= endIndex) {
                val startIndexTest = if (startFound) endIndex else startIndex
                val startCharMatch = boldText[startIndexTest] <= ' '
                if (!startFound) {
                    if (!startCharMatch) {
                        startFound = true
                    } else {
                        startIndex++
                    }
                } else {
                    if (!startCharMatch) {
                        break
                    }
                    endIndex--
                }
            }
            val isAllSpaces = boldText.subSequence(startIndex, endIndex + 1).toString().isEmpty()

            if (!isAllSpaces) {
                // The search uses the untrimmed phrase, so any surrounding spaces must also appear
                // in fullText.
                val boldTextStart = fullText.indexOf(boldText)
                if (boldTextStart >= 0) {
                    var currentBoldTextStart = boldTextStart
                    // A start that is already taken means the same phrase was listed before, so
                    // move on to its next occurrence. For "a b a" with ["a","a"] the spans start
                    // at 0 and 4. When no occurrence is left, indexOf gives -1, which is never a
                    // key, so the loop ends and the phrase is skipped.
                    while (indexPairs.containsKey(currentBoldTextStart)) {
                        currentBoldTextStart = fullText.indexOf(boldText, currentBoldTextStart + 1)
                    }
                    if (currentBoldTextStart >= 0) {
                        indexPairs[currentBoldTextStart] = currentBoldTextStart + boldText.length
                    }
                }
            }
        }

        indexPairs.entries.forEach { (key, value) ->
            spannableString.setSpan(StyleSpan(Typeface.BOLD), key, value, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    fun setRichTextWithBoldTexts(textView: TextView, fullText: String, vararg boldTexts: String) {
        setRichTextWithBoldTextsWithFont(textView, fullText, boldTexts, -1)
    }

    /**
     * font is a font resource id, and -1 means plain bold.
     */
    fun setRichTextWithBoldTextsWithFont(textView: TextView, fullText: String, boldTexts: Array<out String>, font: Int = -1) {
        val spannableString = SpannableString(fullText)
        val indexPairs = HashMap<Int, Int>()

        boldTexts.forEach { boldText ->
            // Trim surrounding whitespace to skip blank bold texts
            val length = boldText.length - 1
            var startIndex = 0
            var startFound = false
            var endIndex = length

            while (startIndex <= endIndex) {
                val startIndexTest = if (startFound) endIndex else startIndex
                val startCharMatch = boldText[startIndexTest] <= ' '
                if (!startFound) {
                    if (!startCharMatch) {
                        startFound = true
                    } else {
                        startIndex++
                    }
                } else {
                    if (!startCharMatch) {
                        break
                    }
                    endIndex--
                }
            }
            val isAllSpaces = boldText.subSequence(startIndex, endIndex + 1).toString().isEmpty()

            if (!isAllSpaces) {
                val boldTextStart = fullText.indexOf(boldText)
                if (boldTextStart >= 0) {
                    var currentBoldTextStart = boldTextStart
                    while (indexPairs.containsKey(currentBoldTextStart)) {
                        currentBoldTextStart = fullText.indexOf(boldText, currentBoldTextStart + 1)
                    }
                    if (currentBoldTextStart >= 0) {
                        indexPairs[currentBoldTextStart] = currentBoldTextStart + boldText.length
                    }
                }
            }
        }
        var customFont: Typeface? = null
        // Resources.getFont needs API 26, so on older devices customFont stays null and bold is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && font != -1) {
            customFont = MainApplication.getAppContext().resources.getFont(font)
        }

        indexPairs.entries.forEach { (key, value) ->
            if (customFont != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && font != -1) {
                spannableString.setSpan(TypefaceSpan(customFont), key, value, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                spannableString.setSpan(StyleSpan(Typeface.BOLD), key, value, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView.text = spannableString
    }

    /**
     * params alternate in pairs and only the odd positions (1, 3, ...) are bolded. size / 2 drops
     * a trailing unpaired entry. With four params, entries 1 and 3 are bold.
     */
    fun setRichTextAllBold(textView: TextView, resourceId: Int, vararg params: String) {
        val fullText = LocalizationUtil.getStringMustache(resourceId, *params)
        val boldTexts = Array(params.size / 2) {
            params[it * 2 + 1]
        }
        setRichTextWithBoldTexts(textView, fullText, *boldTexts)
    }

    fun setRichTextWithLinks(
        textView: TextView,
        fullText: String,
        linkTexts: Array<String>,
        clicks: Array<() -> Unit>,
        @ColorRes linkColorId: Int = R.color.primary_blue
    ) {
        // The text is set before building because LinkBuilder.on works on the view's current text.
        textView.text = fullText
        val links = ArrayList<Link>()
        // Mismatched or empty arrays add no links and leave plain text. Clicking linkTexts[i] runs
        // clicks[i].
        if (linkTexts.size == clicks.size && linkTexts.isNotEmpty()) {
            for (index in linkTexts.indices) {
                val linkText = linkTexts[index]
                val click = clicks[index]
                val link = Link(linkText).setTextColor(ColorUtil.getColorByResourceId(linkColorId))
                    .setTextColorOfHighlightedLink(ColorUtil.getColorByResourceId(R.color.control_button_inactive))
                    .setUnderlined(false)
                    .setOnClickListener(object : Link.OnClickListener {
                        override fun onClick(clickedText: String) {
                            click()
                        }
                    })
                links.add(link)
            }
        }

        if (links.size > 0) {
            val linkBuilder: LinkBuilder = LinkBuilder.on(textView)
            links.forEach {
                linkBuilder.addLink(it)
            }
            linkBuilder.build()
        }
    }

    fun setRichText(
        textView: TextView,
        fullText: String,
        linkTexts: Array<String>,
        urls: Array<String>,
        boldTexts: Array<String> = arrayOf(),
        @ColorRes linkColorId: Int = R.color.primary_red,
        userBuildInBrowser: Boolean = true
    ) {
        textView.text = fullText
        val links = ArrayList<Link>()
        if (linkTexts.size == urls.size && linkTexts.isNotEmpty()) {
            for (index in linkTexts.indices) {
                val linkText = linkTexts[index]
                val url = urls[index]
                val link = Link(linkText).setTextColor(ColorUtil.getColorByResourceId(linkColorId))
                    .setTextColorOfHighlightedLink(ColorUtil.getColorByResourceId(R.color.control_button_inactive))
                    .setUnderlined(false)
                    .setOnClickListener(object : Link.OnClickListener {
                        override fun onClick(clickedText: String) {
                            // True opens the URL in WebViewActivity from the current activity.
                            // False hands it to whatever app handles ACTION_VIEW.
                            if (userBuildInBrowser) {
                                val activity = BaseActivity.getCurrentActivity()!!
                                WebViewActivity.open(activity, url)
                            } else {
                                val activity = BaseActivity.getCurrentActivity()!!
                                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                activity.startActivity(browserIntent)
                            }
                        }
                    })
                links.add(link)
            }
        }

        // Bold phrases are added as Links with no click handler and zero highlight alpha, so they
        // show bold in the primary text colour. They are added even when the link arrays don't
        // match.
        if (boldTexts.isNotEmpty()) {
            for (index in boldTexts.indices) {
                val boldText = boldTexts[index]
                val link = Link(boldText).setBold(true).setUnderlined(false).setHighlightAlpha(0.0f)
                    .setTextColor(ColorUtil.getColorByResourceId(R.color.text_primary))
                links.add(link)
            }
        }

        if (links.size > 0) {
            val linkBuilder: LinkBuilder = LinkBuilder.on(textView)
            links.forEach {
                linkBuilder.addLink(it)
            }
            linkBuilder.build()
        }
    }

    private fun getSubStrings(text: String, pattern: String): Array<String> {
        // Wrapping the pattern in one group makes group 1 the whole match, so each find adds the
        // full matched text, in order.
        val matcher = Pattern.compile("($pattern)").matcher(text)
        val result = ArrayList<String>()

        while (matcher.find()) {
            val group = matcher.group(1)!!
            result.add(group)
        }
        val array = Array(result.size) {
            result[it]
        }
        return array
    }

    fun buildDescriptionWithGuideLink(
        context: Context,
        description: String,
        url: String,
        displayMessage: String,
        @ColorRes linkColorId: Int
    ): CharSequence {
        // The joined text puts one space between description and displayMessage. Both spans start
        // at description.length, which is where that space sits.
        val startPos = description.length
        val endPos = startPos + displayMessage.length
        val ssb = SpannableString("$description $displayMessage")
        ssb.setSpan(URLSpanNoUnderline(url), startPos, endPos, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, linkColorId)), startPos, endPos + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return ssb
    }

    /**
     * Pattern.matches requires the whole string to be in 8-4-4-4-12 hex form, in any letter case.
     * No version or variant digits are checked.
     */
    fun isUUID(text: String): Boolean {
        return Pattern.matches(
            "[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}",
            text
        )
    }


    fun maskSensitiveInfoInJSON(json: String): String {
        // Skip JSON data masking on developer mode
        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            return json
        }
        val sensitiveFields = arrayOf("remoteSupportPassword", "password", "pass", "username", "ssh", "ovpnfile",
            "access_token", "key", "content", "jwt", "psk", "wpa_passphrase")
        // Each key gets its own capture group. A key matches only when a quoted string follows the
        // colon directly, so numbers, objects or whitespace after the colon are left as they are.
        // Example: {"password":"abc"} becomes {"password":"*"}.
        val regex = sensitiveFields.joinToString(separator = "|") { "(\"${it}\":)\"[^\"]*\"" }
        return Regex(regex).replace(json) { match ->
            // Keep only the non-empty groups of the match
            val matchedGroups = match.groupValues.filter { it.isNotEmpty() }
            // If a key group matched, keep the key and mask its value, otherwise leave the match untouched
            if (matchedGroups.size > 1)
                // matchedGroups[0] is the whole match and [1] is the key group with its colon,
                // such as "pass":, so only the value is replaced.
                matchedGroups[1] + "\"*\""
            else
                match.value
        }
    }

    /**
     * Example: "443", "tcp" and name "HTTPS" give "TCP 443 (HTTPS)". Protocol "dns" or empty gives
     * "443 (HTTPS)". A null description returns the port alone and ignores the protocol.
     */
    fun getPortText(port: String, protocol: String, description: PortDescription?): String {
        var portString = port
        if (description != null) {
            if (protocol.isNotEmpty() && protocol != "dns") {
                portString = "${protocol.uppercase(Locale.getDefault())} $portString"
            }
            portString = "${portString} (${description.name})"
        }

        return portString
    }

    /**
     * Drops the last dot-separated part of the fixed version string, so x.y.z yields x.y.
     */
    fun getAppMajorVersion() : String{
        val fullVersion = "1.48.103"
        val lastIndex = fullVersion.lastIndexOf('.')
        return fullVersion.substring(0, lastIndex)
    }
}
