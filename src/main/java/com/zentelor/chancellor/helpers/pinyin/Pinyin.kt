package com.zentelor.chancellor.helpers.pinyin

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * Pinyin spelling of Chinese characters, used to sort and name items by their Latin letters.
 * A Chinese character gives its first reading in capitals without tone ('中' gives "ZHONG");
 * any other character is kept as it is.
 */
object Pinyin {
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.UPPERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    fun toPinyin(c: Char): String {
        return PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull() ?: c.toString()
    }

    fun toPinyin(str: String, separator: String = ""): String {
        return Engine.toPinyin(str, separator)
    }
}
