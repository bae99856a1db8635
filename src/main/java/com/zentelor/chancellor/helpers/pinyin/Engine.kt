/*
 * Passes each character of a string through Pinyin.toPinyin and joins the pieces with the given
 * separator.
 */
package com.zentelor.chancellor.helpers.pinyin

object Engine {
    fun toPinyin(inputStr: String, separator: String): String {
        if(inputStr.isEmpty()) {
            return inputStr
        }

        val buffer = StringBuffer()
        inputStr.indices.forEach {
            buffer.append(Pinyin.toPinyin(inputStr[it]))
            // Skipping the last index keeps a trailing separator off the result.
            if(it != inputStr.length - 1) {
                buffer.append(separator)
            }

        }
        return buffer.toString()
    }
}
